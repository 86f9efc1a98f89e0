/*
 * Checks that RetryWithDelay(3, 1) resubscribes on a ConnectException but not on an
 * IllegalStateException. defer counts every subscription: 1 + 3 retries gives 4, no retry gives 1,
 * and the original error still reaches the subscriber.
 */
package com.tallalia.amazingcircle.net

import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.ConnectException
import java.util.concurrent.TimeUnit

class RetryWithDelayTest {

    private fun subscriptions(error: Throwable): Int {
        var count = 0
        Observable.defer { count++; Observable.error<String>(error) }
            .retryWhen(RetryWithDelay(3, 1))
            .test()
            .awaitDone(5, TimeUnit.SECONDS)
            .assertError(error.javaClass)
        return count
    }

    @Test
    fun networkErrorsAreRetriedThreeTimesOthersNever() {
        assertEquals(4, subscriptions(ConnectException("refused")))
        assertEquals(1, subscriptions(IllegalStateException("bad")))
    }
}
