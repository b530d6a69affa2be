/*
 * Wraps the driver-related server calls behind listener callbacks, running each request on a new
 * thread and delivering results on the Android main thread. Every public method first passes its
 * listener through ViewListenerProxy.proxy and reports only through that proxy. The three
 * familiar-driver requests (add, delete, get) share createFamiliarDriverObservable, which
 * serializes a FamiliarDriver to JSON, encrypts it and sends it; each reply counts as success only
 * when its state field is "ok" in any case. The invitation list is paged, and page and totalPage
 * are the only shared state, set from the last server reply.
 */
package com.cyderia.core;

import com.alibaba.fastjson.JSON;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.core.listener.ErrorAction;
import com.cyderia.core.listener.ListListener;
import com.cyderia.core.listener.ViewListenerProxy;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.Driver;
import com.cyderia.data.module.FamiliarDriver;
import com.cyderia.data.module.Invitation;
import com.cyderia.data.remote.net.RetrofitHelper;
import com.cyderia.data.remote.net.UserService;
import com.cyderia.lib.util.CRC;
import com.cyderia.lib.util.DriverCodeUtil;
import com.cyderia.mpc.MpcUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 司机
 */
public class DriverCore {

    /**
     * Last page number the server reported; loadMoreInvitationDriver requests page + 1.
     */
    private int page = 1;
    /**
     * Page count from the last reply; since it starts at 1, a load-more before any load returns an
     * empty list without a request.
     */
    private int totalPage = 1;

