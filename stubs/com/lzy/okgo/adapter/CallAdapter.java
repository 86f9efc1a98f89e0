// Stand-in for OkGo 3.x (not served): turns a prepared request into the caller's type (e.g. an Observable).
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

public interface CallAdapter<T, R> {
    /**
     * OkGo's own adapt takes a Call and an AdapterParam instead.
     */
    R adapt(Request<T, ?> request);
}
