/*
 * Part of the stand-in server (stands in for the money service,
 * service.money.example/appsvr/{usersvr,busisvr,datasvr,toolsvr}.aspx): JSON of
 * MoneyBody in, MoneyResult (CardBankResult for toolsvr) out, in GB2312.
 * Balances, pay passwords, bank cards, orders and notices are kept per user in
 * the Store; users are the platform's; a balance starts from the accounts
 * data (balance=<yuan>). Amounts are in fen. The WeChat pay
 * requests it answers are never paid (no WeChat app answers them).
 */
package com.cyderia.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyderia.stubs.Platform;
import com.cyderia.stubs.server.Server.Reply;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Answers the money service's requests against the shared Store. handle parses the JSON body and
 * sends toolsvr straight to the bank lookup. Otherwise, while holding the Store's lock, it either
 * logs in, mapping a random session id to the user, or requires that SId map to the given UserName
 * before dispatching Act by path. An account is made on first use, and each reply is an object
 * whose result is 1 for success or a failure code: 0, 2 for too little balance, 3 for pay-password
 * trouble, or 4 for a missing identity check. Orders start at state 1 from GetTNumber and go to 2
 * when PayMoney takes the payer's balance. ChangeOrderState then moves them through 6, 4 and 2
 * while the platform holds the money. From there an order goes to 3, which credits the payee, or
 * to 5 or 7, which return held money to the payer or, with Refund=1, take it back from the payee
 * of a completed order; each change prepends a notice to the other party's list.
 */
final class Money {

    /** what an identity check costs, in fen */
    static final long IDENTITY_FEE = 100;

    private static final Random RANDOM = new Random();

    private Money() {
    }

    static Reply handle(Request req, String path) {
        JSONObject in;
        try {
            in = JSON.parseObject(new String(req.body, Charset.forName(req.charset())));
        } catch (RuntimeException e) {
            in = null;
        }
        if (in == null) {
            return fail(0, "请求格式错误");
        }
        if (path.equals("/appsvr/toolsvr.aspx")) {
            return bankInfo(in);
        }
        String act = in.getString("Act");
        Store store = Store.get();
        synchronized (store) {
            if ("Login".equals(act)) {
                return login(store, in);
            }
            String user = store.moneySessions.get(in.getString("SId"));
            if (user == null || !user.equals(in.getString("UserName"))) {
                return fail(0, "登录已失效，请重新登录");
            }
            Store.MoneyAccount account = account(store, user);
            switch (path) {
                case "/appsvr/usersvr.aspx":
                    return user(store, user, account, act, in);
                case "/appsvr/busisvr.aspx":
                    return business(store, user, account, act, in);
                case "/appsvr/datasvr.aspx":
                    return data(store, user, account, act, in);
                default:
                    return null;
            }
        }
    }

    private static Store.MoneyAccount account(Store store, String user) {
        Store.MoneyAccount a = store.money.get(user);
        if (a == null) {
            a = new Store.MoneyAccount();
            // the starting balance: balance=<yuan> of the accounts data
            Platform.Account p = Platform.get().account(user);
            String yuan = p == null ? null : p.data.get("balance");
            if (yuan != null) {
                a.balance = new BigDecimal(yuan).movePointRight(2).longValue();
            }
            store.money.put(user, a);
        }
        return a;
    }

    private static Reply login(Store store, JSONObject in) {
        Platform.Account a = Platform.get().account(in.getString("UserName"));
        if (a == null || !a.user.equals(in.getString("UserName"))) {
            return fail(0, "用户不存在");
        }
        if (a.password == null || !a.password.equals(in.getString("Pwd"))) {
            return fail(0, "用户名或密码错误");
        }
        Store.MoneyAccount account = account(store, a.user);
        String sid = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(Platform.now());
        store.moneySessions.put(sid, a.user);
        JSONObject o = ok(sid);
        o.put("isPayPwd", account.payPassword != null);
        o.put("rate", "0");
        return reply(o);
    }

    // ---
    // usersvr
    // ---

