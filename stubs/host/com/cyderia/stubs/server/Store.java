/*
 * Part of the stand-in server (stands in for the freight services' own
 * databases): what the platform store (com.cyderia.stubs.Platform) doesn't
 * keep: check codes sent per mobile, text messages sent, feedback, VIP
 * requests, heads, authentication state, familiar cars, parks, money accounts
 * and orders. Guarded by
 * synchronizing on the store.
 */
package com.cyderia.stubs.server;

import com.cyderia.stubs.Platform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

    private static Store instance = new Store();

    public static synchronized Store get() {
        return instance;
    }

    public static synchronized void reset() {
        instance = new Store();
    }

    /** A text message sent through SendAppMsg (or a check code through SendMobileCrc). */
    public static class Sms {
        public String from, to, content;
        public long time;
    }

    public static class Feedback {
        public String title, content, tel, address, user;
        public long time;
    }

    /** The authentication state of one user (the auth socket). */
    public static class Auth {
        /** 255 nothing sent, 0 waiting for review, 1 passed, others failed */
        public int status = 255;
        public String info = "";
        public String realName, idNo, userName;
        public int userType, authType;
        public String carNo, carType;
        public double carLength, carLoad;
        /** PIC* name -> file bytes */
        public Map<String, byte[]> pictures = new LinkedHashMap<>();
        public long time;
    }

    public static class Park {
        public String id, name, company, address, telephone, roadLine, content;
        /** place id (0xPPCCDD) of its city */
        public int cityId;
        public int hits;

        Park(String id, int cityId, String name, String company, String address, String telephone,
                String roadLine, String content, int hits) {
            this.id = id;
            this.cityId = cityId;
            this.name = name;
            this.company = company;
            this.address = address;
            this.telephone = telephone;
            this.roadLine = roadLine;
            this.content = content;
            this.hits = hits;
        }
    }

    /** One user's money account (service.money.example). Amounts in fen. */
    public static class MoneyAccount {
        public long balance;
        /** PayPasswordUtil's encoding of the pay password; null when unset */
        public String payPassword;
        /** the bound bank card: BankName, BankNo, BankMobile, RealName, BankFullName, BankCode, IDCardNo */
        public Map<String, String> card;
        /** orders (as payee) the user has listed already */
        public Set<String> seenOrders = new LinkedHashSet<>();
        /** {AddTime, Contents, NoticeType, TNumber}, newest first */
        public List<Map<String, String>> notices = new ArrayList<>();
    }

    /** A freight payment order. States: 1 unpaid, 2 loading, 3 completed, 4 refunding, 5 refunded, 6 transporting, 7 cancelled. */
    public static class Order {
        public String number, payer, payee, remarks, content, msgId;
        public int msgCity;
        public long amount;
        public int state = 1;
        public int grade, gradeState;
        public String gradeTime = "";
        public long time;
    }

    /** user -> money account */
    public final Map<String, MoneyAccount> money = new LinkedHashMap<>();
    /** money session id -> user */
    public final Map<String, String> moneySessions = new LinkedHashMap<>();
    /** newest last */
    public final List<Order> orders = new ArrayList<>();
    public int nextOrder = 1;

    /** mobile -> the last check code sent to it */
    public final Map<String, String> checkCodes = new LinkedHashMap<>();
    public final List<Sms> sms = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final Set<String> vipRequests = new LinkedHashSet<>();
    /** fuserid -> jpeg */
    public final Map<String, byte[]> heads = new LinkedHashMap<>();
    /** UID -> state */
    public final Map<String, Auth> auth = new LinkedHashMap<>();
    /** owner's identity -> its familiar cars as the FamiliarTruck service lists them (JSON objects) */
    public final Map<String, List<Map<String, Object>>> familiar = new LinkedHashMap<>();
    public int nextFamiliarId = 1;
    /** whether stubs/familiar.txt has been read into familiar */
    public boolean familiarLoaded;
    public final List<Park> parks = new ArrayList<>();

    /**
     * Seeds an account's authentication from its data (stubs/accounts.txt): auth=review waits for
     * review (0), approved has passed (1), with name, idno and a driver's car; none or absent: nothing.
     */
    public synchronized void seed(Platform.Account a) {
        String state = a.data.get("auth");
        if (!"review".equals(state) && !"approved".equals(state)) {
            return;
        }
        Auth auth = new Auth();
        auth.status = "approved".equals(state) ? 1 : 0;
        auth.info = auth.status == 1 ? "审核通过" : "正在审核";
        auth.realName = nz(a.data.get("name"));
        auth.idNo = nz(a.data.get("idno"));
        auth.userName = a.user;
        auth.userType = 1;
        auth.authType = a.type == 1 ? 1 : 2;
        auth.carNo = nz(a.data.get("carno"));
        auth.carType = nz(a.data.get("carname"));
        auth.carLength = Double.parseDouble(a.data.containsKey("carlength") ? a.data.get("carlength") : "0");
        auth.carLoad = Double.parseDouble(a.data.containsKey("carload") ? a.data.get("carload") : "0");
        auth.time = a.regTime;
        this.auth.put(a.user, auth);
    }

    /** the passed authentication of a user, null when none */
    public synchronized Auth approved(String user) {
        Auth a = auth.get(user);
        return a != null && a.status == 1 && !AuthSocket.NEED_REAL_NAME.equals(a.info) ? a : null;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private Store() {
        parks.add(new Park("101", 0x010100, "北京东方物流园", "北京东方物流有限公司", "北京市朝阳区东方路18号",
                "13800000101,010-55500101", "京哈高速东方出口向东2公里", "占地300亩，有停车位800个，提供仓储、配货、住宿服务。", 120));
        parks.add(new Park("102", 0x010100, "北京海淀配货站", "海淀配货服务中心", "北京市海淀区西郊路6号",
                "13800000102", "西五环西郊桥向北500米", "专业零担配货，发往华北各地。", 45));
        parks.add(new Park("201", 0x030100, "上海浦东物流园", "上海浦东物流园区管理公司", "上海市浦东新区港城路99号",
                "13800000201,021-55500201", "外环线港城路出口", "临近港区，集装箱、冷链、普货配送。", 300));
        parks.add(new Park("202", 0x030100, "上海宝山货运市场", "宝山货运市场有限公司", "上海市宝山区货运路1号",
                "13800000202", "S20宝山出口向北1公里", "车源信息发布、停车、餐饮一站式服务。", 88));
        parks.add(new Park("301", 0x050100, "南京城北物流园", "南京城北物流有限公司", "江苏省南京市栖霞区物流大道5号",
                "13800000301", "绕城公路城北出口", "江苏省重点物流园区，发往全国各地专线。", 150));
    }
}
