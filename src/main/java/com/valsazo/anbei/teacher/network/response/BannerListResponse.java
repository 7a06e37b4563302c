/*
 * Wraps a list of Banner widgets in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.widget.Banner;

import java.util.List;

public class BannerListResponse extends BaseResponse {
    public List<Banner> data;
}