    private static Reply user(Store store, String user, Store.MoneyAccount account, String act, JSONObject in) {
        switch (String.valueOf(act)) {
            case "GetAccount": {
                JSONObject o = ok(String.valueOf(account.balance));
                o.put("account", user);
                o.put("accountLock", "0");
                return reply(o);
            }
            case "CheckUser": {
                Platform.Account a = Platform.get().account(in.getString("UserNameTo"));
                if (a == null) {
                    return fail(0, "该用户不存在");
                }
                Store.Auth auth = store.auth.get(a.user);
                int completed = 0;
                for (Store.Order order : store.orders) {
                    if (a.user.equals(order.payee) && order.state == 3) {
                        completed++;
                    }
                }
                JSONObject detail = new JSONObject(true);
                detail.put("UserName", a.user);
                detail.put("UniKeyTo", a.user);
                detail.put("RealName", a.realName == null || a.realName.isEmpty()
                        ? (auth == null || auth.realName == null ? "" : auth.realName) : a.realName);
                detail.put("IDCardNo", auth == null || auth.idNo == null ? "" : auth.idNo);
                detail.put("Point", String.valueOf(completed));
                JSONObject o = ok("");
                o.put("detail", detail.toJSONString());
                return reply(o);
            }
            case "GetBankCard": {
                JSONObject o = ok("");
                if (account.card != null) {
                    o.put("detail", card(account.card).toJSONString());
                }
                return reply(o);
            }
            case "BindBankCard": {
                String[] keys = {"BankName", "BankNo", "BankMobile", "BankFullName", "BankCode", "RealName", "IDCardNo"};
                Map<String, String> card = new LinkedHashMap<>();
                for (String k : keys) {
                    card.put(k, in.getString(k) == null ? "" : in.getString(k).trim());
                }
                if (card.get("BankNo").length() < 12 || !card.get("BankNo").matches("\\d+")) {
                    return fail(0, "银行卡号不正确");
                }
                if (card.get("RealName").isEmpty()) {
                    return fail(0, "请填写持卡人姓名");
                }
                if (!card.get("BankMobile").matches("1\\d{10}")) {
                    return fail(0, "手机号码不正确");
                }
                account.card = card;
                JSONObject o = ok("绑定成功");
                o.put("detail", card(card).toJSONString());
                return reply(o);
            }
            case "SetPayPwd": {
                String now = in.getString("PwdNew");
                if (now == null || now.isEmpty()) {
                    return fail(0, "请输入新的支付密码");
                }
                if (account.payPassword != null && !account.payPassword.equals(in.getString("PayPwd"))) {
                    return fail(3, "原支付密码错误");
                }
                account.payPassword = now;
                return reply(ok("设置成功"));
            }
            default:
                return fail(0, "未知操作");
        }
    }

    private static JSONObject card(Map<String, String> card) {
        JSONObject o = new JSONObject(true);
        o.put("BankName", card.get("BankName"));
        o.put("BankNo", card.get("BankNo"));
        o.put("BankMobile", card.get("BankMobile"));
        o.put("RealName", card.get("RealName"));
        return o;
    }

    // ---
    // busisvr
    // ---

