/*
 * Lists cameras with a thumbnail and name, and gives each row a live-play and a playback button.
 * Both actions turn the DeviceInfo into an EZCameraInfo through getEZCameraInfo and start a video
 * SDK activity that receives it as an intent extra. A status of 1 hides the overlay and is the
 * only state in which the play button does anything, while playback is offered whatever the
 * status.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.DeviceInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.remoteplayback.list.PlayBackListActivity;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.util.DateTimeUtil;

import java.util.List;

public class DeviceListAdapter extends CommonAdapter<DeviceInfo> {

    public DeviceListAdapter(Context context, List<DeviceInfo> data) {
        super(context, data, R.layout.item_video);
    }

    @Override
    public void convert(ViewHolder holder, final DeviceInfo item, int position) {

        holder.setImageByURL(R.id.ivItemPic, item.pic_url);
        holder.setText(R.id.tvItemName, item.camera_name);

        // Only status 1 hides llItemReady; any other value shows it, and both branches set
        // visibility so a recycled row never keeps the last item's state.
        holder.getView(R.id.llItemReady).setVisibility(item.status == 1 ? View.GONE : View.VISIBLE);
        holder.getView(R.id.btnItemPlay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Taps on play are ignored unless status is 1, the same test that hides the
                // overlay.
                if (item.status == 1) {
                    play(item);
                }
            }
        });
        holder.getView(R.id.btnItemReplay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                replay(item);
            }
        });

    }

    //回放
    public void replay(DeviceInfo item) {
        Intent intent = new Intent(mContext, PlayBackListActivity.class);
        EZCameraInfo ezCameraInfo = getEZCameraInfo(item);
        intent.putExtra("deviceSerial", ezCameraInfo.getDeviceSerial());
        intent.putExtra("channelNo", ezCameraInfo.getChannelNo());
        // The current time from DateTimeUtil.getNow is passed as the query date.
        intent.putExtra("queryDate", DateTimeUtil.getNow());
        intent.putExtra("com.vidego.CAMERAID", ezCameraInfo.getCameraId());
        intent.putExtra("com.vidego.CAMERAINFO", ezCameraInfo);
        intent.putExtra("com.videogo.EXTRA_NETWORK_TIP", "0");
        mContext.startActivity(intent);
    }

    //播放
    public void play(DeviceInfo item) {
        Intent intent = new Intent(mContext, EZRealPlayActivity.class);
        EZCameraInfo info = getEZCameraInfo(item);
        intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", info);
        mContext.startActivity(intent);
    }

    /**
     * Copies the fields one by one; note camera_no becomes the channel number and status becomes
     * the online status.
     */
    private EZCameraInfo getEZCameraInfo(DeviceInfo device) {
        EZCameraInfo info = new EZCameraInfo();
        info.setCameraId(device.camera_id);
        info.setCameraName(device.camera_name);
        info.setChannelNo(device.camera_no);
        info.setDeviceSerial(device.device_serial);
        info.setEncryptStatus(device.is_encrypt);
        info.setShareStatus(device.is_shared);
        info.setPicUrl(device.pic_url);
        info.setOnlineStatus(device.status);
        return info;
    }
}
