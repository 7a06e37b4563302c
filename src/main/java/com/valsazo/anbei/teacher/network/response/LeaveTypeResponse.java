/*
 * Wraps a list of LeaveTypeInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.LeaveTypeInfo;

import java.util.List;

public class LeaveTypeResponse extends BaseResponse {
    public List<LeaveTypeInfo> data;
}
