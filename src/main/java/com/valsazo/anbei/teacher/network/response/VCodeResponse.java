/*
 * Wraps a single VCodeInfo object in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.VCodeInfo;

public class VCodeResponse extends BaseResponse {
    public VCodeInfo data;
}
