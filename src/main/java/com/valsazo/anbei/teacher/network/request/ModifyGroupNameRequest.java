/*
 * Pairs a group_id with the group_name string, serialized by toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class ModifyGroupNameRequest extends BaseRequest {
    public String group_id;
    public String group_name;
}
