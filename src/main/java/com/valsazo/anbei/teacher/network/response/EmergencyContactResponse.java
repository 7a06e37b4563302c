/*
 * Wraps a list of EmergencyContactInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.EmergencyContactInfo;

import java.util.List;

public class EmergencyContactResponse extends BaseResponse {
    public List<EmergencyContactInfo> data;
}
