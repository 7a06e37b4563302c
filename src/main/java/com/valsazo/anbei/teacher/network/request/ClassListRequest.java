/*
 * Holds user and school ids with user_type preset, serialized through the inherited toJson.
 */
package com.valsazo.anbei.teacher.network.request;

/**
 * 获取班级列表
 */
public class ClassListRequest extends BaseRequest {

    public String user_id;

    public String user_type = "2";

    public String school_id;
    
}
