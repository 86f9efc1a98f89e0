// Stand-in for OkGo 3.x (not served): the converted body with the raw OkHttp response.
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;
    private final okhttp3.Response rawResponse;

    public Response(T body, okhttp3.Response rawResponse) {
        this.body = body;
        this.rawResponse = rawResponse;
    }

    public T body() {
        return body;
    }

    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public okhttp3.Headers headers() {
        return rawResponse == null ? null : rawResponse.headers();
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }

    /**
     * Means a 2xx status here; OkGo's means no recorded error.
     */
    public boolean isSuccessful() {
        return rawResponse != null && rawResponse.isSuccessful();
    }
}
