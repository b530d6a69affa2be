/*
 * Fetches park data over HTTP through a Retrofit CommonService. Each request runs on a new thread,
 * and the result reaches a listener proxy on the main thread. Both methods receive a list and use
 * only its first element.
 */
package com.cyderia.core;

import com.cyderia.core.listener.ActionListener;
import com.cyderia.core.listener.ErrorAction;
import com.cyderia.core.listener.ViewListenerProxy;
import com.cyderia.data.module.ParkDetail;
import com.cyderia.data.module.ParkResult;
import com.cyderia.data.remote.net.CommonService;
import com.cyderia.data.remote.net.RetrofitHelper;
import com.cyderia.data.remote.net.body.RetrofitPostBody;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ServiceCore {
    public void loadPark(int fandId, String key, final ActionListener<List<ParkResult.Park>> listener) {
        final ActionListener<List<ParkResult.Park>> myListener = ViewListenerProxy.proxy(listener);

        // fandId is sent as cid and key as search; p and num are fixed at 1 and 500.
        RetrofitPostBody postBody = RetrofitPostBody.create()
                .add("cid", fandId)
                .add("search", key)
                .add("p", 1)
                .add("num", 500)
                .add("key", "YOUR_API_KEY");
        RequestBody pm = postBody.build();
        Observable<List<ParkResult>> voApiObservable =
                RetrofitHelper.create(CommonService.class).getParkList(pm);
        voApiObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ParkResult>>() {
                    @Override
                    public void call(List<ParkResult> parkResults) {
                        // An empty response becomes an empty list rather than null; otherwise only
                        // the first result's List field is passed on, and any later results are
                        // ignored.
                        if (parkResults.size() == 0) {
                            myListener.onSuccess(new ArrayList<ParkResult.Park>());
                        } else {
                            myListener.onSuccess(parkResults.get(0).List);
                        }

                    }
                }, new ErrorAction(myListener));
    }

    public void loadParkDetail(String key, final ActionListener<ParkDetail> listener) {
        final ActionListener<ParkDetail> myListener = ViewListenerProxy.proxy(listener);
        Observable<List<ParkDetail>> voApiObservable =
                RetrofitHelper.create(CommonService.class).getParkDetail(key);
        voApiObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ParkDetail>>() {
                    @Override
                    public void call(List<ParkDetail> parkDetails) {
                        // An empty response yields onSuccess(null), so the listener must accept a
                        // null detail.
                        if (parkDetails.size() == 0) {
                            myListener.onSuccess(null);
                        } else {
                            myListener.onSuccess(parkDetails.get(0));
                        }
                    }
                }, new ErrorAction(myListener));
    }
}