    private static Reply business(Store store, String user, Store.MoneyAccount account, String act, JSONObject in) {
        int cny = in.getIntValue("Cny");
        switch (String.valueOf(act)) {
            case "CheckOrderState": {
                long id;
                try {
                    id = Long.parseLong(in.getString("MsgId"));
                } catch (NumberFormatException e) {
                    return fail(0, "货源信息不存在");
                }
                Platform.Message m = Platform.get().message(id);
                if (m == null) {
                    return fail(0, "货源信息不存在");
                }
                if (m.state != 0) {
                    return fail(0, "该货源已经失效");
                }
                for (Store.Order order : store.orders) {
                    if (String.valueOf(id).equals(order.msgId) && order.state != 1 && order.state != 5 && order.state != 7) {
                        return fail(0, "该货源已经支付过运费");
                    }
                }
                return reply(ok(""));
            }
            case "CheckIdentity": {
                Reply r = checkPay(account, in, IDENTITY_FEE);
                if (r != null) {
                    return r;
                }
                account.balance -= IDENTITY_FEE;
                String name = String.valueOf(in.getString("RealName")).trim();
                String id = String.valueOf(in.getString("IDCardNo")).trim().toUpperCase(Locale.ROOT);
                if (!validId(id)) {
                    return fail(0, "身份证号码不存在");
                }
                for (Store.Auth auth : store.auth.values()) {
                    if (id.equalsIgnoreCase(auth.idNo) && name.equals(auth.realName)) {
                        return reply(ok("身份证号码与姓名符合"));
                    }
                }
                return fail(0, "身份证号码与姓名不匹配");
            }
            case "Recharge": {
                if (cny <= 0) {
                    return fail(0, "充值金额不正确");
                }
                return reply(ok(weChatPayRequest(in.getString("App"))));
            }
            case "TakeMoney": {
                if (cny <= 0) {
                    return fail(0, "提现金额不正确");
                }
                Reply r = checkPay(account, in, cny);
                if (r != null) {
                    return r;
                }
                Store.Auth auth = store.auth.get(user);
                if (account.card == null || auth == null || auth.status != 1) {
                    return fail(4, auth != null && auth.status == 0 ? "实名认证正在审核，通过后才能提现" : "请先完成实名认证");
                }
                account.balance -= cny;
                notice(store, user, "提现" + yuan(cny) + "元已受理，将转入尾号"
                        + tail(account.card.get("BankNo")) + "的银行卡", "");
                return reply(ok("提现成功"));
            }
            case "GetTNumber": {
                Platform.Account payee = Platform.get().account(in.getString("UserNameTo"));
                if (payee == null) {
                    return fail(0, "收款用户不存在");
                }
                if (payee.user.equals(user)) {
                    return fail(0, "不能向自己付款");
                }
                if (cny <= 0) {
                    return fail(0, "付款金额不正确");
                }
                Store.Order order = new Store.Order();
                order.number = Platform.format("yyyyMMddHHmmss", Platform.now())
                        + String.format("%04d", store.nextOrder++);
                order.payer = user;
                order.payee = payee.user;
                order.amount = cny;
                order.remarks = in.getString("Remarks") == null ? "" : in.getString("Remarks");
                order.content = in.getString("MsgContent") == null ? "" : in.getString("MsgContent");
                order.msgId = in.getString("MsgId");
                order.msgCity = in.getIntValue("MsgCityCode");
                order.time = Platform.now();
                store.orders.add(order);
                return reply(ok(order.number));
            }
            case "PayMoney": {
                Store.Order order = order(store, in.getString("TNumber"));
                if (order == null || !user.equals(order.payer)) {
                    return fail(0, "订单不存在");
                }
                if (order.state != 1) {
                    return fail(0, "该订单已经支付");
                }
                if (in.getIntValue("PayType") == 1) {
                    return reply(ok(weChatPayRequest(in.getString("App"))));
                }
                Reply r = checkPay(account, in, order.amount);
                if (r != null) {
                    return r;
                }
                account.balance -= order.amount;
                if (in.getString("Remarks") != null && !in.getString("Remarks").isEmpty()) {
                    order.remarks = in.getString("Remarks");
                }
                order.state = 2;
                notice(store, order.payee, "货主" + order.payer + "已支付运费" + yuan(order.amount) + "元，请尽快装车", order.number);
                notice(store, order.payer, "您已支付运费" + yuan(order.amount) + "元，运费由平台担保", order.number);
                return reply(ok("支付成功"));
            }
            case "ChangeOrderState":
                return changeState(store, user, in);
            default:
                return fail(0, "未知操作");
        }
    }

    /** the pay password and the balance: null when both are right */
    private static Reply checkPay(Store.MoneyAccount account, JSONObject in, long amount) {
        if (account.payPassword == null) {
            return fail(3, "请先设置支付密码");
        }
        if (!account.payPassword.equals(in.getString("PayPwd"))) {
            return fail(3, "支付密码错误");
        }
        if (account.balance < amount) {
            return fail(2, "余额不足");
        }
        return null;
    }

    /** Money is held by the platform while an order is loading (2), refunding (4) or transporting (6). */
    private static boolean held(int state) {
        return state == 2 || state == 4 || state == 6;
    }

