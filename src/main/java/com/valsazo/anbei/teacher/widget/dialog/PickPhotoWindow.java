/*
 * Bottom popup for taking a photo or picking one from the gallery. onClick dismisses the popup,
 * records the request code and starts the camera or the picker from the host activity. The host
 * then forwards its onActivityResult here; this matches the code, copies the image into a file in
 * the app cache and calls upload. Upload calls ProgressDialogUtil until the server replies, then
 * passes the first returned file address to the callback.
 */
package com.valsazo.anbei.teacher.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.PopupWindow;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.response.FileUploadResponse;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 底部弹出的选图窗口：拍照 / 从相册选择，选中后上传，成功回调文件地址
 */
public class PickPhotoWindow extends PopupWindow implements View.OnClickListener {
    // 请求码不能用0x100（WorkShowAddActivity选学生用）
    private static final int REQ_CAMERA = 0x301;
    private static final int REQ_GALLERY = 0x302;

    private Activity activity;
    private PhotoUploadCallback callback;
    /**
     * 本窗口发起、尚未返回的请求码，0 表示没有
     */
    private int pendingCode;

    /**
     * The context must be an Activity, because results come back through its
     * startActivityForResult; any other context fails the cast.
     */
    public PickPhotoWindow(Context activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.window_pick_photo, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = (Activity) activity;
        // A background, even a transparent one, is what lets outside taps and the back key dismiss
        // the popup on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.btnPickCamera).setOnClickListener(this);
        getContentView().findViewById(R.id.btnPickGallery).setOnClickListener(this);
        getContentView().findViewById(R.id.btnPickCancel).setOnClickListener(this);
    }

    public void setPhotoUploadCallback(PhotoUploadCallback callback) {
        this.callback = callback;
    }

    public void showAtBottom() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Every button dismisses the popup first, so Cancel needs no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.btnPickCamera:
                pendingCode = REQ_CAMERA;
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
                break;
            case R.id.btnPickGallery:
                Intent it = new Intent(Intent.ACTION_GET_CONTENT);
                it.setType("image/*");
                pendingCode = REQ_GALLERY;
                activity.startActivityForResult(it, REQ_GALLERY);
                break;
        }
    }

    /**
     * 宿主把结果转给这里；只处理本窗口发起的选图
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results this window did not start are ignored, so the host can forward every result
        // without filtering.
        if (pendingCode == 0 || requestCode != pendingCode) return;
        // The code is cleared before the outcome is checked, so a cancelled pick cannot match a
        // later result.
        pendingCode = 0;
        if (resultCode != Activity.RESULT_OK || data == null) return;
        try {
            File file;
            if (requestCode == REQ_CAMERA) {
                // With no output location given, the camera returns a small Bitmap in the "data"
                // extra; it is saved as JPEG at quality 90.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                OutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } else {
                // The extension comes from the content's MIME type, e.g. image/png gives png; an
                // unknown type falls back to jpg.
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                        activity.getContentResolver().getType(data.getData()));
                file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                // Copies in 8 KB chunks until read returns no more bytes.
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
                in.close();
                out.close();
            }
            // Upload runs only after the file is written; an IOException goes to T.showShort
            // instead.
            upload(file);
        } catch (IOException e) {
            e.printStackTrace();
            T.showShort("读取图片失败");
        }
    }

    private void upload(File file) {
        ProgressDialogUtil.showProgressDlg(activity, "上传中");
        RequestParams params = new RequestParams();
        // Sent as a multipart file part named file.
        params.addBodyParameter("file", file);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.UPLOAD_FILE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                // On a success code the first address in data goes to the callback; any other code
                // passes the server's description to T.showShort.
                FileUploadResponse bean = new Gson().fromJson(resp.result, FileUploadResponse.class);
                if (Api.SUCCEED == bean.result_code) {
                    if (callback != null) callback.uploadSucceed(bean.data.get(0));
                } else {
                    T.showShort(bean.result_desc);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }
        });
    }

    public interface PhotoUploadCallback {
        void uploadSucceed(String fileUrl);
    }
}
