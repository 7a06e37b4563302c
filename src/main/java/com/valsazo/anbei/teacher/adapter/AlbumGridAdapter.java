/*
 * Binds album entries to item_album rows, showing the cover photo from its URL, the photo count
 * followed by "张", and the album name.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.AlbumInfo;

import java.util.List;

public class AlbumGridAdapter extends CommonAdapter<AlbumInfo> {

    public AlbumGridAdapter(Context context, List<AlbumInfo> data) {
        super(context, data, R.layout.item_album);
    }

    @Override
    public void convert(ViewHolder holder, AlbumInfo item, int position) {
        holder.setImageByURL(R.id.ivAlbumCover, item.first_photo);
        holder.setText(R.id.tvAlbumCount, item.photo_count + "张");
        holder.setText(R.id.tvAlbumName, item.album_name);
    }
}
