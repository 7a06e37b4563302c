/*
 * Carries a school_id and a place field preset to "1" for toJson.
 */
package com.valsazo.anbei.teacher.network.request;

public class BannerListRequest extends BaseRequest {
    public String place = "1";

    public String school_id;
}
