/*
 * Wraps a single WalletInfo object in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import com.valsazo.anbei.teacher.network.bean.WalletInfo;

public class WalletResponse extends BaseResponse {
    public WalletInfo data;
}
