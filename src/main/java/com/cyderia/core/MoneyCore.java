/*
 * Sends wallet requests for the account, bank card, pay password, withdrawal, recharge,
 * information-fee orders and notices, and reports each result to a listener on the main thread.
 * Each public method fills a MoneyBody from createBody and passes it to request. When the stored
 * SId is empty or the daily login is due, request first logs in, saves the login reply and only
 * then sends the body to the user, business or data endpoint that send picks. Replies are mapped
 * by requestVoid, requestInfo, requestDetail or an inline callback: isOk goes to onSuccess,
 * anything else to onError with the result code and info. The two page counters are shared state,
 * moved forward only by successful list loads.
 */
package com.cyderia.core;

import com.alibaba.fastjson.JSON;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.core.listener.ErrorAction;
import com.cyderia.core.listener.ListListener;
import com.cyderia.core.listener.ViewListenerProxy;
import com.cyderia.data.local.preferences.MoneyData;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.BankCard;
import com.cyderia.data.module.BankCardInfo;
import com.cyderia.data.module.CardBankResult;
import com.cyderia.data.module.MoneyBody;
import com.cyderia.data.module.MoneyCheckUserResult;
import com.cyderia.data.module.MoneyResult;
import com.cyderia.data.module.Notification;
import com.cyderia.data.module.Order;
import com.cyderia.data.module.SearchItem;
import com.cyderia.data.module.User;
import com.cyderia.data.remote.net.MoneyService;
import com.cyderia.data.remote.net.RetrofitHelper;
import com.cyderia.data.remote.net.body.RetrofitJsonBody;
import com.cyderia.lib.util.PayPasswordUtil;
import com.cyderia.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 钱包业务：账户、银行卡、支付密码、信息费订单和通知。
 * 每天第一次请求前先登录钱包服务，取得 SId。
 */
public class MoneyCore {

    /**
     * Endpoint selectors for request and send; send routes any value other than SERVER_BUSINESS or
     * SERVER_DATA to the user endpoint.
     */
    private static final int SERVER_USER = 0;
    private static final int SERVER_BUSINESS = 1;
    private static final int SERVER_DATA = 2;

    /**
     * Last page loaded successfully. Each starts at 0, so a call with first=false before any load
     * asks for page 1. orderPage is one counter for every order state.
     */
    private int notificationPage;
    private int orderPage;

    //检查是否有新运单
    public void checkHasNewOrder(ActionListener<Integer> listener) {
        // The proxied listener is also handed to ErrorAction, so network failures reach the same
        // wrapper as server errors.
        final ActionListener<Integer> ui = ViewListenerProxy.proxy(listener);
        MoneyBody body = createBody("CheckNewOrder");
        request(SERVER_DATA, body).subscribe(new Action1<MoneyResult>() {
            @Override
            public void call(MoneyResult result) {
                if (result.isOk()) {
                    ui.onSuccess(result.count);
                } else {
                    ui.onError(result.result, result.info);
                }
            }
        }, new ErrorAction(ui));
    }

    //检查信息是否可以支付信息费
    public void checkOrderState(SearchItem item, ActionListener<Void> listener) {
        MoneyBody body = createBody("CheckOrderState");
        // The server receives the message id as text.
        body.MsgId = String.valueOf(item.id);
        body.MsgContent = item.content;
        requestVoid(SERVER_BUSINESS, body, listener);
    }

    //身份核查
    public void checkIdentity(String password, String realName, String id, String key, ActionListener<Void> listener) {
        MoneyBody body = createBody("CheckIdentity");
        // The pay password is encoded with PayPasswordUtil before it goes into the body, as in
        // every method here that sends one.
        body.PayPwd = PayPasswordUtil.EncodePayPassword(password);
        body.RealName = realName;
        body.IDCardNo = id;
        body.App = key;
        requestVoid(SERVER_BUSINESS, body, listener);
    }

