/*
 * Wraps a list of WorksInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.WorksInfo;

import java.util.List;

public class WorksListResponse extends BaseResponse {
    public List<WorksInfo> data;
}
