/*
 * Wraps a list of ClassInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.ClassInfo;

import java.util.List;

public class ClassListResponse extends BaseResponse {
    public List<ClassInfo> data;
}
