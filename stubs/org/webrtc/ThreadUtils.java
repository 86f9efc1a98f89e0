// Stand-in for native WebRTC (Qiniu fork, about M72-M80; the served builds need native libraries the host cannot load): plain Java, no media.
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class ThreadUtils {
    /** Runs the task on the handler's thread, ahead of queued work, and waits for it. */
    public static void invokeAtFrontUninterruptibly(Handler handler, Runnable runnable) {
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            runnable.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        boolean posted = handler.postAtFrontOfQueue(() -> {
            // A task's exception stays on the handler thread; WebRTC catches it and rethrows it to
            // the caller.
            runnable.run();
            done.countDown();
        });
        if (!posted) {
            return;
        }
        boolean interrupted = false;
        while (true) {
            try {
                done.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
