// Stand-in for xUtils 2 (com.lidroid.xutils): real HTTP through HttpURLConnection on a background
// thread; the reply is decoded by the charset of its Content-Type (UTF-8 when none) and handed to
// the callback on the main thread. No cache, cookies, retries or download support.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    public HttpUtils() {
    }

    /**
     * Returns nothing and calls only onSuccess or onFailure, while xUtils 2 returns an HttpHandler
     * that can cancel and also calls onStart and onLoading.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResponseInfo<String> info = new ResponseInfo<>();
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST && params != null) {
                        conn.setDoOutput(true);
                        params.writeTo(conn);
                    }
                    info.statusCode = conn.getResponseCode();
                    InputStream in = info.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                    info.result = in == null ? null : read(in, charsetOf(conn.getContentType()));
                    // The status code reaches onFailure only inside the message text; xUtils 2's
                    // HttpException also carries it as its exception code.
                    error = info.statusCode < 300 ? null : info.statusCode + " " + conn.getResponseMessage();
                    conn.disconnect();
                } catch (IOException e) {
                    error = String.valueOf(e.getMessage());
                }
                final String msg = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            callBack.onSuccess(info);
                        } else {
                            callBack.onFailure(new HttpException(msg), msg);
                        }
                    }
                });
            }
        }).start();
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static String read(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), charset);
    }
}
