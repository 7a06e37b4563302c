/*
 * Wraps a list of LeaveApplyInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.LeaveApplyInfo;

import java.util.List;

public class LeaveListResponse extends BaseResponse {
    public List<LeaveApplyInfo> data;
}
