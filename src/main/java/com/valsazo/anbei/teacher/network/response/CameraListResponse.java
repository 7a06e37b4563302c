/*
 * Carries camera results: data holds a tip string together with a list of CameraInfo entries,
 * beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.CameraInfo;

import java.util.List;

public class CameraListResponse extends BaseResponse {
    public CameraList data;

    public class CameraList {
        public String tip;
        public List<CameraInfo> list;
    }
}
