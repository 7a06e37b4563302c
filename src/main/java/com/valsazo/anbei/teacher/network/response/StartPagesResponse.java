/*
 * Wraps a list of StartPageInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.StartPageInfo;

import java.util.List;

public class StartPagesResponse extends BaseResponse {
    public List<StartPageInfo> data;
}
