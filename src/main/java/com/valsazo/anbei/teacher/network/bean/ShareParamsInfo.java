/*
 * Holds an id, a school and the wap_title, wap_content and wap_key strings.
 */
package com.valsazo.anbei.teacher.network.bean;

public class ShareParamsInfo {
    public int id;
    public String wap_title;
    public String wap_content;
    public String wap_key;
    public String school_id;
}
