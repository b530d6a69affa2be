/*
 * Builds MpcData requests and exposes each one as an RxJava Observable. Each public method takes
 * an MpcData from MpcData.obtain, sets an action code (1 to 14) and the fields that action uses,
 * and passes it to createObservable. Subscribing attaches the subscriber to the data and queues it
 * with MpcDispatcher on a thread from MPC_EXECUTOR, and the outcome is delivered on the Android
 * main thread. The dispatcher calls only onNext or onError, once per request, and never
 * onCompleted.
 */
package com.cyderia.data.remote.mpc;

import com.cyderia.data.local.preferences.LastData;
import com.cyderia.mpc.CellLocationInfo;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.mpc.MpcData;
import com.cyderia.mpc.MpcResult;
import com.cyderia.mpc.MpcUtil;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MpcService {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps CPU_COUNT - 1 into the range 2 to 4. For example, 8 CPUs give min(7, 4) = 4, and 2
     * CPUs give max(2, 1) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * For example, 8 CPUs give 17 threads. ThreadPoolExecutor only adds threads beyond the core
     * size once the 128-slot queue is full, and it rejects tasks when both are full.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);

    /**
     * Names threads "MpcService #1", "MpcService #2" and so on, using an atomic counter shared by
     * the whole pool.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "MpcService #" + mCount.getAndIncrement());
        }
    };

    public static final Executor MPC_EXECUTOR;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        // Core threads also exit after 30 idle seconds, so an idle pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        MPC_EXECUTOR = threadPoolExecutor;
    }

    /**
     * The server is read from LastData when login is called, not when the Observable is
     * subscribed. kind is always 1 for this action.
     */
    public static Observable<MpcResult> login(String username, String password,
                                              LocationMessage locationMessage, CellLocationInfo locationInfo) {
        String server = LastData.getServer();
        MpcData data = MpcData.obtain();
        data.action = 1;
        data.server = server;
        data.kind = 1;
        data.username = username;
        data.password = password;
        data.locationInfo = locationInfo;
        data.locationMessage = locationMessage;
        return createObservable(data);
    }

    public static Observable<MpcResult> updateLocation(LocationMessage locationMessage, CellLocationInfo locationInfo) {
        MpcData data = MpcData.obtain();
        data.action = 2;
        data.locationInfo = locationInfo;
        data.locationMessage = locationMessage;
        return createObservable(data);
    }

    public static Observable<MpcResult> search(int cat, List<Integer> from, List<Integer> to, List<String> key) {
        MpcData data = MpcData.obtain();
        data.action = 3;
        data.cat = cat;
        // Each list is turned into an array and joined by MpcUtil.composeFromArray, so from, to
        // and key must be non-null.
        data.from = MpcUtil.composeFromArray(from.toArray(new Integer[from.size()]));
        data.to = MpcUtil.composeFromArray(to.toArray(new Integer[to.size()]));
        data.key = MpcUtil.composeFromArray(key.toArray(new String[key.size()]));
        return createObservable(data);
    }

    public static Observable<MpcResult> searchRefresh(String session) {
        MpcData data = MpcData.obtain();
        data.action = 4;
        data.session = session;
        return createObservable(data);
    }

    /**
     * Same as searchRefresh except for action 5 instead of 4; both send only the session string.
     */
    public static Observable<MpcResult> searchMore(String session) {
        MpcData data = MpcData.obtain();
        data.action = 5;
        data.session = session;
        return createObservable(data);
    }

    public static Observable<MpcResult> getMessage(long id, String content) {
        MpcData data = MpcData.obtain();
        data.action = 6;
        data.ids = id;
        data.content = content;
        return createObservable(data);
    }

    public static Observable<MpcResult> getUserInfo(String name) {
        MpcData data = MpcData.obtain();
        data.action = 7;
        data.name = name;
        return createObservable(data);
    }

    /**
     * Unlike search, the origin and destination are single ints, stored in putFrom and putTo.
     */
    public static Observable<MpcResult> publish(int cat, int from, int to, String content,
                                    String tel, int repeatInterval, int repeatCount) {
        MpcData data = MpcData.obtain();
        data.action = 8;
        data.cat = cat;
        data.putFrom = from;
        data.putTo = to;
        data.content = content;
        data.tel = tel;
        data.repeatInterval = repeatInterval;
        data.repeatCount = repeatCount;
        return createObservable(data);
    }

    public static Observable<MpcResult> updateMessageState(long id, int hash, int state) {
        MpcData data = MpcData.obtain();
        data.action = 9;
        data.ids = id;
        data.hash = hash;
        data.state = state;
        return createObservable(data);
    }

    public static Observable<MpcResult> getMessageVisited(String session, long id) {
        MpcData data = MpcData.obtain();
        data.action = 10;
        data.ids = id;
        data.session = session;
        return createObservable(data);
    }

    public static Observable<MpcResult> getNearby(int cat, int loc, int radius, float carLength, float carLoad,
                                                  int target, boolean orderByDistance, LocationMessage locationMessage) {
        MpcData data = MpcData.obtain();
        data.action = 11;
        data.cat = cat;
        data.loc = loc;
        data.radius = radius;
        data.carLength = carLength;
        data.carLoad = carLoad;
        data.target = target;
        data.orderByDistance = orderByDistance;
        data.locationMessage = locationMessage;
        return createObservable(data);
    }

    public static Observable<MpcResult> getNearbyMore(String session) {
        MpcData data = MpcData.obtain();
        data.action = 12;
        data.session = session;
        return createObservable(data);
    }

    public static Observable<MpcResult> getUserDetail(String identity) {
        MpcData data = MpcData.obtain();
        data.action = 13;
        data.identity = identity;
        return createObservable(data);
    }

    /**
     * Differs from getUserDetail only in using action 14 instead of 13.
     */
    public static Observable<MpcResult> getUserDetailFree(String identity) {
        MpcData data = MpcData.obtain();
        data.action = 14;
        data.identity = identity;
        return createObservable(data);
    }

    /**
     * Each Observable wraps one MpcData object, so subscribing twice overwrites its subscriber and
     * queues the same object twice. Subscribe once per call.
     */
    private static Observable createObservable(final MpcData data) {
        return Observable.create(new Observable.OnSubscribe<MpcResult>() {
            @Override
            public void call(Subscriber<? super MpcResult> subscriber) {
                // MpcDispatcher takes the subscriber out of data when the request is sent.
                // subscribeOn runs this enqueue on an executor thread, and observeOn moves the
                // result to the main thread.
                data.subscriber = subscriber;
                MpcDispatcher.dispatch(data);
            }
        })
                .subscribeOn(Schedulers.from(MPC_EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
