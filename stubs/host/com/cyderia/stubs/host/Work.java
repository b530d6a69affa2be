/*
 * Part of the stand-in for the Android device (the host): tells whether the work the app has set
 * off in the background is still going (RxJava actions, AsyncTasks, loopers of other threads,
 * threads of the app or its libraries that run), so the host waits for its answer at any speed.
 */
package com.cyderia.stubs.host;

import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action0;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

import static org.robolectric.Shadows.shadowOf;

final class Work {

    /** A task handed to a thread but not started counts this long (it may have been cancelled). */
    private static final long HANDED_MS = 2000;

    /** The threads there before the device (the JVM's, the test runner's): not the app's. */
    private static final Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
    private static final Map<Object, Long> handed = new ConcurrentHashMap<Object, Long>();
    private static final AtomicInteger running = new AtomicInteger();

    private Work() {
    }

    /** Counts each RxJava action and AsyncTask from its scheduling to its end. */
    static void install() {
        RxJavaHooks.setOnScheduleAction(new Func1<Action0, Action0>() {
            @Override
            public Action0 call(final Action0 action) {
                final Runnable r = track(new Runnable() {
                    @Override
                    public void run() {
                        action.call();
                    }
                });
                return new Action0() {
                    @Override
                    public void call() {
                        r.run();
                    }
                };
            }
        });
        // AsyncTask.execute's own executor, counted
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                AsyncTask.SERIAL_EXECUTOR.execute(track(command));
            }
        });
    }

    private static Runnable track(final Runnable task) {
        final Object key = new Object();
        handed.put(key, System.nanoTime());
        return new Runnable() {
            @Override
            public void run() {
                running.incrementAndGet();
                handed.remove(key);
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            }
        };
    }

    /** What still works in the background (null if nothing does). */
    static String busy() {
        if (running.get() > 0) {
            return running.get() + " tasks running";
        }
        long now = System.nanoTime();
        for (Map.Entry<Object, Long> e : handed.entrySet()) {
            if (now - e.getValue() < HANDED_MS * 1000000L) {
                return "a task handed to a thread";
            }
            handed.remove(e.getKey());
        }
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l != Looper.getMainLooper() && l.getThread().isAlive() && !shadowOf(l).isIdle()) {
                return "looper " + l.getThread().getName();
            }
        }
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            Thread.State s = t.getState();
            if (t != Thread.currentThread() && !before.contains(t) && e.getValue().length > 0
                    && (s == Thread.State.RUNNABLE || s == Thread.State.BLOCKED) && !awaitsCaller(e.getValue())) {
                return "thread " + t.getName();
            }
        }
        return null;
    }

    /** A server thread waiting for a connection (accept) or for a request (a selector). */
    private static boolean awaitsCaller(StackTraceElement[] stack) {
        for (StackTraceElement f : stack) {
            if (f.getMethodName().equals("accept") || f.getClassName().equals("sun.nio.ch.EPoll")) {
                return true;
            }
        }
        return false;
    }
}
