/*
 * Carries the content string and user_id, with user_type preset, for toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class FeedbackRequest extends BaseRequest {
    public String user_type= "2";
    public String content;
    public String user_id;
}
