/*
 * Wraps a single CampusInforInfo object in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.CampusInforInfo;

public class CampusInforResponse extends BaseResponse {
    public CampusInforInfo data;
}
