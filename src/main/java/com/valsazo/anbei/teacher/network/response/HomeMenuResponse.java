/*
 * Wraps a list of MenuInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.MenuInfo;

import java.util.List;

public class HomeMenuResponse extends BaseResponse {
    public List<MenuInfo> data;
}
