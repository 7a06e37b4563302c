/*
 * Wraps a list of FeedbackInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.FeedbackInfo;

import java.util.List;

public class FeedbackListResponse extends BaseResponse {
    public List<FeedbackInfo> data;
}
