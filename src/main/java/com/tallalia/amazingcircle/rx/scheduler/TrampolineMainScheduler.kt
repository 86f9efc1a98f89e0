/*
 * Transformer that runs upstream work on the trampoline scheduler, queued on the current thread,
 * then observes on the Android main thread.
 */
package com.tallalia.amazingcircle.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrampolineMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.trampoline(), AndroidSchedulers.mainThread())
