/*
 * Wraps a list of ContactInfo entries in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.ContactInfo;

import java.util.List;

public class ContactListResponse extends BaseResponse {
    public List<ContactInfo> data;
}
