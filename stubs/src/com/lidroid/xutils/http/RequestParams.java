// Stand-in for xUtils 2 (com.lidroid.xutils): a body entity sent as is, or file parts sent as
// multipart/form-data.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private String charset = "UTF-8";
    private HttpEntity bodyEntity;
    private Map<String, File> fileParams = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    /** Stand-in only: writes the body and its Content-Type to the connection. */
    public void writeTo(HttpURLConnection conn) throws IOException {
        if (!fileParams.isEmpty()) {
            String boundary = "----standin" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            for (Map.Entry<String, File> e : fileParams.entrySet()) {
                File file = e.getValue();
                String head = "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\n"
                        + "Content-Type: " + contentType(file.getName()) + "\r\n\r\n";
                out.write(head.getBytes(charset));
                InputStream in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.write("\r\n".getBytes(charset));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(charset));
            out.close();
        } else if (bodyEntity != null) {
            if (bodyEntity.getContentType() != null) {
                conn.setRequestProperty("Content-Type", bodyEntity.getContentType().getValue());
            }
            OutputStream out = conn.getOutputStream();
            bodyEntity.writeTo(out);
            out.close();
        }
    }

    /**
     * Any name other than the listed extensions gets image/jpeg; xUtils 2's FileBody for a bare
     * file sends application/octet-stream instead.
     */
    private static String contentType(String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            default:
                return "image/jpeg";
        }
    }
}
