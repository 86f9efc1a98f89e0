/*
 * Makes a single synchronous HTTP call with HttpURLConnection. The body is fixed at construction
 * from toString() and sent as UTF-8, gzip-compressed if asked. The response body is read back as
 * UTF-8 text. The compress flag from setContentEncoding or setCompressEnabled applies only to
 * execute(); execute(boolean) and send take it as an argument. The call blocks while connecting
 * and reading, so Android requires it to run off the main thread.
 */
package com.qiniu.droid.rtc.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * One blocking HTTP request. send/execute return the response body, or null on a transport
 * failure or a non-2xx status, with the reason in getErrorMessage().
 */
public class HttpRequest {
    /**
     * Applies separately to connecting and to each read, so a slowly trickling response can take
     * longer than 10 s in total.
     */
    private static final int TIMEOUT_MS = 10000;
    private final String method;
    private final String url;
    private final String body;
    private String contentType = "application/json";
    /**
     * Set by a failed send and not cleared by a later success, so read it right after a null
     * result.
     */
    private String errorMessage;

    public HttpRequest(String method, String url, Object body) {
        this.method = method;
        this.url = url;
        // With a null body no output is written and no Content-Type header is sent.
        this.body = body == null ? null : body.toString();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    private boolean compress;

    public void setContentEncoding(String encoding) {
        // Any value other than "gzip" turns compression off, overriding an earlier
        // setCompressEnabled(true).
        this.compress = "gzip".equals(encoding);
    }

    public void setCompressEnabled(boolean enabled) {
        this.compress = enabled;
    }

    /** 0 when the request went through, -1 otherwise. */
    public int execute() {
        // Only a null body counts as failure, so a 2xx response with an empty body still gives 0.
        return send(compress) != null ? 0 : -1;
    }

    public String execute(boolean gzip) {
        return send(gzip);
    }

    public String send(boolean gzip) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                byte[] bytes = body.getBytes(Charset.forName("UTF-8"));
                if (gzip) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    java.util.zip.GZIPOutputStream out = new java.util.zip.GZIPOutputStream(zipped);
                    out.write(bytes);
                    // Closing the gzip stream writes its trailer, so zipped must be read only
                    // after this line or the data is cut short.
                    out.close();
                    bytes = zipped.toByteArray();
                }
                OutputStream os = conn.getOutputStream();
                os.write(bytes);
                os.close();
            }
            int code = conn.getResponseCode();
            // Integer division groups statuses by their first digit: 200 through 299 give 2 and
            // pass, while 304 gives 3 and 404 gives 4, and both fail.
            if (code / 100 != 2) {
                errorMessage = "http status " + code;
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads 4 KB chunks until read returns -1 at end of stream. The whole body builds up
            // in memory before it is decoded.
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return new String(buf.toByteArray(), Charset.forName("UTF-8"));
        } catch (Exception e) {
            // Catches malformed URLs, timeouts and I/O errors alike; the error text is the
            // exception's class name and message.
            errorMessage = e.toString();
            return null;
        } finally {
            if (conn != null) {
                // Disconnects on every path, the early non-2xx return included.
                conn.disconnect();
            }
        }
    }
}
