/*
 * Runs as a bound Android service that takes requests over a Messenger, turns each one into a call
 * on the native MpClnt client, and sends the JSON reply back to the caller. Every request and the
 * periodic heartbeat are handled on one HandlerThread, so the shared reply id and the saved login
 * data are touched from that thread only. handleData gets a per-action handler from findHandler.
 * If a non-login call fails with one of the session error codes, handleData logs in again with the
 * stored credentials and repeats the call once. Each login request saves its credentials and
 * starts the heartbeat 3 seconds later, which then repeats every 10 seconds.
 */
package com.cyderia.mpc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.cyderia.lib.util.FileUtils;
import com.cyderia.lib.util.LogUtil;

public class MpcServer extends Service {

    /**
     * Action codes read from MpcData.action. findHandler maps each one to its handler, and an
     * unknown code gets a null reply.
     */
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_UPDATE_LOCATION = 2;
    public static final int ACTION_SEARCH = 3;
    public static final int ACTION_SEARCH_REFRESH = 4;
    public static final int ACTION_SEARCH_MORE = 5;
    public static final int ACTION_GET_MESSAGE = 6;
    public static final int ACTION_GET_USER_INFO = 7;
    public static final int ACTION_PUBLISH = 8;
    public static final int ACTION_UPDATE_MESSAGE_STATE = 9;
    public static final int ACTION_GET_MESSAGE_VISITED = 10;
    public static final int ACTION_GET_NEARBY = 11;
    public static final int ACTION_GET_NEARBY_MORE = 12;
    public static final int ACTION_GET_USER_DETAIL = 13;
    public static final int ACTION_GET_USER_DETAIL_FREE = 14;

    private static final String MPC_THREAD_NAME = "mpc-server-thread";

    /**
     * Holds no state; only tickTimer calls it.
     */
    private TickHandler tickHandler = new TickHandler();

    /**
     * Credentials from the last login request, or loaded from preferences on the first re-login.
     * Null until one of these happens.
     */
    private MpcData loginData;

    /** the id of the request being handled, sent back with its reply */
    private int replyId;

    /** Requests and the heartbeat run on this thread, one at a time. */
    private HandlerThread handlerThread = new HandlerThread(MpcServer.MPC_THREAD_NAME);

    {
        // Started in an instance initializer so the looper exists before onBind and the tickTimer
        // field initializer call getLooper. Field initializers and this block run in textual
        // order, so this block must stay above the tickTimer field.
        handlerThread.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initializes the native client once per service creation. tryReLogin repeats this only
        // for error code -2.
        MpClnt.Init2(getApplication(), "", 1);

        System.err.println("创建Mpc服务");
        LogUtil.start(FileUtils.getLogFilePath(this) + "connect.log");

    }