    private static Reply changeState(Store store, String user, JSONObject in) {
        Store.Order order = order(store, in.getString("TNumber"));
        if (order == null || !(user.equals(order.payer) || user.equals(order.payee))) {
            return fail(0, "订单不存在");
        }
        int to = in.getIntValue("TState");
        boolean refund = in.getIntValue("Refund") == 1;
        String remarks = in.getString("Remarks");
        String other = user.equals(order.payer) ? order.payee : order.payer;
        if (order.state == 5 || order.state == 7) {
            return fail(0, "订单已经结束");
        }
        switch (to) {
            case 6:
                if (order.state != 2 || !user.equals(order.payee)) {
                    return fail(0, "订单状态不允许装车");
                }
                break;
            case 3:
                if (!held(order.state) || !user.equals(order.payer)) {
                    return fail(0, "订单状态不允许完成");
                }
                account(store, order.payee).balance += order.amount;
                break;
            case 4:
                if (!held(order.state)) {
                    return fail(0, "订单状态不允许退款");
                }
                break;
            case 5:
            case 7:
                if (held(order.state)) {
                    account(store, order.payer).balance += order.amount;
                } else if (order.state == 3) {
                    if (!refund) {
                        return fail(0, "订单已经完成");
                    }
                    Store.MoneyAccount payee = account(store, order.payee);
                    if (payee.balance < order.amount) {
                        return fail(2, "余额不足，无法退款");
                    }
                    payee.balance -= order.amount;
                    account(store, order.payer).balance += order.amount;
                }
                break;
            case 2:
                if (order.state != 4) {
                    return fail(0, "订单状态不允许");
                }
                break;
            default:
                return fail(0, "订单状态不正确");
        }
        order.state = to;
        if (remarks != null && !remarks.isEmpty()) {
            order.remarks = remarks;
        }
        notice(store, other, "订单" + order.number + stateText(to), order.number);
        return reply(ok(""));
    }

    private static String stateText(int state) {
        switch (state) {
            case 2:
                return "装车中";
            case 3:
                return "已完成";
            case 4:
                return "申请退款";
            case 5:
                return "已退款";
            case 6:
                return "已装车，运输中";
            case 7:
                return "已取消";
            default:
                return "状态已变更";
        }
    }

    // ---
    // datasvr
    // ---

    private static Reply data(Store store, String user, Store.MoneyAccount account, String act, JSONObject in) {
        switch (String.valueOf(act)) {
            case "CheckNewOrder": {
                int count = 0;
                for (Store.Order order : store.orders) {
                    if (user.equals(order.payee) && order.state != 1 && !account.seenOrders.contains(order.number)) {
                        count++;
                    }
                }
                JSONObject o = ok("");
                o.put("count", count);
                return reply(o);
            }
            case "GetOrderDetail": {
                Store.Order order = order(store, in.getString("TNumber"));
                if (order == null || !(user.equals(order.payer) || user.equals(order.payee))) {
                    return fail(0, "订单不存在");
                }
                if (user.equals(order.payee)) {
                    account.seenOrders.add(order.number);
                }
                JSONObject o = ok("");
                o.put("detail", order(order, user).toJSONString());
                return reply(o);
            }
            case "GetOrderList": {
                int state = in.getIntValue("State");
                List<Store.Order> found = new ArrayList<>();
                for (int i = store.orders.size() - 1; i >= 0; i--) {
                    Store.Order order = store.orders.get(i);
                    if ((user.equals(order.payer) || user.equals(order.payee))
                            && (state == 0 ? order.state != 1 : order.state == state
                                    // the screens' 运输中 tab (6) also lists paid orders still loading (2)
                                    || state == 6 && order.state == 2)) {
                        found.add(order);
                    }
                }
                JSONArray list = new JSONArray();
                for (Store.Order order : page(found, in)) {
                    list.add(order(order, user));
                    if (user.equals(order.payee)) {
                        account.seenOrders.add(order.number);
                    }
                }
                JSONObject o = ok("");
                o.put("list", list.toJSONString());
                o.put("count", found.size());
                return reply(o);
            }
            case "GetNotice": {
                JSONArray list = new JSONArray();
                list.addAll(page(account.notices, in));
                JSONObject o = ok("");
                o.put("list", list.toJSONString());
                o.put("count", account.notices.size());
                return reply(o);
            }
            default:
                return fail(0, "未知操作");
        }
    }

