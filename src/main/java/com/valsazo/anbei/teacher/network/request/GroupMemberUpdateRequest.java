/*
 * Pairs a group_id with a user_name string, serialized by toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class GroupMemberUpdateRequest extends BaseRequest {
    public String group_id;
    public String user_name;
}
