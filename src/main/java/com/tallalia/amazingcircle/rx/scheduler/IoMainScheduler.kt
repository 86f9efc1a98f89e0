/*
 * Transformer running upstream work on the IO scheduler and results on the Android main thread.
 */
package com.tallalia.amazingcircle.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainScheduler<T> : BaseScheduler<T>(Schedulers.io(), AndroidSchedulers.mainThread())
