/*
 * Wraps a list of GrowUpInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.GrowUpInfo;

import java.util.List;

public class GrowUpInfoListResponse extends BaseResponse {
    public List<GrowUpInfo> data;
}
