/*
 * Wraps a list of PhotoInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.PhotoInfo;

import java.util.List;

public class PhotoListResponse extends BaseResponse {
    public List<PhotoInfo> data;
}
