/*
 * Wraps a list of CommentInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.CommentInfo;

import java.util.List;

public class CommentListResponse extends BaseResponse {
    public List<CommentInfo> data;
}
