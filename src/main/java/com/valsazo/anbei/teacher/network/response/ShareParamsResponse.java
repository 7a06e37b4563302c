/*
 * Wraps a single ShareParamsInfo object in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.ShareParamsInfo;

public class ShareParamsResponse extends BaseResponse {
    public ShareParamsInfo data;
}
