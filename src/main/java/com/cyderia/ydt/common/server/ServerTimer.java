package com.cyderia.ydt.common.server;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * A Handler that forwards messages to a TimerHandler held by a soft reference. Once the reference
 * is cleared or collected, messages are silently dropped.
 */
public class ServerTimer extends Handler {
    public interface TimerHandler {
        void handle(Message message);
    }

    private SoftReference<TimerHandler> weakReference;

    public ServerTimer(TimerHandler timerHandler) {
        weakReference = new SoftReference<TimerHandler>(timerHandler);
    }

    @Override
    public void handleMessage(Message msg) {
        TimerHandler timerHandler = weakReference == null ? null : weakReference.get();
        if (timerHandler != null) {
            timerHandler.handle(msg);
        }
    }

    /**
     * After this call, handleMessage ignores every message.
     */
    public void clear() {
        weakReference.clear();
        weakReference = null;
    }
}