    @Override
    public void onDestroy() {
        // Cancels any pending heartbeat before the log is closed.
        tickTimer.removeCallbacksAndMessages(null);
        LogUtil.stop();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets its own Handler, but all of them share handlerThread's looper, so
        // requests from every client are processed one after another.
        Handler handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                System.err.println("Mpc请求");
                MpcData data = MpcPackage.unpack(msg.getData());
                // Kept in a field because notifyResult reads it. This holds together only because
                // requests never overlap on the single thread.
                replyId = msg.arg1;
                // msg.replyTo is the client's Messenger. The reply is sent there with the same
                // arg1, so the client can match it to its request.
                handleData(data, msg.replyTo);
            }
        };
        Messenger messenger = new Messenger(handler);
        return messenger.getBinder();
    }

    public void handleData(MpcData data, Messenger messenger) {
        // A request that could not be unpacked still gets a reply, carrying a null result and the
        // request id.
        if (data == null) {
            notifyResult(null, messenger);
            return;
        }

        MpcHandler mpcHandler = findHandler(data);

        if (mpcHandler == null) {
            notifyResult(null, messenger);
            return;
        }

        // The handler's raw JSON string is wrapped so its error code can be checked.
        MpcResult mpcResult = new MpcResult(mpcHandler.handle(data));

        // 自动重新登录
        if (data.action != ACTION_LOGIN && isNeedLogin(mpcResult)) {
            // Stops the heartbeat while re-login runs. It is restarted only if re-login succeeds,
            // so after a failed re-login no heartbeat is sent until the next login request.
            tickTimer.removeCallbacksAndMessages(null);
            // Error code -2 also reinitializes the client before logging in. On success the
            // request runs once more, and its result replaces the failed one.
            if (tryReLogin(isNeedInit(mpcResult))) {
                mpcResult = new MpcResult(mpcHandler.handle(data));
                tickTimer.sendEmptyMessageDelayed(0, 3 * 1000);
            }
        }

        notifyResult(mpcResult, messenger);

        if (data.action == ACTION_LOGIN) {
            // Credentials are stored after every login request, whatever its result, and a
            // heartbeat is scheduled 3 seconds later.
            copyLoginData(data);
            tickTimer.sendEmptyMessageDelayed(0, 3 * 1000);
        }

        data.recycle();
    }

    /**
     * A RemoteException is only printed, and the result is dropped.
     */
    private void notifyResult(MpcResult mpcResult, Messenger messenger) {
        try {
            Message msg = Message.obtain();
            msg.setData(MpcPackage.pack(mpcResult));
            msg.arg1 = replyId;
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private boolean isNeedLogin(MpcResult mpcResult) {
        int errCode = mpcResult.getErrCode();
        // These five error codes trigger a re-login in handleData. Any other code, including
        // success, leaves the result as it is.
        return errCode == -2 || errCode == -14 || errCode == -21 || errCode == -11 || errCode == -13;
    }

    private boolean isNeedInit(MpcResult mpcResult) {
        return mpcResult.getErrCode() == -2;
    }

    private boolean tryReLogin(boolean needInit) {
        // Falls back to the credentials that copyLoginData saved earlier. With neither available,
        // no re-login is attempted and handleData keeps the failed result.
        if (loginData == null) {
            loginData = MpcSharedPreference.load(this);
        }

        if (loginData == null) {
            return false;
        }

        System.err.println("尝试重新登录");

        if (needInit) {
            MpClnt.Init2(getApplication(), "", 1);
        }

        boolean isSuccess = false;
        long lastMillisecond = System.currentTimeMillis();
        MpcHandler mpcHandler = new LoginHandler();
        // Calls LoginHandler back to back, with no pause, until one call succeeds or 20 seconds
        // have passed since the first try. A single LoginHandler call can itself loop on
        // ConnectPart, so the total time can run past 20 seconds.
        while (!isSuccess && System.currentTimeMillis() - lastMillisecond < 20 * 1000) {
            String callResult = mpcHandler.handle(loginData);
            MpcResult mpcResult = new MpcResult(callResult);
            isSuccess = mpcResult.isOk();
        }

        System.err.println("尝试重新登录结果：" + isSuccess);

        return isSuccess;
    }

    private void copyLoginData(MpcData data) {
        if (loginData == null) {
            loginData = new MpcData();
        }

        // Only the fields LoginHandler reads are copied, into an object this service owns, so
        // loginData never refers to the request object itself.
        loginData.server = data.server;
        loginData.username = data.username;
        loginData.password = data.password;
        loginData.kind = data.kind;
        loginData.locationInfo = data.locationInfo;
        loginData.locationMessage = data.locationMessage;

        // Persisted so that tryReLogin can still find credentials after the service is recreated.
        MpcSharedPreference.save(this, loginData);
    }

    /**
     * Creates a fresh handler per request. Returns null for any action code not listed, which
     * handleData answers with a null reply.
     */
    private MpcHandler findHandler(MpcData data) {
        MpcHandler mpcHandler = null;
        switch (data.action) {
            case ACTION_LOGIN:
                mpcHandler = new LoginHandler();
                break;
            case ACTION_UPDATE_LOCATION:
                mpcHandler = new UpdateLocationHandler();
                break;
            case ACTION_SEARCH:
                mpcHandler = new SearchHandler();
                break;
            case ACTION_SEARCH_REFRESH:
                mpcHandler = new SearchRefreshHandler();
                break;
            case ACTION_SEARCH_MORE:
                mpcHandler = new SearchMoreHandler();
                break;
            case ACTION_GET_MESSAGE:
                mpcHandler = new GetMessageHandler();
                break;
            case ACTION_GET_USER_INFO:
                mpcHandler = new GetUserInfoHandler();
                break;
            case ACTION_PUBLISH:
                mpcHandler = new PublishHandler();
                break;
            case ACTION_UPDATE_MESSAGE_STATE:
                mpcHandler = new UpdateMessageStateHandler();
                break;
            case ACTION_GET_MESSAGE_VISITED:
                mpcHandler = new GetMessageVisitedHandler();
                break;
            case ACTION_GET_NEARBY:
                mpcHandler = new GetNearbyHandler();
                break;
            case ACTION_GET_NEARBY_MORE:
                mpcHandler = new GetNearbyMoreHandler();
                break;
            case ACTION_GET_USER_DETAIL:
                mpcHandler = new GetUserDetailHandler();
                break;
            case ACTION_GET_USER_DETAIL_FREE:
                mpcHandler = new GetUserDetailFreeHandler();
                break;
        }
        return mpcHandler;
    }

    /**
     * One implementation per action. Each reads only the MpcData fields its MpClnt call needs.
     */
    private interface MpcHandler {
        /**
         * 使用原生接口访问服务器
         *
         * @return 服务器返回的 JSON 数据
         */
        String handle(MpcData data);
    }

    private static class GetUserDetailFreeHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            return MpClnt.IdStGetFree(data.identity);
        }
    }

    private static class GetUserDetailHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            return MpClnt.IdStGet(data.identity);
        }
    }

    private static class GetNearbyMoreHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            return MpClnt.IdStSeekMore(data.session);
        }
    }

    private static class GetNearbyHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            int category = data.cat;
            int seekRound = data.loc;
            int radius = data.radius;
            LocationMessage locationMessage = data.locationMessage;
            float carLength = data.carLength;
            float carLoad = data.carLoad;
            int seekType = data.target;

            // locationMessage must be non-null, because both paths dereference it. orderByDistance
            // selects the ordered search, which takes one extra trailing argument.
            if (data.orderByDistance) {
                return MpClnt.IdStSeekOrder(category, seekRound, radius, locationMessage.getLongitude(), locationMessage.getLatitude(), locationMessage.getType().getType(),
                        carLength, carLoad, seekType, 2);
            } else {
                return MpClnt.IdStSeek(category, seekRound, radius, locationMessage.getLongitude(), locationMessage.getLatitude(), locationMessage.getType().getType(),
                        carLength, carLoad, seekType);
            }
        }
    }

    private static class GetMessageVisitedHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            return MpClnt.MsgGetView(data.session, data.ids);
        }
    }

    private static class UpdateMessageStateHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            return MpClnt.JniUsrMsgChg(data.ids, data.hash, data.state);
        }
    }

    private static class PublishHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            // cat is reduced modulo 16: 18 becomes 2 and 16 becomes 0. A negative cat stays
            // negative under Java's %.
            return MpClnt.JniUsrMsgNew(data.cat % 16, data.putFrom,
                    data.putTo, data.content, data.tel, data.repeatInterval, data.repeatCount);
        }
    }

    private static class GetUserInfoHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            return MpClnt.GetUsrInfo(data.name);
        }
    }

    private static class GetMessageHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            return MpClnt.MsgGetExInfo(data.ids, data.content);
        }
    }

    private static class SearchMoreHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            return MpClnt.MsgFilteExMore(data.session);
        }
    }

    private static class SearchRefreshHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            return MpClnt.MsgFilteExRefresh(data.session);
        }
    }

    private static class SearchHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            int filteringCategory = data.cat;
            // from and to arrive as space-separated numbers. Malformed text becomes an empty array
            // rather than an error; see MpcUtil.parseToIntArray.
            int[] from = MpcUtil.parseToIntArray(data.from);
            int[] to = MpcUtil.parseToIntArray(data.to);
            String key = data.key;

            return MpClnt.MsgFilteEx(filteringCategory, from, to, key);
        }
    }

    private static class UpdateLocationHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            CellLocationInfo cellLocationInfo = data.locationInfo;
            LocationMessage locationMessage = data.locationMessage;

            // Without cell info, all three values are sent as 0.
            int mnc = 0;
            int cid = 0;
            int lac = 0;
            if (cellLocationInfo != null) {
                // For type 1 the fields are rearranged: lac goes in the mnc slot and mnc minus 20
                // in the lac slot. For example, mnc 25 with lac 7 is sent as mnc 7, lac 5.
                if (cellLocationInfo.type == 1) {
                    mnc = cellLocationInfo.lac;
                    cid = cellLocationInfo.cid;
                    lac = cellLocationInfo.mnc - 20;
                } else {
                    mnc = cellLocationInfo.mnc;
                    cid = cellLocationInfo.cid;
                    lac = cellLocationInfo.lac;
                }
            }

            // UsrSetPos takes lac before cid. locationMessage must be non-null here.
            return MpClnt.UsrSetPos(mnc, lac, cid, locationMessage.getLongitude(), locationMessage.getLatitude(), locationMessage.getType().getSrc(), locationMessage.getType().getType());
        }
    }


    private static class LoginHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            String server = "";
            // A null server is sent as an empty string.
            if (data.server != null) {
                server = data.server;
            }
            String connectResult = MpClnt.Connect(server);
            LogUtil.log("connectResult", connectResult);
            long lastMillisecond = System.currentTimeMillis();
            long needTime = 0;
            int connectCount = 0;
            // Keeps calling ConnectPart while the reply's errcode is -12. The loop ends once both
            // 60 seconds have passed and at least 5 attempts were made, or as soon as a reply has
            // another errcode. A reply that cannot be parsed reads as errcode 0 and also ends the
            // loop.
            while (MpcUtil.getIntFromJson(connectResult, "errcode") == -12 && (needTime < 60 * 1000 || connectCount < 5)) {
                connectResult = MpClnt.ConnectPart();
                LogUtil.log("connectPartResult", connectResult);
                needTime = System.currentTimeMillis() - lastMillisecond;
                connectCount++;
            }
            LogUtil.log("connectPartResults", connectResult);

            // If the success field is missing or zero, or the JSON does not parse, the connect
            // reply itself is returned, so the caller sees its error code instead of a login
            // reply.
            if (MpcUtil.getIntFromJson(connectResult, "success") != 0) {
                if (data.locationInfo != null && (data.locationMessage != null && data.locationMessage.getLongitude() > 0 && data.locationMessage.getLatitude() > 0)) {
                    if (data.locationInfo.type == 1) {
                        int mnc = data.locationInfo.lac;
                        int cid = data.locationInfo.cid;
                        int lac = data.locationInfo.mnc - 20;

                    } else {
                        int mnc = data.locationInfo.mnc;
                        int cid = data.locationInfo.cid;
                        int lac = data.locationInfo.lac;
                    }
                }
                // Without a location, the login is sent with a LocationMessage at 0, 0.
                LocationMessage message = data.locationMessage;
                if (message == null) {
                    message = new LocationMessage(0, 0);
                }
                String loginResult = MpClnt.UsrDevLogin(data.username, data.password, data.kind,
                        message.getLongitude(), message.getLatitude(), message.getType().getSrc(), message.getType().getType());
                LogUtil.log("loginResult", loginResult);
                return loginResult;
            }
            return connectResult;
        }
    }


    /**
     * The data argument is ignored, so tickTimer passes null.
     */
    private static class TickHandler implements MpcHandler {

        @Override
        public String handle(MpcData data) {
            return MpClnt.Tick();
        }
    }

    /**
     * Reschedules itself on the request thread, so a tick never runs in the middle of a request.
     * handleData posts the first message, and each run posts the next one 10 seconds later until
     * removeCallbacksAndMessages cancels the chain.
     */
    private Handler tickTimer = new Handler(handlerThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            System.err.println("发一次心跳");
            tickHandler.handle(null);
            tickTimer.sendEmptyMessageDelayed(0, 10 * 1000);
        }
    };


}
