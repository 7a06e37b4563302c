/*
 * Wraps a single GrowUpInfo object in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.GrowUpInfo;

public class InforDetailResponse extends BaseResponse {
    public GrowUpInfo data;
}