    /**
     * 校验司机
     *
     * @param phone 电话
     */
    public void checkDriver(final String phone, final ActionListener<Driver> actionListener) {
        final ActionListener<Driver> listener = ViewListenerProxy.proxy(actionListener);
        String token = "CRC_KEY_PLACEHOLDER";
        String userID = "";
        // The check request carries a CRC value derived from the phone, a fixed key and an empty
        // user ID, and sends that same empty user ID with it.
        String param = CRC.CRC128(phone, token, userID);
        Observable<Driver> observable = RetrofitHelper.create(UserService.class, "utf-8").checkDriver(phone, param, userID);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Driver>() {
                    @Override
                    public void call(Driver data) {
                        // Only status 1 is success; any other status goes to onError with the
                        // server's own status and message.
                        if (data.status == 1) {
                            listener.onSuccess(data);
                        } else {
                            listener.onError(data.status, data.msg);
                        }
                    }
                }, new ErrorAction(listener));
    }

    /**
     * 添加熟车
     *
     * @param param    参数
     * @param listener 监听器
     */
    public void addFamiliarDriver(FamiliarDriver param, final ActionListener<Void> listener) {
        final ActionListener<Void> code = ViewListenerProxy.proxy(listener);
        // act selects the server operation and is written into the caller's object.
        param.act = "add";
        Observable<String> observable = createFamiliarDriverObservable(param);
        observable.subscribe(new Action1<String>() {
            @Override
            public void call(String json) {
                String state = MpcUtil.getStringFromJson(json, "state");
                // A missing state field or any value other than "ok" is reported as a failure with
                // code 0.
                if (state != null && state.equalsIgnoreCase("ok")) {
                    code.onSuccess(null);
                } else {
                    code.onError(0, "添加熟车请求失败，请重试");
                }
            }
        }, new ErrorAction(code));
    }

    /**
     * 移除熟车
     *
     * @param param    参数
     * @param listener 监听器
     */
    public void removeFamiliarDriver(FamiliarDriver param, final ActionListener<Void> listener) {
        final ActionListener<Void> code = ViewListenerProxy.proxy(listener);
        // Same path as addFamiliarDriver, with act set to "del".
        param.act = "del";
        Observable<String> observable = createFamiliarDriverObservable(param);
        observable.subscribe(new Action1<String>() {
            @Override
            public void call(String json) {
                String state = MpcUtil.getStringFromJson(json, "state");
                if (state != null && state.equalsIgnoreCase("ok")) {
                    code.onSuccess(null);
                } else {
                    code.onError(0, "添加熟车请求失败，请重试");
                }
            }
        }, new ErrorAction(code));
    }

    /**
     * 加载熟车
     *
     * @param listener 监听器
     */
    public void loadFamiliarDriver(final ActionListener<List<FamiliarDriver>> listener) {
        final ActionListener<List<FamiliarDriver>> code = ViewListenerProxy.proxy(listener);
        FamiliarDriver param = new FamiliarDriver();
        param.act = "get";
        // The current user's userident tells the server whose list to return, so
        // UserManager.getUser() must not be null here.
        param.unique = UserManager.getUser().userident;
        Observable<String> observable = createFamiliarDriverObservable(param);
        observable.subscribe(new Action1<String>() {
            @Override
            public void call(String json) {
                String state = MpcUtil.getStringFromJson(json, "state");
                if (state != null && state.equalsIgnoreCase("ok")) {
                    String content = MpcUtil.getStringFromJson(json, "content");
                    // An ok reply with missing or empty content means no familiar drivers and
                    // yields an empty list, not an error.
                    if (content == null || content.length() == 0) {
                        code.onSuccess(new ArrayList<FamiliarDriver>());
                    } else {
                        // The content is decrypted with DriverCodeUtil before being parsed as a
                        // JSON array of FamiliarDriver.
                        String string = DriverCodeUtil.decrypt(content);
                        List<FamiliarDriver> data = JSON.parseArray(string, FamiliarDriver.class);
                        // newest first
                        Collections.sort(data, new Comparator<FamiliarDriver>() {
                            @Override
                            public int compare(FamiliarDriver one, FamiliarDriver other) {
                                // Sorts by addtime descending: for addtimes 5 and 9 compare
                                // returns 1, so 9 comes first, and equal times return 0 and keep
                                // their order because Collections.sort is stable.
                                if (one.addtime > other.addtime) {
                                    return -1;
                                }
                                return one.addtime < other.addtime ? 1 : 0;
                            }
                        });
                        code.onSuccess(data);
                    }
                } else {
                    code.onError(0, "获取熟车请求失败，请重试");
                }
            }
        }, new ErrorAction(code));
    }

    private Observable<String> createFamiliarDriverObservable(FamiliarDriver param) {
        // The encrypted JSON string is the only argument sent to the server, so act and unique
        // must be set on param beforehand.
        String json = JSON.toJSONString(param);
        String code = DriverCodeUtil.encrypt(json);
        return RetrofitHelper.create(UserService.class)
                .doFamiliarDriver(code)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加载司机接单记录列表
     *
     * @param id   司机id
     * @param code 监听器
     */
    public void loadInvitationDriver(String id, ListListener<Invitation.InvitationData> code) {
        loadInvitationDriver(id, 1, code);
    }

    /**
     * 加载司机接单记录列表加载更多
     *
     * @param id   司机id
     * @param code 监听器
     */
    public void loadMoreInvitationDriver(String id, ListListener<Invitation.InvitationData> code) {
        // Relies on page from the previous reply, so loadInvitationDriver should run first.
        loadInvitationDriver(id, page + 1, code);
    }

    private void loadInvitationDriver(String id, int page, final ListListener<Invitation.InvitationData> listener) {
        final ListListener<Invitation.InvitationData> code = ViewListenerProxy.proxy(listener);
        // Page 1 always goes to the server; later pages stop once past the count, e.g. after a
        // reply with absolutepage 3 and pagecount 3, load-more asks for page 4, 4 > 3, and an
        // empty onMoreSuccess is sent with no request.
        if (page > 1 && page > totalPage) {
            code.onMoreSuccess(new ArrayList<Invitation.InvitationData>());
        } else {
            Observable<Invitation> observable = RetrofitHelper.create(UserService.class).loadInvitation(id, page);
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Invitation>() {
                        @Override
                        public void call(Invitation data) {
                            // total of -1 is treated as no records and goes to onSuccess, leaving
                            // page and totalPage unchanged.
                            if (data.total == -1) {
                                code.onSuccess(new ArrayList<Invitation.InvitationData>());
                            } else {
                                // Paging state follows the page the server reports, not the page
                                // that was requested.
                                DriverCore.this.page = data.absolutepage;
                                DriverCore.this.totalPage = data.pagecount;
                                // The server's page number picks the callback: page 1 goes to
                                // onSuccess, later pages to onMoreSuccess.
                                if (data.absolutepage == 1) {
                                    code.onSuccess(data.rows);
                                } else {
                                    code.onMoreSuccess(data.rows);
                                }
                            }
                        }
                    }, new ErrorAction(code));
        }
    }
}
