/*
 * Backs posting and browsing of freight messages: it fetches a message's details, publishes a new
 * message, keeps the local publish history, pages through a message's view records, and parses
 * recognized text into a route or a keyword. Server calls go through MpcService and report to a
 * listener wrapped by ViewListenerProxy.proxy. Local work reads and writes PublishBoxHistory rows
 * through the greenDAO session, usually on a new thread with the result observed on the Android
 * main thread. publish stores the server's id and hash on a row with state 0;
 * loadPublishingMessage lists state-0 rows, and updateMessageState sends the id and hash back. The
 * session field carries paging state between the two view-record loaders.
 */
package com.cyderia.core;

import android.text.TextUtils;

import com.cyderia.core.listener.ActionListener;
import com.cyderia.core.listener.ErrorAction;
import com.cyderia.core.listener.ListListener;
import com.cyderia.core.listener.ViewListenerProxy;
import com.cyderia.data.database.DaoManager;
import com.cyderia.data.database.dao.DaoSession;
import com.cyderia.data.database.dao.PublishBoxHistoryDao;
import com.cyderia.data.database.module.PublishBoxHistory;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.MessageInfo;
import com.cyderia.data.module.RecognizeParseResult;
import com.cyderia.data.module.SearchItem;
import com.cyderia.data.module.User;
import com.cyderia.data.module.VisitedItem;
import com.cyderia.data.remote.mpc.MpcService;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.mpc.MpcResult;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @Description: 消息
 */
public class MessageCore {

    /**
     * Key in a successful view-record response whose string value is kept in the session field and
     * sent back to fetch the next page.
     */
    private static final String SESSION = "session";

    /**
     * Paging token from the most recent successful view-record response. It is null until one
     * arrives, and it is shared by every message id, so getMessageVisitedMore continues whichever
     * list was loaded last.
     */
    private String session;

    /**
     * 获取消息详情
     */
    public void getMessage(SearchItem searchItem, ActionListener<MessageInfo> actionListener) {
        // The wrapped listener, not the caller's, receives every result and error below.
        final ActionListener<MessageInfo> listener = ViewListenerProxy.proxy(actionListener);
        Observable<MpcResult> observable = MpcService.getMessage(searchItem.id, searchItem.content);
        observable.subscribe(new Action1<MpcResult>() {
            @Override
            public void call(MpcResult mpcResult) {
                if (mpcResult.isOk()) {
                    MessageInfo messageInfo = mpcResult.asResult(MessageInfo.class);
                    listener.onSuccess(messageInfo);
                } else {
                    // The server's error code is replaced by 0 here, and only the message built by
                    // getFailReason reaches the listener.
                    listener.onError(0, getFailReason(mpcResult.getErrCode(), mpcResult.getErrMsg()));
                }
            }
        }, new ErrorAction(listener));
    }

