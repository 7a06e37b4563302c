/*
 * Holds only a school_id, serialized by the inherited toJson method.
 */
package com.valsazo.anbei.teacher.network.request;

public class SchoolPhotoListRequest extends BaseRequest {
    public String school_id;
}
