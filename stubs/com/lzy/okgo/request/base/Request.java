// Stand-in for OkGo 3.x (not served): headers, params (strings replace by default, files add up), the
// converter, and adapt() that hands the call to a CallAdapter. execute() runs it on OkGo's OkHttpClient.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final HttpParams httpParams = new HttpParams();
    protected Converter<T> converter;
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public HttpParams getParams() {
        return httpParams;
    }

    public R params(String key, String value, boolean... isReplace) {
        httpParams.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, float value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, char value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, boolean value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, File file) {
        httpParams.put(key, file);
        return (R) this;
    }

    public R addFileParams(String key, List<File> files) {
        if (files != null) for (File file : files) params(key, file);
        return (R) this;
    }

    protected okhttp3.Request.Builder newBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
        if (tag != null) builder.tag(tag);
        return builder;
    }

    protected abstract okhttp3.Request buildRequest();

    /**
     * Runs the request on the calling thread. A failed connection, an HTTP 404 or 5xx answer, or a converter
     * error is thrown.
     */
    public Response<T> execute() throws Exception {
        // OkGo's execute() returns the raw okhttp3.Response, unconverted and unchecked; here the
        // body is converted, and a 404 or 5xx answer, which OkGo's callbacks treat as a network
        // error, is thrown.
        okhttp3.Response raw = OkGo.getInstance().getOkHttpClient().newCall(buildRequest()).execute();
        int code = raw.code();
        if (code == 404 || code >= 500) {
            raw.close();
            throw new IOException("HTTP " + code + " " + raw.message());
        }
        if (converter == null) {
            raw.close();
            throw new IllegalStateException("converter == null");
        }
        try {
            return new Response<>(converter.convertResponse(raw), raw);
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }
}
