/*
 * Creates a new IoMainScheduler transformer on each call.
 */
package com.tallalia.amazingcircle.rx

import com.tallalia.amazingcircle.rx.scheduler.IoMainScheduler

object SchedulerUtils {

    fun <T> ioToMain(): IoMainScheduler<T> {

        return IoMainScheduler()

    }

}
