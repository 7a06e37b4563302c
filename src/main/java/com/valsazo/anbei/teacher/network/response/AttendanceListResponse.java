/*
 * Wraps a list of AttendanceInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.AttendanceInfo;

import java.util.List;

public class AttendanceListResponse extends BaseResponse {
    public List<AttendanceInfo> data;
}
