// Stand-in for xUtils 2 (com.lidroid.xutils), which cannot be had: the failure passed to onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }
}
