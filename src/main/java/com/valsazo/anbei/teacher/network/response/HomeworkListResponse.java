/*
 * Wraps a list of HomeworkInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.HomeworkInfo;

import java.util.List;

public class HomeworkListResponse extends BaseResponse {
    public List<HomeworkInfo> data;
}
