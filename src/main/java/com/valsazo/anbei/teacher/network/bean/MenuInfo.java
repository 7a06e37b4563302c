/*
 * Holds one menu entry: id and parent_id, code, title, icon, url, description text and menu_type.
 */
package com.valsazo.anbei.teacher.network.bean;

public class MenuInfo {

    public int id;
    public int parent_id;
    public String code;
    public String title;
    public String menu_icon;
    public String url;
    public String describtion;
    public int menu_type;

}
