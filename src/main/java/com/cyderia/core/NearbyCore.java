/*
 * Loads nearby items from MpcService and hands them to a ListListener wrapped by
 * ViewListenerProxy. getNearbyCar and getNearbySite each start a new query, passing 1 or 2 as the
 * first argument to getNearby. On an ok result, each stores the session string the server returns.
 * getNearbyMore sends that stored session to fetch the next page and replaces it with the newer
 * one. getNearbyMore therefore needs a successful first-page call before it. Results that are not
 * ok go to onError, and stream failures go to ErrorAction.
 */
package com.cyderia.core;

import com.cyderia.core.listener.ErrorAction;
import com.cyderia.core.listener.ListListener;
import com.cyderia.core.listener.ViewListenerProxy;
import com.cyderia.data.module.NearbyItem;
import com.cyderia.data.remote.mpc.MpcService;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.mpc.MpcResult;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 附近数据加载
 */
public class NearbyCore {
    private static final String SESSION = "session";

    /**
     * Null until an ok response arrives; all three methods overwrite it, so the latest ok response
     * wins.
     */
    private String session;

    public void getNearbyCar(int count, float length, float type, int day, int lat,
                              LocationMessage locationMessage, final ListListener<NearbyItem> listener) {
        final ListListener<NearbyItem> myListener = ViewListenerProxy.proxy(listener);
        // A zero length or type is sent as 1, e.g. length 0 becomes 1 while 2.5 is sent unchanged.
        length = length == 0 ? 1 : length;
        type = type == 0 ? 1 : type;
        Observable<MpcResult> observable = MpcService.getNearby(1, lat,
                count, length, type, day, true, locationMessage);
        observable.subscribe(new Action1<MpcResult>() {
            @Override
            public void call(MpcResult mpcResult) {
                if (mpcResult.isOk()) {
                    // Kept so that getNearbyMore can continue this query.
                    session = mpcResult.getStringValue(SESSION);
                    List<NearbyItem> itemList =
                            mpcResult.asItemList(NearbyItem.class);
                    myListener.onSuccess(itemList);
                } else {
                    myListener.onError(mpcResult.getErrCode(), mpcResult.getErrMsg());
                }
            }
        }, new ErrorAction(myListener));
    }

    public void getNearbySite(int type, LocationMessage locationMessage,
                              final ListListener<NearbyItem> listener) {
        final ListListener<NearbyItem> myListener = ViewListenerProxy.proxy(listener);
        Observable<MpcResult> observable = MpcService.getNearby(2, type,
                0, 0, 0, 0, true, locationMessage);
        observable.subscribe(new Action1<MpcResult>() {
            @Override
            public void call(MpcResult mpcResult) {
                if (mpcResult.isOk()) {
                    session = mpcResult.getStringValue(SESSION);
                    List<NearbyItem> itemList =
                            mpcResult.asItemList(NearbyItem.class);
                    myListener.onSuccess(itemList);
                } else {
                    myListener.onError(mpcResult.getErrCode(), mpcResult.getErrMsg());
                }
            }
        }, new ErrorAction(myListener));
    }

    public void getNearbyMore(final ListListener<NearbyItem> listener) {
        final ListListener<NearbyItem> myListener = ViewListenerProxy.proxy(listener);
        // Without a session no request is made and the error, with code 0, is reported at once.
        if (session == null) {
            listener.onError(0, "session为空");
        } else {
            Observable<MpcResult> observable = MpcService.getNearbyMore(session);
            observable.subscribe(new Action1<MpcResult>() {
                @Override
                public void call(MpcResult mpcResult) {
                    if (mpcResult.isOk()) {
                        session = mpcResult.getStringValue(SESSION);
                        List<NearbyItem> itemList =
                                mpcResult.asItemList(NearbyItem.class);
                        // onMoreSuccess rather than onSuccess, so the listener can tell a
                        // following page from a first page.
                        myListener.onMoreSuccess(itemList);
                    } else {
                        myListener.onError(mpcResult.getErrCode(), mpcResult.getErrMsg());
                    }
                }
            }, new ErrorAction(myListener));
        }
    }


}
