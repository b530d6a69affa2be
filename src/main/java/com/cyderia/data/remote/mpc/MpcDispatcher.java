/*
 * Sends requests to a bound remote Messenger one at a time. Requests wait in dataQueue. doNext
 * takes the head, moves its subscriber into the shared subscriber field, packs the data into a
 * Message tagged with a new id and this side's reply messenger, sends it and arms a 15-second
 * timeout. Replies and timeouts arrive on one HandlerThread, whose handler checks the id, delivers
 * the result or a timeout error, and starts the next request. The queue and subscriber are guarded
 * by lock. Any request taken from the queue while no remote is bound fails at once with an error.
 */
package com.cyderia.data.remote.mpc;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cyderia.mpc.MpcData;
import com.cyderia.mpc.MpcPackage;
import com.cyderia.mpc.MpcResult;

import java.util.ArrayDeque;
import java.util.Queue;

import rx.Subscriber;

public class MpcDispatcher {

    /**
     * 15,000 ms to wait for a reply before the request fails.
     */
    private static final long TIME_OUT = 15 * 1000;

    /**
     * Created eagerly, so the dispatcher thread starts when this class is first used.
     */
    private static MpcDispatcher instance = new MpcDispatcher();

    private Messenger remoteMessenger;

    private Messenger localMessenger;

    /**
     * Subscriber of the request in flight. null means idle, which is what dispatch checks before
     * it starts another request.
     */
    private Subscriber<? super MpcResult> subscriber;

    private Object lock = new Object();

    private Handler handler;

    /**
     * The id of the request in flight. The server sends it back with the reply, and the timeout
     * carries it too.
     */
    private volatile int requestId;

    /**
     * Sends arg1 = requestId with no data bundle, so the handler treats it as a reply to the
     * current request that unpacks to nothing.
     */
    private Runnable TimeOutHandler = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(0, requestId, 0).sendToTarget();
        }
    };

    private static final String MPC_THREAD_NAME = "mpc-dispatcher-thread";

    private Queue<MpcData> dataQueue;

    private MpcDispatcher() {
        dataQueue = new ArrayDeque<>();
        HandlerThread thread = new HandlerThread(MPC_THREAD_NAME);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                synchronized (lock) {
                    // A reply to an earlier request (late, after its timeout) is dropped, and the
                    // request in flight keeps waiting.
                    if (msg.arg1 != requestId) return;
                    // TimeOutHandler reads requestId when it runs, not when it was posted. A
                    // leftover timeout would therefore fail the next request early, which removing
                    // it here prevents.
                    handler.removeCallbacks(TimeOutHandler);
                    // A reply with no waiting subscriber (after unbind) is dropped and the queue
                    // moves on.
                    if (subscriber == null) {
                        doNext();
                        return;
                    }

                    // an empty message (from the timeout) unpacks to null
                    MpcResult mr = (MpcResult) MpcPackage.unpack(msg.getData());
                    if (mr == null) subscriber.onError(new Exception("请求超时"));
                    else subscriber.onNext(mr);
                    // Clearing the field marks the dispatcher idle before doNext, so doNext can
                    // install the next request's subscriber.
                    subscriber = null;
                    doNext();
                }
            }
        };
        // Replies from the remote side come back to this handler's thread.
        localMessenger = new Messenger(handler);
    }

    public void onBind(Messenger remote) {
        this.remoteMessenger = remote;
    }

    /**
     * Queued requests are discarded without a callback. Only the subscriber in flight receives the
     * disconnect error.
     */
    public void onUnbind() {
        synchronized (lock) {
            remoteMessenger = null;
            dataQueue.clear();
            if (subscriber != null) {
                subscriber.onError(new Exception("连接已断开"));
                subscriber = null;
            }
        }
    }


    /**
     * Callers must hold lock. Each call polls at most one request, so while no remote is bound
     * every call fails one request and leaves the rest queued.
     */
    private void doNext() {
        MpcData data = dataQueue.poll();
        if (data == null) {
            return;
        }
        if (remoteMessenger == null) {
            if (data.subscriber != null) data.subscriber.onError(new Exception("连接错误"));
            return;
        }
        subscriber = data.subscriber;
        // Afterwards the dispatcher's field is the only place this request's subscriber is kept.
        data.subscriber = null;
        Message msg = Message.obtain();
        msg.setData(MpcPackage.pack(data));
        msg.replyTo = localMessenger;
        // The id increases for each send. For example, if the last id was 4 this sends 5, and a
        // late reply carrying 4 is then dropped by the handler.
        msg.arg1 = ++requestId;
        try {
            // A failed send is only printed. The timeout posted below still fires and reports an
            // error 15 seconds later.
            remoteMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        handler.postDelayed(TimeOutHandler, TIME_OUT);
    }

    /**
     * Starts a request only when none is in flight. Otherwise the handler picks up the queue after
     * the current reply or timeout.
     */
    public void dispatch() {
        synchronized (lock) {
            if (subscriber == null) doNext();
        }
    }

    // ----------------------------- static -------------------------------

    public static void onServerBind(Messenger remote) {
        instance.onBind(remote);
    }

    public static void onServerUnbind() {
        instance.onUnbind();
    }

    /**
     * The lock is released between adding and dispatching, and dispatch takes it again before it
     * checks whether the dispatcher is idle.
     */
    public static void dispatch(MpcData data) {
        synchronized (instance.lock) {
            instance.dataQueue.add(data);
        }
        instance.dispatch();
    }

}