    private static <T> List<T> page(List<T> all, JSONObject in) {
        int no = Math.max(1, in.getIntValue("PNo"));
        int size = in.getIntValue("PSize") <= 0 ? 20 : in.getIntValue("PSize");
        List<T> out = new ArrayList<>();
        for (int i = (no - 1) * size; i < all.size() && i < no * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static Store.Order order(Store store, String number) {
        for (Store.Order order : store.orders) {
            if (order.number.equals(number)) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject order(Store.Order order, String user) {
        boolean payee = user.equals(order.payee);
        SimpleDateFormat f = Platform.format("yyyy-MM-dd HH:mm:ss");
        JSONObject o = new JSONObject(true);
        o.put("TNumber", order.number);
        o.put("TRemarks", order.remarks);
        o.put("TAmount", order.amount);
        o.put("TType", payee ? 1 : 2);
        o.put("TState", order.state);
        o.put("TGrade", order.grade);
        o.put("TGradeState", order.gradeState);
        o.put("TContent", order.content);
        o.put("TUserNameTo", payee ? order.payer : order.payee);
        o.put("TUniKeyTo", payee ? order.payer : order.payee);
        o.put("TGradeAddTime", order.gradeTime);
        o.put("AddTime", f.format(new Date(order.time)));
        return o;
    }

    private static void notice(Store store, String user, String text, String number) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("AddTime", Platform.format("yyyy-MM-dd HH:mm:ss", Platform.now()));
        n.put("Contents", text);
        n.put("NoticeType", number.isEmpty() ? "1" : "2");
        n.put("TNumber", number);
        account(store, user).notices.add(0, n);
    }

    // ---
    // toolsvr
    // ---

    /** card number prefixes -> head bank */
    private static final String[][] BANKS = {
            {"622202", "102", "中国工商银行"},
            {"622848", "103", "中国农业银行"},
            {"621661", "104", "中国银行"},
            {"621700", "105", "中国建设银行"},
            {"622588", "308", "招商银行"},
    };

    /** GetBankInfo {BankNo, ProvinceName, CityName, Type}: the head bank of the card and its branches in the city */
    private static Reply bankInfo(JSONObject in) {
        String no = String.valueOf(in.getString("BankNo")).trim();
        JSONObject o = new JSONObject(true);
        String[] bank = null;
        for (String[] b : BANKS) {
            if (no.startsWith(b[0])) {
                bank = b;
            }
        }
        if (bank == null || no.length() < 16) {
            o.put("ret", 0);
            o.put("message", "无法识别的银行卡号");
            return reply(o);
        }
        String city = String.valueOf(in.getString("CityName")).replace("null", "").trim();
        JSONArray rows = new JSONArray();
        if (!city.isEmpty()) {
            String[] branches = {city + "分行", city + "中心支行", city + "营业部"};
            for (int i = 0; i < branches.length; i++) {
                JSONObject row = new JSONObject(true);
                row.put("bankcode", bank[1] + String.format("%06d", Math.abs(city.hashCode()) % 1000000) + (i + 1));
                row.put("bank", bank[2] + branches[i]);
                row.put("bankcardtype", 1);
                row.put("accounttype", 1);
                row.put("hbankcode", bank[1]);
                row.put("hbankname", bank[2]);
                row.put("bankaccount", no);
                rows.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("total", rows.size());
        data.put("rows", rows);
        o.put("ret", 1);
        o.put("message", bank[2]);
        o.put("data", data);
        return reply(o);
    }

    // ---
    // help
    // ---

    private static String weChatPayRequest(String appId) {
        Map<String, String> p = new TreeMap<>();
        p.put("appid", appId == null ? "" : appId);
        p.put("partnerid", "1900000109");
        p.put("prepayid", "wx" + Long.toHexString(Platform.now()) + Integer.toHexString(RANDOM.nextInt()));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
        p.put("timestamp", String.valueOf(Platform.now() / 1000));
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The sign is the upper-case MD5 of the sorted key=value& string with no merchant key
        // appended. WeChat Pay's APP signing, by contrast, appends key=<merchant API key> before
        // hashing, so this sign would not verify there.
        p.put("sign", md5(b.toString()).toUpperCase(Locale.ROOT));
        return JSON.toJSONString(p);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** the check digit of an 18-digit resident id (GB 11643) */
    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static String tail(String no) {
        return no == null || no.length() < 4 ? "" : no.substring(no.length() - 4);
    }

    private static JSONObject ok(String info) {
        JSONObject o = new JSONObject(true);
        o.put("result", 1);
        o.put("info", info);
        return o;
    }

    private static Reply fail(int code, String info) {
        JSONObject o = new JSONObject(true);
        o.put("result", code);
        o.put("info", info);
        return reply(o);
    }

    private static Reply reply(JSONObject o) {
        return Reply.text(o.toJSONString());
    }
}
