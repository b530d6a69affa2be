/*
 * Checks that a reply arriving after its request timed out is not handed to the request dispatched
 * after it. A handler on the main looper acts as the server and only records copies of what it
 * receives. Two requests are dispatched, only the first goes out, and once 15 seconds of simulated
 * time pass the second is sent; both are then answered and the subscribers' results are compared.
 */
package com.cyderia.data.remote.mpc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.cyderia.mpc.MpcData;
import com.cyderia.mpc.MpcPackage;
import com.cyderia.mpc.MpcResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MpcDispatcherTest {

    /** what reached the server, held until the test answers it */
    private final List<Message> requests = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @Test
    public void aLateReplyIsNotTakenForTheNextRequest() throws Exception {
        Handler server = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after handleMessage returns, so a copy is kept for
                // reply to read later.
                requests.add(Message.obtain(msg));
            }
        };
        // Unbinding before binding, and again in the finally block, keeps the dispatcher's bound
        // server from carrying over between tests.
        MpcDispatcher.onServerUnbind();
        MpcDispatcher.onServerBind(new Messenger(server));
        try {
            MpcDispatcher.dispatch(request());
            MpcDispatcher.dispatch(request());
            idle();
            // While the first request is waiting, the second is held back, so the server has seen
            // only one.
            assertEquals(1, requests.size());

            // the first request times out, and the second goes out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            idle();
            assertEquals(2, requests.size());

            reply(requests.get(0), "late");
            reply(requests.get(1), "second");
            idle();
            // The first subscriber gets the timeout error's message and the second gets its own
            // reply; "late" must reach neither.
            assertEquals("[请求超时, second]", results.toString());
        } finally {
            MpcDispatcher.onServerUnbind();
        }
    }

    private MpcData request() {
        MpcData data = MpcData.obtain();
        data.subscriber = new Subscriber<MpcResult>() {
            @Override
            public void onNext(MpcResult result) {
                results.add(result.getResult());
            }

            @Override
            public void onError(Throwable e) {
                results.add(e.getMessage());
            }

            @Override
            public void onCompleted() {
            }
        };
        return data;
    }

    private static void reply(Message request, String result) throws Exception {
        Message msg = Message.obtain();
        msg.setData(MpcPackage.pack(new MpcResult(result)));
        // The reply carries the request's arg1, so the late reply is marked as the first
        // request's.
        msg.arg1 = request.arg1;
        request.replyTo.send(msg);
    }

    /** Runs the dispatcher's thread and the main thread until both are idle. */
    private static void idle() {
        // Three rounds because work run on one looper can post to the other; the dispatcher's
        // looper is found by its thread name.
        for (int round = 0; round < 3; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().equals("mpc-dispatcher-thread")) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