    //检查收款人
    public void checkUser(String username, ActionListener<MoneyCheckUserResult> listener) {
        MoneyBody body = createBody("CheckUser");
        body.UserNameTo = username;
        // requestDetail treats an ok reply with an empty detail as an error.
        requestDetail(SERVER_USER, body, MoneyCheckUserResult.class, listener);
    }

    //根据卡号查询开户行
    public void getBankInfo(String cardNo, String provinceName, String cityName, boolean isCounty, ActionListener<CardBankResult> listener) {
        final ActionListener<CardBankResult> ui = ViewListenerProxy.proxy(listener);
        MoneyBody body = createBody("GetBankInfo");
        // This call does not go through request, so no login runs first; whatever SId is stored at
        // this moment is sent.
        body.SId = MoneyData.getMoneySID();
        body.BankNo = cardNo;
        body.ProvinceName = provinceName;
        body.CityName = cityName;
        // Type is 1 for a county lookup and 0 otherwise.
        body.Type = isCounty ? 1 : 0;
        MoneyService service = RetrofitHelper.create(MoneyService.class);
        // This goes to the tools endpoint, and the reply is a CardBankResult with ret and message
        // instead of a MoneyResult.
        service.postDataWithTools(RetrofitJsonBody.create().setJson(body).build())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CardBankResult>() {
                    @Override
                    public void call(CardBankResult result) {
                        // Success needs ret 1 and non-null rows. A ret of 1 with missing rows is
                        // reported as onError(1, message).
                        if (result.ret == 1 && result.data != null && result.data.rows != null) {
                            ui.onSuccess(result);
                        } else {
                            ui.onError(result.ret, result.message);
                        }
                    }
                }, new ErrorAction(ui));
    }

    //绑定银行卡
    public void bindBankCard(BankCardInfo cardInfo, ActionListener<BankCard> listener) {
        final ActionListener<BankCard> ui = ViewListenerProxy.proxy(listener);
        MoneyBody body = createBody("BindBankCard");
        body.BankName = cardInfo.bankName;
        body.BankNo = cardInfo.number;
        body.BankMobile = cardInfo.mobile;
        body.BankFullName = cardInfo.subBankName;
        body.BankCode = cardInfo.subBankCode;
        body.RealName = cardInfo.user;
        body.IDCardNo = cardInfo.userIdentity;

        // The fallback card is built from the input and used when the server succeeds without a
        // detail. It leaves out the sub-bank name and code.
        final BankCard card = new BankCard();
        card.BankName = cardInfo.bankName;
        card.BankNo = cardInfo.number;
        card.BankMobile = cardInfo.mobile;
        card.RealName = cardInfo.user;
        request(SERVER_USER, body).subscribe(new Action1<MoneyResult>() {
            @Override
            public void call(MoneyResult result) {
                if (result.isOk()) {
                    // When the server returns its own card JSON, that card takes priority over the
                    // local one.
                    if (result.detail != null && result.detail.length() > 0) {
                        ui.onSuccess(JSON.parseObject(result.detail, BankCard.class));
                    } else {
                        ui.onSuccess(card);
                    }
                } else {
                    ui.onError(result.result, result.info);
                }
            }
        }, new ErrorAction(ui));
    }

    //获取已绑定的银行卡，没有绑定时返回null
    public void getBankCard(ActionListener<BankCard> listener) {
        final ActionListener<BankCard> ui = ViewListenerProxy.proxy(listener);
        MoneyBody body = createBody("GetBankCard");
        request(SERVER_USER, body).subscribe(new Action1<MoneyResult>() {
            @Override
            public void call(MoneyResult result) {
                if (result.isOk()) {
                    if (result.detail != null && result.detail.length() > 0) {
                        ui.onSuccess(JSON.parseObject(result.detail, BankCard.class));
                    } else {
                        // A null card is a success that means no card is bound, not an error.
                        ui.onSuccess(null);
                    }
                } else {
                    ui.onError(result.result, result.info);
                }
            }
        }, new ErrorAction(ui));
    }

    //设置支付密码，首次设置时原密码为空
    public void setPayPassword(String oldPassword, String newPassword, ActionListener<Void> listener) {
        MoneyBody body = createBody("SetPayPwd");
        // A null or empty old password leaves PayPwd unset, which marks a first-time setting.
        if (oldPassword != null && oldPassword.length() > 0) {
            body.PayPwd = PayPasswordUtil.EncodePayPassword(oldPassword);
        }
        body.PwdNew = PayPasswordUtil.EncodePayPassword(newPassword);
        requestVoid(SERVER_USER, body, listener);
    }

    //提现，未认证时返回false
    public void takeMoney(String money, String password, ActionListener<Boolean> listener) {
        final ActionListener<Boolean> ui = ViewListenerProxy.proxy(listener);
        MoneyBody body = createBody("TakeMoney");
        // The amount is sent in cents, so "12.34" becomes 1234.
        body.Cny = toCent(money);
        body.PayPwd = PayPasswordUtil.EncodePayPassword(password);
        request(SERVER_BUSINESS, body).subscribe(new Action1<MoneyResult>() {
            @Override
            public void call(MoneyResult result) {
                if (result.isOk()) {
                    ui.onSuccess(true);
                } else if (result.result == 4) {
                    ui.onSuccess(false);
                } else {
                    ui.onError(result.result, result.info);
                }
            }
        }, new ErrorAction(ui));
    }

    //账户余额，info为余额（分）
    public void loadAccount(ActionListener<MoneyResult> listener) {
        // The whole MoneyResult is passed on, and the caller reads the balance in cents from info.
        final ActionListener<MoneyResult> ui = ViewListenerProxy.proxy(listener);
        MoneyBody body = createBody("GetAccount");
        request(SERVER_USER, body).subscribe(new Action1<MoneyResult>() {
            @Override
            public void call(MoneyResult result) {
                if (result.isOk()) {
                    ui.onSuccess(result);
                } else {
                    ui.onError(result.result, result.info);
                }
            }
        }, new ErrorAction(ui));
    }

    //充值，返回微信支付参数
    public void recharge(String money, String appId, ActionListener<String> listener) {
        MoneyBody body = createBody("Recharge");
        body.Cny = toCent(money);
        body.App = appId;
        // Payment type 1 with trade type "APP" is fixed here. requestInfo returns result.info, the
        // payment parameters.
        body.PayType = 1;
        body.TradeType = "APP";
        requestInfo(SERVER_BUSINESS, body, listener);
    }

    //订单详情
    public void getOrderDetail(String number, ActionListener<Order> listener) {
        MoneyBody body = createBody("GetOrderDetail");
        body.TNumber = number;
        requestDetail(SERVER_DATA, body, Order.class, listener);
    }

    //修改订单状态，成功返回新的状态
    public void changeOrderState(String number, final int state, String remark, boolean isRefund, ActionListener<Integer> listener) {
        final ActionListener<Integer> ui = ViewListenerProxy.proxy(listener);
        MoneyBody body = createBody("ChangeOrderState");
        body.TNumber = number;
        body.TState = state;
        body.Remarks = remark;
        body.Refund = isRefund ? 1 : 0;
        request(SERVER_BUSINESS, body).subscribe(new Action1<MoneyResult>() {
            @Override
            public void call(MoneyResult result) {
                if (result.isOk()) {
                    // On success the listener gets the state it asked for, not a value read from
                    // the reply.
                    ui.onSuccess(state);
                } else {
                    ui.onError(result.result, result.info);
                }
            }
        }, new ErrorAction(ui));
    }

    //生成信息费订单号
    public void getTNumber(String money, MoneyCheckUserResult user, SearchItem item, String remark, ActionListener<String> listener) {
        MoneyBody body = createBody("GetTNumber");
        body.Cny = toCent(money);
        // user and item must be non-null; their fields are read without checks.
        body.UserNameTo = user.UserName;
        body.UniKeyTo = user.UniKeyTo;
        body.RealName = user.RealName;
        body.MsgId = String.valueOf(item.id);
        body.MsgContent = item.content;
        body.MsgCityCode = item.from;
        body.Remarks = remark;
        requestInfo(SERVER_BUSINESS, body, listener);
    }

    //支付信息费，payType 1微信 2余额
    public void payMoney(String money, String number, String remark, String password, int payType, String key, ActionListener<String> listener) {
        MoneyBody body = createBody("PayMoney");
        body.Cny = toCent(money);
        body.TNumber = number;
        body.Remarks = remark;
        // A null or empty password leaves PayPwd unset.
        if (password != null && password.length() > 0) {
            body.PayPwd = PayPasswordUtil.EncodePayPassword(password);
        }
        body.PayType = payType;
        body.App = key;
        requestInfo(SERVER_BUSINESS, body, listener);
    }

    //通知列表，first为true时加载第一页
    public void loadNotification(int pageSize, final boolean first, ListListener<Notification> listener) {
        final ListListener<Notification> ui = ViewListenerProxy.proxy(listener);
        // first=true asks for page 1, otherwise the page after the last one loaded. For example,
        // after pages 1 and 2 the next call asks for 3, and if it fails a retry asks for 3 again.
        final int page = first ? 1 : notificationPage + 1;
        MoneyBody body = createBody("GetNotice");
        body.PNo = page;
        body.PSize = pageSize;
        request(SERVER_DATA, body).subscribe(new Action1<MoneyResult>() {
            @Override
            public void call(MoneyResult result) {
                if (result.isOk()) {
                    // The counter moves only inside the success branch, on the main thread.
                    notificationPage = page;
                    // parseList turns a null or empty list into an empty ArrayList, so the
                    // listener gets a list, not null.
                    List<Notification> list = parseList(result.list, Notification.class);
                    if (first) {
                        ui.onSuccess(list);
                    } else {
                        ui.onMoreSuccess(list);
                    }
                } else {
                    ui.onError(result.result, result.info);
                }
            }
        }, new ErrorAction(ui));
    }

    //某个状态的订单列表，first为true时加载第一页
    public void loadOrder(int state, int pageSize, final boolean first, ListListener<Order> listener) {
        final ListListener<Order> ui = ViewListenerProxy.proxy(listener);
        // Paging works as in loadNotification. Because orderPage is shared, loading a different
        // state without first=true continues from the previous state's page.
        final int page = first ? 1 : orderPage + 1;
        MoneyBody body = createBody("GetOrderList");
        body.State = state;
        body.PNo = page;
        body.PSize = pageSize;
        request(SERVER_DATA, body).subscribe(new Action1<MoneyResult>() {
            @Override
            public void call(MoneyResult result) {
                if (result.isOk()) {
                    orderPage = page;
                    List<Order> list = parseList(result.list, Order.class);
                    if (first) {
                        ui.onSuccess(list);
                    } else {
                        ui.onMoreSuccess(list);
                    }
                } else {
                    ui.onError(result.result, result.info);
                }
            }
        }, new ErrorAction(ui));
    }

    ///////////////////////////////////////////////////////////////////////////
    // help method.
    ///////////////////////////////////////////////////////////////////////////

    private MoneyBody createBody(String act) {
        // act names the server operation. UserName is filled from the logged-in user and stays
        // unset when there is none.
        MoneyBody body = new MoneyBody(act);
        User user = UserManager.getUser();
        if (user != null) {
            body.UserName = user.username;
        }
        return body;
    }

    /**
     * Success is reported as onSuccess(null); only the failure path carries data.
     */
    private void requestVoid(int server, MoneyBody body, ActionListener<Void> listener) {
        final ActionListener<Void> ui = ViewListenerProxy.proxy(listener);
        request(server, body).subscribe(new Action1<MoneyResult>() {
            @Override
            public void call(MoneyResult result) {
                if (result.isOk()) {
                    ui.onSuccess(null);
                } else {
                    ui.onError(result.result, result.info);
                }
            }
        }, new ErrorAction(ui));
    }

    /**
     * Success hands back result.info as the payload string.
     */
    private void requestInfo(int server, MoneyBody body, ActionListener<String> listener) {
        final ActionListener<String> ui = ViewListenerProxy.proxy(listener);
        request(server, body).subscribe(new Action1<MoneyResult>() {
            @Override
            public void call(MoneyResult result) {
                if (result.isOk()) {
                    ui.onSuccess(result.info);
                } else {
                    ui.onError(result.result, result.info);
                }
            }
        }, new ErrorAction(ui));
    }

    private <T> void requestDetail(int server, MoneyBody body, final Class<T> type, ActionListener<T> listener) {
        final ActionListener<T> ui = ViewListenerProxy.proxy(listener);
        request(server, body).subscribe(new Action1<MoneyResult>() {
            @Override
            public void call(MoneyResult result) {
                // Success needs a non-empty detail. Otherwise onError gets the reply's own result
                // code and info, even when isOk was true.
                if (result.isOk() && result.detail != null && result.detail.length() > 0) {
                    ui.onSuccess(JSON.parseObject(result.detail, type));
                } else {
                    ui.onError(result.result, result.info);
                }
            }
        }, new ErrorAction(ui));
    }

    /**
     * 需要时先登录钱包服务（每天一次），登录失败时直接返回登录的结果。
     */
    private Observable<MoneyResult> request(final int server, final MoneyBody body) {
        // A new service instance is built on each call.
        final MoneyService service = RetrofitHelper.create(MoneyService.class);
        Observable<MoneyResult> observable;
        String sid = MoneyData.getMoneySID();
        // A login runs when the daily login time has come or no SId is stored.
        if (MoneyData.isTimeLoginMoney() || sid == null || sid.length() == 0) {
            MoneyBody loginBody = createBody("Login");
            User user = UserManager.getUser();
            if (user != null) {
                // Credentials come from the current user. Without one, the login is sent without
                // them.
                loginBody.Pwd = user.password;
                loginBody.UniKey = user.userident;
                loginBody.RealName = user.realname;
            }
            loginBody.App = "ydt";
            // Login always goes to the user endpoint. flatMap chains the real request after the
            // login reply.
            observable = service.postDataWithUser(RetrofitJsonBody.create().setJson(loginBody).build())
                    .flatMap(new Func1<MoneyResult, Observable<MoneyResult>>() {
                        @Override
                        public Observable<MoneyResult> call(MoneyResult result) {
                            if (!result.isOk()) {
                                // A failed login reply replaces the real response, so callers see
                                // the login's result code and info.
                                return Observable.just(result);
                            }
                            // The login reply is stored before send, because send reads the SId
                            // from MoneyData at that moment.
                            MoneyData.saveLoginMoneyResult(result.info, result.isPayPwd, result.rate);
                            return send(service, server, body);
                        }
                    });
        } else {
            observable = send(service, server, body);
        }
        // Both the login and the request run on a new thread, and results arrive on the main
        // thread.
        return observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<MoneyResult> send(MoneyService service, int server, MoneyBody body) {
        // The SId is read here, at send time, not in createBody, so a request that follows a login
        // carries the value just saved.
        body.SId = MoneyData.getMoneySID();
        RetrofitJsonBody jsonBody = RetrofitJsonBody.create().setJson(body);
        switch (server) {
            case SERVER_BUSINESS:
                return service.postDataWithBusiness(jsonBody.build());
            case SERVER_DATA:
                return service.postDataWithData(jsonBody.build());
            default:
                return service.postDataWithUser(jsonBody.build());
        }
    }

    private <T> List<T> parseList(String json, Class<T> clazz) {
        // Null or empty JSON gives a new empty list instead of a parse call.
        if (json == null || json.length() == 0) {
            return new ArrayList<>();
        }
        return JSON.parseArray(json, clazz);
    }

    //元转换为分
    private int toCent(String money) {
        // Rounding instead of truncating keeps a value such as "19.99", whose float product can
        // fall just below 1999, at 1999 cents.
        return Math.round(StringUtil.parseFloat(money) * 100);
    }
}
