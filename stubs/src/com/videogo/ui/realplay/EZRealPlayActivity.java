// Stand-in for the EZVIZ SDK's live player (com.videogo): plays nothing, shows the camera given in
// the extra "com.videogo.EXTRA_CAMERA_INFO".
package com.videogo.ui.realplay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;

public class EZRealPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZCameraInfo info = (EZCameraInfo) getIntent().getSerializableExtra("com.videogo.EXTRA_CAMERA_INFO");
        TextView tv = new TextView(this);
        tv.setText(info == null ? "" : info.getCameraName() + "\n" + info.getDeviceSerial() + " / " + info.getChannelNo());
        setContentView(tv);
    }
}
