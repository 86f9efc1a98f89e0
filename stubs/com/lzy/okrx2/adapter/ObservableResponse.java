// Stand-in for okrx2 2.x (not served): the request as an Observable that runs it on subscription and emits
// the response once, or fails with the request's error.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {
    @Override
    public Observable<Response<T>> adapt(final Request<T, ?> request) {
        return Observable.fromCallable(new Callable<Response<T>>() {
            @Override
            public Response<T> call() throws Exception {
                return request.execute();
            }
        });
    }
}
