/*
 * Transformer that subscribes on RxJava's computation pool and observes on the Android main
 * thread.
 */
package com.tallalia.amazingcircle.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ComputationMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.computation(), AndroidSchedulers.mainThread())
