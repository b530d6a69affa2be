/*
 * Java bindings to the native client library mpcv6. The constants name its negative error codes,
 * and the static methods forward to native calls that return result strings. The methods written
 * in Java fix some arguments of a native call: an empty session starts a new query, and passing
 * the session back with more set to 1 fetches the next page.
 */
package com.cyderia.mpc;

public class MpClnt {

    static {
        // Runs when the class is first used; if the library cannot be found, loading throws
        // UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("mpcv6");
    }

    public final static int ecNeedUpgrade = -1;
    public final static int ecNeedInit = -2;

    public final static int ecNeedConnect = -11;
    public final static int ecNeedConnectPart = -12;
    public final static int ecConnectFail = -13;
    public final static int ecCommFail = -14;
    public final static int ecSessionInvalid = -15;

    /**
     * ecNeedLogin and ecNeedNeedLogin both equal -21, so a switch over these codes cannot list
     * both as case labels.
     */
    public final static int ecNeedLogin = -21;
    public final static int ecNeedNeedLogin = -21;
    public final static int ecLoginUid = -22;
    public final static int ecLoginPwd = -23;
    public final static int ecLoginMid = -24;
    public final static int ecLoginSvcOut = -25;
    public final static int ecLoginLevel = -26;

    public final static int ecHitTooFast = -31;

    public final static int ecNewMsgLevel = -41;
    public final static int ecNewMsgCntLen = -42;
    public final static int ecNewMsgTelLen = -43;
    public final static int ecNewMsgInterval = -44;
    public final static int ecNewMsgFromTo = -46;
    public final static int ecNewMsgFrom = -47;
    public final static int ecNewMsgCntTel = -48;

    public final static int ecUsrNotFound = -51;

    /**
     * Calls Init2 with mode 0.
     */
    public static String Init(Object pMpCntx, String sCfgFile) {
        return Init2(pMpCntx, sCfgFile, 0);
    }

    public native static String Init2(Object pMpCntx, String sCfgFile, int nMode);

    public native static String Connect(String server);

    public native static String ConnectPart();

    public native static String Disconnect();

    public native static String Tick();

    public native static String UsrDevLogin(String usr, String pwd, int gpsType, double gpsX, double gpsY, int api, int dev);

    public native static String UsrSmsLogin(String usr, String pwd, int gpsType, double gpsX, double gpsY, int api, int dev);

    /**
     * Forwards to JniUsrMsgNew with put fixed at 2, whatever put the caller passes.
     */
    public static String JniUsrMsgNewF2(int put, int from, int to, String content, String tel, int repeatInterval, int repeatCount) {
        return JniUsrMsgNew(2, from, to, content, tel, repeatInterval, repeatCount);
    }

    public native static String JniUsrMsgNew(int put, int from, int to, String content, String tel, int repeatInterval, int repeatCount);

    public native static String JniUsrMsgChg(long id, int action, int invalidated);

    public native static String MsgAddCall(long id, String call);

    /**
     * An empty session with more 0 starts a fresh message list; passing a session back with more 0
     * refreshes it, and with more 1 fetches the next page, as the three wrappers below do.
     */
    public native static String JniUsrMsg(String session, int more);

    public static String UsrMsg() {
        return JniUsrMsg("", 0);
    }

    public static String UsrMsgRefresh(String session) {
        return JniUsrMsg(session, 0);
    }

    public static String UsrMsgMore(String session) {
        return JniUsrMsg(session, 1);
    }

    public native static String MsgGetView(String session, long newMsgStart);

    /**
     * A new filter passes an empty session with its flags, targets, sources and key; refresh and
     * more pass the session with flags 0, null arrays and an empty key, so the criteria are not
     * sent again.
     */
    public native static String MsgCrossFilte(String session, int more, int flags, int[] target, int[] from, String key);

    public static String MsgFilteEx(int flags, int[] target, int[] from, String key) {
        return MsgCrossFilte("", 0, flags, target, from, key);
    }

    public static String MsgFilteExRefresh(String session) {
        return MsgCrossFilte(session, 0, 0, null, null, "");
    }

    public static String MsgFilteExMore(String session) {
        return MsgCrossFilte(session, 1, 0, null, null, "");
    }

    public native static String MsgGetExInfo(long msgId, String fields);

    /**
     * IdStSeek fixes nOrder at 0, IdStSeekOrder passes it through, and IdStSeekMore sends only the
     * session with every search parameter zero.
     */
    public native static String JniIdStSeek(String session, int nCat, int nLoc, int nRad, double nX, double nY, int nType, float nLen, float nLoad, int nDest, int nOrder);

    public static String IdStSeek(int nCat, int nLoc, int nRad, double nX, double nY, int nType, float nLen, float nLoad, int nDest) {
        return JniIdStSeek("", nCat, nLoc, nRad, nX, nY, nType, nLen, nLoad, nDest, 0);
    }

    public static String IdStSeekOrder(int nCat, int nLoc, int nRad, double nX, double nY, int nType, float nLen, float nLoad, int nDest, int nOrder) {
        return JniIdStSeek("", nCat, nLoc, nRad, nX, nY, nType, nLen, nLoad, nDest, nOrder);
    }

    public static String IdStSeekMore(String session) {
        return JniIdStSeek(session, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * bFree is 0 for IdStGet and 1 for IdStGetFree.
     */
    public static native String JniIdStGet(String identity, int bFree);

    public static String IdStGet(String identity) {
        return JniIdStGet(identity, 0);
    }

    public static String IdStGetFree(String identity) {
        return JniIdStGet(identity, 1);
    }

    public native static String UsrCarSetInfo(String cardId, float nLen, float nLoad, float nHeight, float nWidth, float nWeight, String sPath);

    public native static String UsrCarSetStat(int state, int[] nPut, String sActs);

    public native static String UsrSetPos(int api, int dev, int gpsType, double gpsX, double gpsY, int sn, int minDis);

    public native static String GetUsrInfo(String sType);

}
