/*
 * Wraps a single ConfigInfo object in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.ConfigInfo;

public class ConfigInfoResponse extends BaseResponse {
    public ConfigInfo data;
}
