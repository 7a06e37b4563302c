/*
 * Wraps a list of DeviceInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.DeviceInfo;

import java.util.List;

public class DeviceListResponse extends BaseResponse {
    public List<DeviceInfo> data;
}
