/*
 * Holds one type entry: id, name, sort order, school, client and creation time.
 */
package com.valsazo.anbei.teacher.network.bean;

public class InforTypeInfo {
    public int client;
    public int id;
    public String type_name;
    public String school_id;
    public int type_order;
    public long create_time;
}
