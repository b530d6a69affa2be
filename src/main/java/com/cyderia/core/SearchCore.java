/*
 * Runs a server-side search through MpcService and keeps the session string from each response, so
 * later refresh and more calls continue the same search. search(condition) refreshes when a
 * session exists; otherwise it turns the condition into id lists and starts a CAT_ALL search.
 * searchRefresh and searchMore send the stored session, reply through onRefreshSuccess or
 * onMoreSuccess, and replace the session. clear drops the session. autoRefresh calls searchRefresh
 * from a Timer thread every REFRESH_INTERVAL milliseconds, and cancelRefresh stops it.
 */
package com.cyderia.core;

import com.cyderia.core.listener.ErrorAction;
import com.cyderia.core.listener.SearchListListener;
import com.cyderia.core.listener.ViewListenerProxy;
import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.RouteCondition;
import com.cyderia.data.module.SearchItem;
import com.cyderia.data.remote.mpc.MpcService;
import com.cyderia.mpc.MpcResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 找货、配货Core，持有Session，自动刷新能力
 */
public class SearchCore {
    /**
     * 刷新频率
     */
    public static final int REFRESH_INTERVAL = 8000;
    private static final String SESSION = "session";
    private static final String COUNT = "count";
    private static final String PUSH = "push";
    /**
     * 普通的搜索
     */
    public static final int CAT_ALL = 2;
    /**
     * 箱车
     */
    public static final int CAT_BOX = 4;

    /**
     * 散车
     */
    public static final int CAT_SCATTERED = 5;

    /**
     * Volatile because the Timer thread and the response callbacks both read and write it.
     */
    private volatile String session;
    /**
     * Replaced on each autoRefresh call and cancelled by cancelRefresh.
     */
    private Timer timer;
    private TimerTask task;


    /**
     * Read again on each timer tick, so the latest listener given to autoRefresh is the one
     * called.
     */
    private SearchListListener<SearchItem> searchListener;

    public void search(final RouteCondition condition,
                       final SearchListListener<SearchItem> listener) {
        // 如果没有session则调用新建
        if (session != null) {
            // While a session exists the condition is ignored, so a new condition needs clear()
            // first.
            searchRefresh(listener);
        } else {
            List<Integer> fromList = new ArrayList<>();
            // Only each location's id is sent, e.g. two from-locations with ids 11 and 12 become
            // [11, 12].
            for (LocationItem locationItem : condition.getFromList()) {
                fromList.add(locationItem.id);
            }
            List<Integer> toList = new ArrayList<>();
            for (LocationItem locationItem : condition.getToList()) {
                toList.add(locationItem.id);
            }

            search(CAT_ALL, fromList, toList, condition.getKeyList(), listener);
        }
    }

    /**
     * Always starts a new search and replaces any stored session; cat may be CAT_ALL, CAT_BOX or
     * CAT_SCATTERED.
     */
    public void search(int cat, List<Integer> fromList, List<Integer> toList, List<String>
            keyList, final SearchListListener<SearchItem> listener) {
        final SearchListListener<SearchItem> myListener = ViewListenerProxy.proxy(listener);
        Observable<MpcResult> observable = MpcService.search(cat, fromList, toList, keyList);
        observable.subscribe(new Action1<MpcResult>() {
            @Override
            public void call(MpcResult mpcResult) {
                // Session and count are taken from every result, and a null item list becomes an
                // empty list, so onSuccess never receives null.
                session = mpcResult.getStringValue(SESSION);
                int count = mpcResult.getIntValue(COUNT);
                List<SearchItem> carList = mpcResult.asItemList(SearchItem.class);
                if (carList == null) {
                    myListener.onSuccess(new ArrayList<SearchItem>(), count);
                } else {
                    myListener.onSuccess(carList, count);
                }
            }
        }, new ErrorAction(myListener));
    }

    /**
     * 刷新数据
     */
    public void searchRefresh(final SearchListListener<SearchItem> listener) {
        final SearchListListener<SearchItem> myListener = ViewListenerProxy.proxy(listener);
        // The session is copied once, so the request and the null check use the same value even if
        // clear() runs meanwhile on another thread.
        final String currentSession = session;
        if (currentSession == null) {
            // Subscribing on the main thread delivers this error there, even when the call comes
            // from the Timer thread.
            Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(Subscriber<? super Void> subscriber) {
                    subscriber.onNext(null);
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            myListener.onError(0, "session为空");
                        }
                    });
        } else {
            Observable<MpcResult> observable = MpcService.searchRefresh(currentSession);
            observable.subscribe(new Action1<MpcResult>() {
                @Override
                public void call(MpcResult mpcResult) {
                    // The refreshed session replaces the old one, and the next tick sends it.
                    session = mpcResult.getStringValue(SESSION);
                    int count = mpcResult.getIntValue(COUNT);
                    List<SearchItem> carList = mpcResult.asItemList(SearchItem.class);
                    if (carList == null) {
                        myListener.onRefreshSuccess(new ArrayList<SearchItem>(), count);
                    } else {
                        myListener.onRefreshSuccess(carList, count);
                    }
                }
            }, new ErrorAction(myListener));
        }
    }

    /**
     * 搜索历史数据
     */
    public void searchMore(SearchListListener listener) {
        final SearchListListener myListener = ViewListenerProxy.proxy(listener);
        // Without a session no request is sent and the error, with code 0, is reported at once.
        if (session == null) {
            myListener.onError(0, "session为空");
        } else {
            Observable<MpcResult> observable = MpcService.searchMore(session);
            observable.subscribe(new Action1<MpcResult>() {
                @Override
                public void call(MpcResult mpcResult) {
                    session = mpcResult.getStringValue(SESSION);
                    int count = mpcResult.getIntValue(COUNT);
                    List<SearchItem> carList = mpcResult.asItemList(SearchItem.class);
                    if (carList == null) {
                        myListener.onMoreSuccess(new ArrayList<SearchItem>(), count);
                    } else {
                        myListener.onMoreSuccess(carList, count);
                    }
                }
            }, new ErrorAction(myListener));
        }
    }

    /**
     * 清理session
     */
    public void clear() {
        // The timer keeps running; its following ticks report "session为空" until a new search
        // stores a session.
        session = null;
    }

    /**
     * 自动刷新数据
     */
    public void autoRefresh(SearchListListener<SearchItem> listener) {
        searchListener = listener;
        try {
            // Any earlier task and timer are cancelled first, so repeated calls leave exactly one
            // timer running.
            if (task != null) {
                task.cancel();
                task = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    searchRefresh(searchListener);
                }
            };
            // The first refresh runs after 8000 ms, then every 8000 ms, i.e. at 8 s, 16 s, 24 s
            // and so on.
            timer.schedule(task, REFRESH_INTERVAL, REFRESH_INTERVAL);
        } catch (Exception e) {
            // On failure both fields are reset, so the next call starts from a clean state.
            task = null;
            timer = null;
            e.printStackTrace();
        }
    }

    /**
     * 取消刷新
     */
    public void cancelRefresh() {
        searchListener = null;
        try {
            if (task != null) {
                task.cancel();
                task = null;
            }
            if (timer != null) {
                // Timer.cancel ends the timer thread; a refresh already running still finishes.
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            task = null;
            timer = null;
            e.printStackTrace();
        }
    }
}
