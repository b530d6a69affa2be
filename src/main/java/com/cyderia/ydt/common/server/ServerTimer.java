/*
 * Handler that forwards each message to a TimerHandler held through a SoftReference; owners
 * schedule work by posting messages to it.
 */
package com.cyderia.ydt.common.server;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public class ServerTimer extends Handler {
    public interface TimerHandler {
        void handle(Message message);
    }

    private SoftReference<TimerHandler> softReference;

    /**
     * The Handler is bound to the creating thread's Looper, so handle runs on that thread.
     */
    public ServerTimer(TimerHandler timerHandler) {
        softReference = new SoftReference<TimerHandler>(timerHandler);
    }

    @Override
    public void handleMessage(Message msg) {
        TimerHandler timerHandler = softReference == null ? null : softReference.get();
        if (timerHandler != null) {
            timerHandler.handle(msg);
        }
    }

    public void clear() {
        softReference.clear();
        softReference = null;
    }
}
