package com.valsazo.anbei.teacher.network.request;

/**
 * 获取首页菜单
 */
public class HomeMenuRequest extends BaseRequest {
    public String user_id;

    /**
     * user_type defaults to "2" like the other requests.
     */
    public String user_type = "2";
    public String school_id;

}