    /**
     * Builds an HTML fragment that explains why contact details could not be shown, chosen by the
     * server error code and refined by the current user's type and authentication and by the last
     * known location. It assumes UserManager.getUser returns a user; locationMessage may be null
     * and is checked before use.
     */
    private String getFailReason(int err, String errMsg) {
        User user = UserManager.getUser();
        LocationMessage locationMessage = LastData.getLocationMessage();
        StringBuilder sb = new StringBuilder();
        // The text opens in a red font. Each green action label first closes the red font and then
        // reopens it, and the single closing tag at the end closes whichever red font is still
        // open.
        sb.append("<font color='red'>无法获得联系方式与用户信息；");
        switch (err) {
            case 1:
                sb.append("因为信息已失效或已被删除");
                break;
            case 2:
                sb.append("因为发布者失效、所有相关信息已被删除");
                break;
            case 3:
                // Case 3 text depends on user type: type 1 gets the registered-city rule, and any
                // other type is split by authentication and then by whether a valid location
                // exists.
                if (user.getUserType() == 1) {
                    sb.append("货站类用户定位在注册城市时才能查看外地信息；");
                    if (locationMessage != null && locationMessage.isValid()) {
                        sb.append("当前位置：").append(locationMessage.getLocName()).append("，注册城市：").append(MpcHelper.siteIdToName(user.usersite));
                    } else {
                        sb.append("不能获得当前位置，请检查手机设置；可以点击</font><font color='#45c01a'>重新定位</font><font color='red'>，重新获取信息。");
                    }
                } else {
                    if (user.isAuth()) {
                        if (locationMessage != null && locationMessage.isValid()) {
                            sb.append("车主类认证用户不能长时间停留在单个地区不移动；当前定位：").append(locationMessage.getLocName());
                            sb.append("，未移动天数：").append(user.getStayDay());
                        } else {
                            sb.append("车主类认证用户必须提供定位；不能获得当前位置，请检查手机设置；可以点击</font><font color='#45c01a'>重新定位</font><font color='red'>，重新获取信息。");
                        }
                    } else {
                        sb.append("车主类用户未认证时不能查看非注册城市信息；可以点击</font><font color='#45c01a'>去认证</font><font color='red'>，提升用户级别。");
                    }
                }
                break;
            case 4:
                sb.append("已达到当前用户能查看的最大信息条数");
                // Extra hints are added only for users whose type is not 1. Unauthenticated users
                // get an authenticate hint; authenticated type-3 users get an upgrade hint if free
                // or the agent's site and phone if primary; any other authenticated user gets no
                // extra text.
                if (user.getUserType() != 1) {
                    if (!user.isAuth()) {
                        sb.append("，认证可以提高查看条数，点击</font><font color='#45c01a'>去认证</font><font color='red'>，提升用户级别。");
                    } else if (user.getUserType() == 3) {
                        if (user.isFreeUser()) {
                            sb.append("，你可以点击</font><font color='#45c01a'>去升级</font><font color='red'>，提升用户级别。\n");
                        } else if (user.isPrimaryUser()) {
                            sb.append("，你可以联系所属管理单位，更改用户级别，提高查看条数与权限\n")
                                    .append(user.getAgentSite())
                                    .append(user.getAgentTel());
                        }
                    }
                }
                break;
            case 5:
                sb.append("已达到当前用户能查看的最大城市个数");
                break;
            default:
                // err and errMsg are joined with no separator, so code 7 with message "x" shows as
                // "(7x)".
                sb.append("可能是网络问题("+err+errMsg+")，</font><font color='#45c01a'>点击重新获取");
                break;
        }
        // Closes the red font opened at the start, or the one reopened after a green label.
        sb.append("</font>");
        return sb.toString();
    }

    /**
     * 发布消息
     */
    public void publish(final int cat, final PublishBoxHistory msg, ActionListener<Void> actionListener) {
        // cat must be set before formatContent runs, because formatContent picks its prefix and
        // route layout from getCat.
        msg.setCat(cat);
        msg.setContent(formatContent(msg));
        msg.setPutTime(System.currentTimeMillis());
        // State 0 is the value loadPublishingMessage queries, so a published row shows up there
        // after its insert.
        msg.setState(0);
        User user = UserManager.getUser();
        // The user's contacts are joined with commas and no trailing separator, e.g. ["a","b"]
        // becomes "a,b"; an empty array gives an empty string.
        String[] contact = user.getContacts();
        StringBuilder phone = new StringBuilder();
        for (int i = 0; i < contact.length; i++) {
            phone.append(contact[i]);
            if (i != contact.length - 1) {
                phone.append(",");
            }
        }
        int time = 0;
        int times = 0;
        // Auto messages are sent with time 3 and times 100; all others send 0 for both.
        if (msg.getIsAuto()) {
            time = 3;
            times = 100;
        }
        final ActionListener<Void> listener = ViewListenerProxy.proxy(actionListener);
        // Route ids and content go to the server; the local row is written only after the server
        // answers with a nonzero id.
        Observable<MpcResult> observable = MpcService.publish(msg.getCat(), msg.getFrom(), msg.getTo(), msg.getContent(), phone.toString(), time, times);
        observable.subscribe(new Action1<MpcResult>() {
            @Override
            public void call(MpcResult mpcResult) {
                if (mpcResult.isOk()) {
                    long id = mpcResult.getLongValue("id");
                    // An id of 0 in a successful result means the server rejected the post as a
                    // recent duplicate, so nothing is stored.
                    if (id == 0) {
                        listener.onError(0, "相同的信息在最近发布成功，本次发布被取消");
                    } else {
                        // The returned id and hash are kept on the row because updateMessageState
                        // later sends both back to identify this message on the server.
                        int hash = mpcResult.getIntValue("hash");
                        msg.setId(id);
                        msg.setHash(hash);
                        DaoSession session = DaoManager.getDaoSession();
                        PublishBoxHistoryDao dao = session.getPublishBoxHistoryDao();
                        // The insert runs on whatever thread delivers the server result, before
                        // the listener is told of success.
                        dao.insert(msg);
                        listener.onSuccess(null);
                    }
                } else {
                    // Unlike getMessage, the server's own error code and message are passed
                    // through unchanged.
                    listener.onError(mpcResult.getErrCode(), mpcResult.getErrMsg());
                }
            }
        }, new ErrorAction(listener));
    }

