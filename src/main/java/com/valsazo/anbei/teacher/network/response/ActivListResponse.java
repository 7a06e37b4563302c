/*
 * Wraps a list of ActivInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.ActivInfo;

import java.util.List;

public class ActivListResponse extends BaseResponse {
    public List<ActivInfo> data;
}
