/*
 * Fills each home menu grid cell from a MenuInfo in the item_home_menu layout, loading the icon
 * from its URL and showing its title.
 */
package com.valsazo.anbei.teacher.adapter;

import android.content.Context;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.network.bean.MenuInfo;

import java.util.List;

/**
 * 功能菜单
 */
public class MenuGridAdapter extends CommonAdapter<MenuInfo> {
    public MenuGridAdapter(Context context, List<MenuInfo> data) {
        super(context, data, R.layout.item_home_menu);
    }

    @Override
    public void convert(ViewHolder holder, MenuInfo item, int position) {
        holder.setImageByURL(R.id.ivMenuIcon, item.menu_icon);
        holder.setText(R.id.tvMenuName, item.title);
    }
}
