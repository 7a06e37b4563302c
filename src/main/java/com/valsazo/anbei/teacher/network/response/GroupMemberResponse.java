/*
 * Wraps a list of ContactInfo members in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.ContactInfo;

import java.util.List;

public class GroupMemberResponse extends BaseResponse {
    public List<ContactInfo> data;
}
