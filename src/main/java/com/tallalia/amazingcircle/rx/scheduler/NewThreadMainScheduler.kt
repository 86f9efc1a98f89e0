/*
 * Transformer subscribing on a fresh thread each time and observing on the Android main thread.
 */
package com.tallalia.amazingcircle.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewThreadMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.newThread(), AndroidSchedulers.mainThread())