    /**
     * Builds the message text in a fixed order: a category tag, load time, the route (whose layout
     * depends on category), load, freight, remark. Each part ends with a comma, and the last comma
     * becomes a period.
     */
    private String formatContent(PublishBoxHistory msg) {
        StringBuilder sb = new StringBuilder();
        if (msg.getCat() == 4) {
            sb.append("[出口]");
        } else if (msg.getCat() == 20) {
            sb.append("[进口]");
        } else if (msg.getCat() == 36) {
            sb.append("[转运]");
        } else if (msg.getCat() == 5) {
            sb.append("[散货]");
        }
        if (!TextUtils.isEmpty(msg.getLoadTime())) {
            sb.append(msg.getLoadTime());
        }
        if (!TextUtils.isEmpty(msg.getLoadSubTime())) {
            sb.append(msg.getLoadSubTime());
        }
        // A comma is added only when a tag or load time was written, so content never starts with
        // a bare comma.
        if (sb.length() > 0) {
            sb.append(",");
        }
        // msgloc is the user's own location id. When a place equals it and has an address, the
        // city name is left out and only the address is written.
        int local = UserManager.getUser().msgloc;
        if (msg.getCat() == 4) {
            if (!TextUtils.isEmpty(msg.getTakeAddress())) {
                // For cat 4 the pickup part appears only when a take address is given; the text
                // reads pickup, loading, then destination.
                if (msg.getTake() == local && !TextUtils.isEmpty(msg.getTakeAddress())) {
                    sb.append(msg.getTakeAddress()).append("提箱,");
                } else {
                    sb.append(MpcHelper.locIdToName(msg.getTake())).append(msg.getTakeAddress()).append("提箱,");
                }
            }
            // With from equal to msgloc and fromAddress "A", this gives "A装箱,"; otherwise the city
            // name from locIdToName is written before the address.
            if (msg.getFrom() == local && !TextUtils.isEmpty(msg.getFromAddress())) {
                sb.append(msg.getFromAddress()).append("装箱,");
            } else {
                sb.append(MpcHelper.locIdToName(msg.getFrom())).append(msg.getFromAddress()).append("装箱,");
            }
            if (msg.getTo() == local && !TextUtils.isEmpty(msg.getToAddress())) {
                sb.append("到").append(msg.getToAddress()).append(",");
            } else {
                sb.append("到").append(MpcHelper.locIdToName(msg.getTo())).append(msg.getToAddress()).append(",");
            }
        } else if (msg.getCat() == 20) {
            // Cat 20 orders the route as origin, destination, then an optional return location;
            // the origin has no comma of its own, so it runs straight into the "到" part.
            if (msg.getFrom() == local && !TextUtils.isEmpty(msg.getFromAddress())) {
                sb.append(msg.getFromAddress());
            } else {
                sb.append(MpcHelper.locIdToName(msg.getFrom())).append(msg.getFromAddress());
            }
            if (msg.getTo() == local && !TextUtils.isEmpty(msg.getToAddress())) {
                sb.append("到").append(msg.getToAddress()).append(",");
            } else {
                sb.append("到").append(MpcHelper.locIdToName(msg.getTo())).append(msg.getToAddress()).append(",");
            }
            if (!TextUtils.isEmpty(msg.getTakeAddress())) {
                if (msg.getTake() == local && !TextUtils.isEmpty(msg.getTakeAddress())) {
                    sb.append(msg.getTakeAddress()).append("还箱,");
                } else {
                    sb.append(MpcHelper.locIdToName(msg.getTake())).append(msg.getTakeAddress()).append("还箱,");
                }
            }
        } else if (msg.getCat() == 36) {
            // Cat 36 uses only the two address strings, with no city names and no msgloc check.
            sb.append(msg.getFromAddress());
            sb.append("到").append(msg.getToAddress()).append(",");
        } else if (msg.getCat() == 5) {
            // Cat 5 always writes city names and adds an address only when one is set, e.g.
            // "CityA->CityBAddr,".
            String startCity = MpcHelper.locIdToName(msg.getFrom());
            if (!TextUtils.isEmpty(msg.getFromAddress())) {
                startCity += msg.getFromAddress();
            }
            String endCity = MpcHelper.locIdToName(msg.getTo());
            if (!TextUtils.isEmpty(msg.getToAddress())) {
                endCity += msg.getToAddress();
            }
            sb.append(startCity).append("->")
                    .append(endCity).append(",");
        }
        if (!TextUtils.isEmpty(msg.getLoad())) {
            sb.append(msg.getLoad()).append(msg.getLoadUnit()).append(",");
        }
        if (!TextUtils.isEmpty(msg.getFreight())) {
            sb.append("运费").append(msg.getFreight());
            if (!TextUtils.isEmpty(msg.getFreightUnit())) {
                sb.append(msg.getFreightUnit());
            }
            sb.append(",");
        }
        // Full-width commas in the remark are turned into ASCII commas so the content uses one
        // separator style.
        if (msg.getRemark() != null && !msg.getRemark().isEmpty()) {
            sb.append(msg.getRemark().replaceAll("，",",")).append(",");
        }
        // Removes the trailing comma left by the last part, so "...,运费100," ends as "...,运费100.".
        sb.deleteCharAt(sb.length() - 1);
        sb.append(".");
        return sb.toString();
    }

