package com.tallalia.amazingcircle.ui.activity.circle

import com.orhanobut.logger.Logger

import io.reactivex.functions.Consumer

/**
 * EventDetailActivity 中订阅出错时的日志输出。
 */
internal val EventDetailErrorLogger: Consumer<Throwable> = Consumer<Throwable> { Logger.e("onError :", it.toString()) }
