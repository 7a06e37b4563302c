/*
 * Wraps a plain list of strings in data, beside the inherited status fields.
 */
package com.valsazo.anbei.teacher.network.response;

import java.util.List;

public class FileUploadResponse extends BaseResponse {
    public List<String> data;
}