    /**
     * 加载正在发布的消息
     */
    public void loadPublishingMessage(ActionListener<List<PublishBoxHistory>> actionListener) {
        // The query runs on a new thread and the list arrives on the main thread; a failure goes
        // to ErrorAction instead of onSuccess.
        final ActionListener<List<PublishBoxHistory>> listener = ViewListenerProxy.proxy(actionListener);
        Observable<List<PublishBoxHistory>> observable = Observable.create(new Observable.OnSubscribe<List<PublishBoxHistory>>() {
            @Override
            public void call(Subscriber<? super List<PublishBoxHistory>> subscriber) {
                DaoSession session = DaoManager.getDaoSession();
                PublishBoxHistoryDao dao = session.getPublishBoxHistoryDao();
                // Selects rows still in state 0, newest put time first.
                List<PublishBoxHistory> data = dao.queryBuilder().where(PublishBoxHistoryDao.Properties.State.eq(0)).orderDesc(PublishBoxHistoryDao.Properties.PutTime).list();
                subscriber.onNext(data);
            }
        });
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PublishBoxHistory>>() {
                    @Override
                    public void call(List<PublishBoxHistory> t) {
                        listener.onSuccess(t);
                    }
                }, new ErrorAction(listener));
    }

    /**
     * 按状态、出发地、目的地和关键字加载消息
     */
    public void loadPublishedMessage(final int from, final int to, final List<String> key, final int state, ActionListener<List<PublishBoxHistory>> actionListener) {
        final ActionListener<List<PublishBoxHistory>> listener = ViewListenerProxy.proxy(actionListener);
        Observable<List<PublishBoxHistory>> observable = Observable.create(new Observable.OnSubscribe<List<PublishBoxHistory>>() {
            @Override
            public void call(Subscriber<? super List<PublishBoxHistory>> subscriber) {
                DaoSession session = DaoManager.getDaoSession();
                PublishBoxHistoryDao dao = session.getPublishBoxHistoryDao();
                QueryBuilder<PublishBoxHistory> qb = dao.queryBuilder();
                // The state filter is always applied; a from or to of 0 means that side is not
                // filtered.
                WhereCondition wc = PublishBoxHistoryDao.Properties.State.eq(state);
                if (from != 0) {
                    wc =  qb.and(wc, PublishBoxHistoryDao.Properties.From.eq(from));
                }
                if (to != 0) {
                    wc =  qb.and(wc, PublishBoxHistoryDao.Properties.To.eq(to));
                }
                // key must not be null; an empty list adds no keyword filter. Keywords are ORed as
                // substring matches and then ANDed with the rest, so from 5 with keys ["a","b"]
                // gives State AND From=5 AND (Content LIKE %a% OR Content LIKE %b%).
                if (key.size() > 0) {
                    WhereCondition wc2 = PublishBoxHistoryDao.Properties.Content.like("%" + key.get(0) + "%");
                    if (key.size() > 1) {
                        for (int i = 1; i < key.size(); i++) {
                            wc2 = qb.or(wc2, PublishBoxHistoryDao.Properties.Content.like("%" + key.get(i) + "%"));
                        }
                    }
                    wc = qb.and(wc, wc2);
                }
                // Rows are sorted newest first by put time.
                List<PublishBoxHistory> data = dao.queryBuilder()
                        .where(wc)
                        .orderDesc(PublishBoxHistoryDao.Properties.PutTime).list();
                subscriber.onNext(data);
            }
        });
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PublishBoxHistory>>() {
                    @Override
                    public void call(List<PublishBoxHistory> t) {
                        listener.onSuccess(t);
                    }
                }, new ErrorAction(listener));
    }

    /**
     * 常用信息
     */
    public void loadOftenPublishMessage(ActionListener<List<PublishBoxHistory>> actionListener) {
        final ActionListener<List<PublishBoxHistory>> listener = ViewListenerProxy.proxy(actionListener);
        Observable<List<PublishBoxHistory>> observable = Observable.create(new Observable.OnSubscribe<List<PublishBoxHistory>>() {
            @Override
            public void call(Subscriber<? super List<PublishBoxHistory>> subscriber) {
                DaoSession session = DaoManager.getDaoSession();
                PublishBoxHistoryDao dao = session.getPublishBoxHistoryDao();
                // Returns only rows marked as often-used, newest first, whatever their state.
                List<PublishBoxHistory> data = dao.queryBuilder()
                        .where(PublishBoxHistoryDao.Properties.IsOften.eq(true))
                        .orderDesc(PublishBoxHistoryDao.Properties.PutTime).list();
                subscriber.onNext(data);
            }
        });
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PublishBoxHistory>>() {
                    @Override
                    public void call(List<PublishBoxHistory> t) {
                        listener.onSuccess(t);
                    }
                }, new ErrorAction(listener));
    }


    /**
     * 修改消息状态
     */
    public void updateMessageState(final PublishBoxHistory msg, final int state, boolean isLocal, ActionListener<PublishBoxHistory> actionListener) {
        final ActionListener<PublishBoxHistory> listener = ViewListenerProxy.proxy(actionListener);

        // The cutoff is today's local midnight minus 7 hours, which is 17:00 of the previous day;
        // with midnight at 00:00 today, a message put at 16:59 yesterday counts as timed out.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long timeOutLine = c.getTimeInMillis() - 7 * 3600 * 1000;
        boolean isTimeOut = false;
        if (msg.getPutTime() < timeOutLine) {
            // 发布时间早于前一天17点，只修改本地状态
            isTimeOut = true;
        }
        // Timed-out messages and local-only updates skip the server. The row is updated and the
        // listener called synchronously on the calling thread.
        if (isTimeOut || isLocal) {
            msg.setState(state);
            DaoSession session = DaoManager.getDaoSession();
            PublishBoxHistoryDao dao = session.getPublishBoxHistoryDao();
            dao.update(msg);
            listener.onSuccess(msg);
            return;
        }
        // The server must accept the change first; only then are the local state and row updated,
        // so a server error leaves the row as it was.
        Observable<MpcResult> observable = MpcService.updateMessageState(msg.getId(), msg.getHash(), state);
        observable.subscribe(new Action1<MpcResult>() {
            @Override
            public void call(MpcResult mpcResult) {
                if (mpcResult.isOk()) {
                    msg.setState(state);
                    DaoSession session = DaoManager.getDaoSession();
                    PublishBoxHistoryDao dao = session.getPublishBoxHistoryDao();
                    dao.update(msg);
                    listener.onSuccess(msg);
                } else {
                    listener.onError(mpcResult.getErrCode(), mpcResult.getErrMsg());
                }
            }
        }, new ErrorAction(listener));
    }

    /**
     * 保存常用状态
     */
    public void saveOftenState(final PublishBoxHistory msg, ActionListener<PublishBoxHistory> actionListener) {
        final ActionListener<PublishBoxHistory> listener = ViewListenerProxy.proxy(actionListener);
        Observable<PublishBoxHistory> observable = Observable.create(new Observable.OnSubscribe<PublishBoxHistory>() {
            @Override
            public void call(Subscriber<? super PublishBoxHistory> subscriber) {
                // The flag is set on the caller's object on the background thread and then written
                // to its row; the same object is handed back.
                msg.setIsOften(true);
                DaoSession session = DaoManager.getDaoSession();
                PublishBoxHistoryDao dao = session.getPublishBoxHistoryDao();
                dao.update(msg);
                subscriber.onNext(msg);
            }
        });
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PublishBoxHistory>() {
                    @Override
                    public void call(PublishBoxHistory t) {
                        listener.onSuccess(t);
                    }
                }, new ErrorAction(listener));
    }

    /**
     * 删除常用状态
     */
    public void removeOftenState(final PublishBoxHistory msg, ActionListener<PublishBoxHistory> actionListener) {
        final ActionListener<PublishBoxHistory> listener = ViewListenerProxy.proxy(actionListener);
        Observable<PublishBoxHistory> observable = Observable.create(new Observable.OnSubscribe<PublishBoxHistory>() {
            @Override
            public void call(Subscriber<? super PublishBoxHistory> subscriber) {
                // Clears the often-used flag in the same way saveOftenState sets it; the row
                // stays, but loadOftenPublishMessage no longer returns it.
                msg.setIsOften(false);
                DaoSession session = DaoManager.getDaoSession();
                PublishBoxHistoryDao dao = session.getPublishBoxHistoryDao();
                dao.update(msg);
                subscriber.onNext(msg);
            }
        });
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PublishBoxHistory>() {
                    @Override
                    public void call(PublishBoxHistory t) {
                        listener.onSuccess(t);
                    }
                }, new ErrorAction(listener));
    }

    /**
     * 删除发布记录
     */
    public void deleteMessage(final PublishBoxHistory msg, ActionListener<PublishBoxHistory> actionListener) {
        final ActionListener<PublishBoxHistory> listener = ViewListenerProxy.proxy(actionListener);
        Observable<PublishBoxHistory> observable = Observable.create(new Observable.OnSubscribe<PublishBoxHistory>() {
            @Override
            public void call(Subscriber<? super PublishBoxHistory> subscriber) {
                DaoSession session = DaoManager.getDaoSession();
                PublishBoxHistoryDao dao = session.getPublishBoxHistoryDao();
                // Deletes only the local history row; no server call is made.
                dao.delete(msg);
                subscriber.onNext(msg);
            }
        });
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PublishBoxHistory>() {
                    @Override
                    public void call(PublishBoxHistory t) {
                        listener.onSuccess(t);
                    }
                }, new ErrorAction(listener));
    }

    /**
     * 获取消息的查看记录
     */
    public void getMessageVisited(long id, ListListener<VisitedItem> actionListener) {
        final ListListener<VisitedItem> listener = ViewListenerProxy.proxy(actionListener);
        // An empty session requests the first page; the token in the reply is saved for
        // getMessageVisitedMore.
        Observable<MpcResult> observable = MpcService.getMessageVisited("", id);
        observable.subscribe(new Action1<MpcResult>() {
            @Override
            public void call(MpcResult mpcResult) {
                if (mpcResult.isOk()) {
                    // Replacing session on each success makes the next getMessageVisitedMore
                    // continue from this page.
                    session = mpcResult.getStringValue(SESSION);
                    List<VisitedItem> items = mpcResult.asItemList(VisitedItem.class);
                    listener.onSuccess(items);
                } else {
                    listener.onError(mpcResult.getErrCode(), mpcResult.getErrMsg());
                }
            }
        }, new ErrorAction(listener));
    }

    /**
     * 用上次返回的 session 加载更多查看记录，没有 session 时从头加载
     */
    public void getMessageVisitedMore(long id, ListListener<VisitedItem> actionListener) {
        // With no token yet, this falls back to a first-page load, and the listener gets onSuccess
        // instead of onMoreSuccess.
        if (session == null) {
            getMessageVisited(id, actionListener);
            return;
        }
        final ListListener<VisitedItem> listener = ViewListenerProxy.proxy(actionListener);
        Observable<MpcResult> observable = MpcService.getMessageVisited(session, id);
        observable.subscribe(new Action1<MpcResult>() {
            @Override
            public void call(MpcResult mpcResult) {
                if (mpcResult.isOk()) {
                    // The token is advanced only on success, so a failed page can be retried with
                    // the same token.
                    session = mpcResult.getStringValue(SESSION);
                    List<VisitedItem> items = mpcResult.asItemList(VisitedItem.class);
                    listener.onMoreSuccess(items);
                } else {
                    listener.onError(mpcResult.getErrCode(), mpcResult.getErrMsg());
                }
            }
        }, new ErrorAction(listener));
    }

    /**
     * 解析识别结果
     *
     * @param result 识别内容
     */
    public void parseRecognizeResult(final String result, ActionListener<RecognizeParseResult> actionListener) {
        final ActionListener<RecognizeParseResult> listener = ViewListenerProxy.proxy(actionListener);
        Observable<RecognizeParseResult> observable = Observable.create(new Observable.OnSubscribe<RecognizeParseResult>() {
            @Override
            public void call(Subscriber<? super RecognizeParseResult> subscriber) {
                RecognizeParseResult data = new RecognizeParseResult();
                // Requires at least one character on each side of "到". Because "." does not match
                // line breaks, input that contains a newline goes to the keyword branch.
                Pattern pattern = Pattern.compile(".+到.+");
                Matcher matcher = pattern.matcher(result);
                if (matcher.matches()) {
                    // Splits at the first "到", so "A到B到C" gives start "A" and end "B到C", each
                    // looked up as a location id.
                    int index = result.indexOf("到");
                    String start = result.substring(0, index);
                    String end = result.substring(index + 1);
                    int from = MpcHelper.findLocationId(start);
                    int to = MpcHelper.findLocationId(end);
                    data.setFrom(from);
                    data.setTo(to);
                    subscriber.onNext(data);
                } else {
                    // Text that is not a route is passed on whole as a search key, with from and
                    // to left at their defaults.
                    data.setKey(result);
                    subscriber.onNext(data);
                }
            }
        });
        // Parsing runs on a new thread and the result is delivered on the main thread, as with the
        // database loaders.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RecognizeParseResult>() {
                    @Override
                    public void call(RecognizeParseResult t) {
                        listener.onSuccess(t);
                    }
                }, new ErrorAction(listener));
    }
}
