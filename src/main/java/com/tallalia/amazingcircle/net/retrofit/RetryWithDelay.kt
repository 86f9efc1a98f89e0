/*
 * Used as a retryWhen handler. It pairs each upstream error with an attempt number, waits for a
 * growing delay on network, timeout or HTTP errors, and then lets the source resubscribe. Any
 * other error, or the error that follows the last retry, is re-emitted so the chain fails. With
 * the defaults, retries happen after 3 s, 6 s and 9 s, and a fourth matching error is passed on.
 */
package com.tallalia.amazingcircle.net.retrofit

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import retrofit2.HttpException

/**
 * 重试三次  间隔3秒 递增3秒后重试
 */
class RetryWithDelay constructor(
        //最大重试次数
        private var maxRetryCount: Int = 3,
        //重试间隔
        private var retryDelayMillis: Long = 3000) : Function<Observable<out Throwable>, Observable<*>> {
    private inner class Wrapper(val index: Int, val throwable: Throwable)

    @Throws(Exception::class)
    override fun apply(observable: Observable<out Throwable>): Observable<*> {
        /**
         * The range has maxRetryCount+1 values, so the error after the final retry still gets an
         * index and is re-emitted rather than the zip completing silently.
         */
        return observable.zipWith(Observable.range(1, maxRetryCount + 1),
                BiFunction<Throwable, Int, Wrapper> { throwable: Throwable, integer: Int ->
                    Wrapper(integer, throwable)
                })
                .flatMap<Any> { wrapper ->
                    if ((wrapper.throwable is ConnectException
                                    || wrapper.throwable is SocketTimeoutException
                                    || wrapper.throwable is TimeoutException
                                    || wrapper.throwable is HttpException)
                            && wrapper.index < maxRetryCount + 1) {
                        // The backoff is linear: delay = retryDelayMillis × index, for example
                        // 3000, 6000 and 9000 ms. The timer's emission triggers the
                        // resubscription.
                        return@flatMap Observable.timer(retryDelayMillis * wrapper.index, TimeUnit.MILLISECONDS)
                    } else Observable.error(wrapper.throwable)
                }
    }


    /**
     * Keeps three retries while taking a custom base delay.
     */
    constructor(retryDelayMillis: Long) : this(3, retryDelayMillis) {
    }
}
