/*
 * Holds unread activity and notice counts plus a list of MenuInfo entries.
 */
package com.valsazo.anbei.teacher.network.bean;

import java.util.List;

public class ConfigInfo {
    public int active_count;//活动未读条数
    public int notice_count;//通知未读条数
    /**
     * menu_list has no initialiser, so it is null until assigned.
     */
    public List<MenuInfo> menu_list;

}
