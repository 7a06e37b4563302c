// Stand-in for xUtils 2 (com.lidroid.xutils): the reply handed to onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public int statusCode;
    public T result;
}
