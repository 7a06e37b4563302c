/*
 * Drives a photo-picking grid whose list mixes uploaded photos with one placeholder entry that has
 * no url. The adapter registers itself as the grid's item click listener. A tap on the placeholder
 * opens a bottom photo-picking window, and a tap on a photo asks before deleting it. A finished
 * upload is inserted just ahead of the placeholder, and getPhotoUrls later turns the list into one
 * string. The host activity must forward its results through onActivityResult so the window can
 * finish a pick.
 */
package com.valsazo.anbei.teacher.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.entity.PhotoBean;
import com.valsazo.anbei.teacher.widget.dialog.PickPhotoWindow;

import java.util.List;

/**
 * 添加照片网格：url为空的一项是“添加”格（放在最后），满9张时隐藏；点照片可删除
 */
public class AddPhotoGridAdapter extends CommonAdapter<PhotoBean> implements AdapterView.OnItemClickListener {
    private static final int MAX_COUNT = 9;
    /**
     * Created on the first tap of the placeholder and reused after that, so its upload callback is
     * registered only once.
     */
    private PickPhotoWindow window;

    public AddPhotoGridAdapter(Context context, List<PhotoBean> data, GridView grid) {
        super(context, data, R.layout.item_add_photo);
        grid.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        // With 9 photos plus the placeholder the list has 10 entries but only 9 cells are shown,
        // so the last entry, the placeholder, drops out of view.
        return Math.min(mData.size(), MAX_COUNT);
    }

    @Override
    public void convert(ViewHolder holder, PhotoBean item, int position) {
        if (TextUtils.isEmpty(item.url)) {
            holder.setImageResource(R.id.ivPhoto, R.drawable.btn_add_photo);
        } else {
            holder.setImageByURL(R.id.ivPhoto, item.url);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final PhotoBean item = mData.get(position);
        if (TextUtils.isEmpty(item.url)) {
            if (window == null) {
                window = new PickPhotoWindow(mContext);
                window.setPhotoUploadCallback(new PickPhotoWindow.PhotoUploadCallback() {
                    @Override
                    public void uploadSucceed(String fileUrl) {
                        PhotoBean bean = new PhotoBean();
                        bean.url = fileUrl;
                        // Inserting at size - 1 keeps the placeholder last: [add] becomes [p1,
                        // add].
                        mData.add(mData.size() - 1, bean);
                        notifyDataSetChanged();
                    }
                });
            }
            window.showAtBottom();
        } else {
            new AlertDialog.Builder(mContext)
                    .setMessage("是否删除该照片？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            remove(item);
                            notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * 以逗号连接已上传照片的地址，没有时为""
     */
    public String getPhotoUrls() {
        StringBuilder sb = new StringBuilder();
        for (PhotoBean item : mData) {
            // The placeholder is skipped: [a, b, add] gives "a,b".
            if (TextUtils.isEmpty(item.url)) continue;
            if (sb.length() > 0) sb.append(",");
            sb.append(item.url);
        }
        return sb.toString();
    }

    /**
     * 宿主转来的结果；只处理成功的结果，交给选图窗口（请求码0x301/0x302）
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && window != null) {
            window.onActivityResult(requestCode, resultCode, data);
        }
    }
}
