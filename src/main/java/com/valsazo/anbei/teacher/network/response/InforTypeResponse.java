/*
 * Wraps a list of InforTypeInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.InforTypeInfo;

import java.util.List;

public class InforTypeResponse extends BaseResponse {
    public List<InforTypeInfo> data;
}
