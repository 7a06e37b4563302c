/*
 * Wraps a list of CampusInforInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.CampusInforInfo;

import java.util.List;

public class InforListResponse extends BaseResponse {
    public List<CampusInforInfo> data;
}
