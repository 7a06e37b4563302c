/*
 * Wraps a list of AlbumInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.AlbumInfo;

import java.util.List;

public class ClassAlbumResponse extends BaseResponse {
    public List<AlbumInfo> data;
}
