// Stand-in for the EZVIZ SDK's playback list (com.videogo): lists nothing, shows the camera and the
// date it was given.
package com.videogo.remoteplayback.list;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PlayBackListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZCameraInfo info = (EZCameraInfo) getIntent().getSerializableExtra("com.vidego.CAMERAINFO");
        Calendar date = (Calendar) getIntent().getSerializableExtra("queryDate");
        TextView tv = new TextView(this);
        tv.setText((info == null ? "" : info.getCameraName()) + "\n"
                + getIntent().getStringExtra("deviceSerial") + " / " + getIntent().getIntExtra("channelNo", 0) + "\n"
                + (date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date.getTime())));
        setContentView(tv);
    }
}
