/*
 * Wraps a list of GroupInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.GroupInfo;

import java.util.List;

public class GroupListResponse extends BaseResponse {
    public List<GroupInfo> data;
}
