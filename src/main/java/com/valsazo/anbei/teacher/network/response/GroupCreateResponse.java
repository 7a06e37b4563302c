/*
 * Wraps a single GroupInfo object in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.GroupInfo;

public class GroupCreateResponse extends BaseResponse {
    public GroupInfo data;
}
