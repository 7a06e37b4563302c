/*
 * Wraps a list of MsgInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.MsgInfo;

import java.util.List;

public class MsgListResponse extends BaseResponse {
    public List<MsgInfo> data;
}
