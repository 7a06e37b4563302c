/*
 * Holds only a group_id, serialized by the inherited toJson method.
 */
package com.valsazo.anbei.teacher.network.request;

public class GroupMemberRequest extends BaseRequest {
    public String group_id;
}
