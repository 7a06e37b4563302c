/*
 * Serializable holder for one item with title, type, client, content and photo, plus praise,
 * browse and collect counts and markers.
 */
package com.valsazo.anbei.teacher.network.bean;

import java.io.Serializable;

public class GrowUpInfo implements Serializable {
    public String id;
    public String title;
    public String type_name;
    public String client;
    public String school_id;
    public long create_time;
    public int status;
    public int praise_count;
    public int browse_count;
    public int collect_count;
    public int is_praise;
    public int is_collect;
    public String content;
    /**
     * type_id is an int while type_name holds text.
     */
    public int type_id;
    public String info_photo;
    public String collect_id;
    /**
     * isChecked defaults to false and is the only camelCase field.
     */
    public boolean isChecked;
}
