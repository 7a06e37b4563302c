/*
 * Carries info and user ids with user_type and info_type preset; page_no and page_size have no
 * defaults and are omitted if left null.
 */
package com.valsazo.anbei.teacher.network.request;

public class CollectListRequest extends BaseRequest {
    public String info_id;
    public String user_id;
    public String user_type= "2";
    public String info_type= "3";
    public String page_no;
    public String page_size;
}
