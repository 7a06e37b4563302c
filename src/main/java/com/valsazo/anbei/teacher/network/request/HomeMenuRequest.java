package com.valsazo.anbei.teacher.network.request;

/**
 * 获取首页菜单
 */
public class HomeMenuRequest extends BaseRequest {
    public String user_id;

    /**
     * user_type has no default here, so it is omitted unless set.
     */
    public String user_type;
    public String school_id;

}
