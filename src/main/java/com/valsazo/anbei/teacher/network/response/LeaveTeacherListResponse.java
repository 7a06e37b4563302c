/*
 * Wraps a list of LeaveTeacherInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.LeaveTeacherInfo;

import java.util.List;

public class LeaveTeacherListResponse extends BaseResponse {
    public List<LeaveTeacherInfo> data;
}
