// Stand-in for OkGo 3.x (not served): GET, the params go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        HttpUrl.Builder url = HttpUrl.get(this.url).newBuilder();
        for (Map.Entry<String, List<String>> e : httpParams.urlParamsMap.entrySet()) {
            for (String value : e.getValue()) url.addQueryParameter(e.getKey(), value);
        }
        return newBuilder().url(url.build()).get().build();
    }
}
