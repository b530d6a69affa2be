/*
 * Part of the stand-in server (stands in for the freight account services on
 * cargo/client/sms/image.freight.example): registration into the platform
 * store, look-ups, password reset, check codes, text messages, feedback, VIP
 * requests and head images.
 */
package com.cyderia.stubs.server;

import com.alibaba.fastjson.JSONObject;
import com.cyderia.stubs.Platform;
import com.cyderia.stubs.server.Server.Reply;

import java.util.Random;

final class Accounts {

    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    /** null when the path is none of these */
    static Reply handle(Request req, String path) {
        switch (path) {
            case "/chinese/register/appreg.asp":
                return register(req);
            case "/service/cet_resetpwd_1.asp":
                return bindingMobiles(req);
            case "/service/cet_resetpwd_2.asp":
                return resetPassword(req);
            case "/service/lookfor.asp":
            case "/service/searchtel.asp":
                return lookFor(req);
            case "/service/applycet.asp":
                return applyVip(req);
            case "/service/sendmobilecrc.aspx":
                return sendCheckCode(req);
            case "/sms/sendappmsg.asp":
                return sendMessage(req);
            case "/feedback/doaddfeedback.asp":
                return feedback(req);
            default:
                return null;
        }
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /**
     * appreg.asp: a shipper registers with a mobile (also the user name), a driver when the mobile
     * is a shipper's familiar car; "ok" or the reason.
     */
    private static Reply register(Request req) {
        String mobile = req.get("use_mobile", "").trim();
        String password = req.get("Use_Password", "");
        int city = req.getInt("Use_CityCode", 0);
        String error = null;
        if (!isMobile(mobile)) {
            error = "手机号码格式不正确";
        } else if (password.length() < 6) {
            error = "密码不能少于6位";
        } else if (city == 0) {
            error = "请选择注册城市";
        } else {
            Platform.Account a = Platform.get().register(mobile, password, mobile, city, Familiar.unregisteredCar(mobile) ? 1 : 0);
            if (a == null) {
                error = "该手机号码已经注册";
            } else {
                // a new account: no agent has opened it, no rights, no service yet, unauthenticated
                a.set("opened", "0");
                a.set("newmsg", "0");
                a.set("freight", "0");
                a.set("ends", "");
            }
        }
        return Reply.text(error == null ? "ok" : error, "GB2312");
    }

    /** CET_resetpwd_1.asp: the phones bound to a user, joined with ",". */
    private static Reply bindingMobiles(Request req) {
        Platform.Account a = Platform.get().account(req.get("Use_UserName", "").trim());
        if (a == null) {
            return Reply.text("用户名不存在");
        }
        StringBuilder b = new StringBuilder();
        for (String phone : new String[]{a.mobile, a.tel}) {
            if (phone != null && !phone.isEmpty() && b.indexOf(phone) < 0) {
                if (b.length() > 0) {
                    b.append(',');
                }
                b.append(phone);
            }
        }
        return Reply.text(b.toString());
    }

    /** CET_resetpwd_2.asp: sets a new password when the phone is one of the user's; "OK" or the reason. */
    private static Reply resetPassword(Request req) {
        String user = req.get("Use_UserName", "").trim();
        String password = req.get("Use_Password", "");
        String tel = req.get("Use_Tel", "").trim();
        Platform platform = Platform.get();
        String error = null;
        synchronized (platform) {
            Platform.Account a = platform.account(user);
            if (a == null) {
                error = "用户名不存在";
            } else if (tel.isEmpty() || !(tel.equals(a.mobile) || tel.equals(a.tel))) {
                error = "手机号码与用户名不匹配";
            } else if (password.length() < 6) {
                error = "密码不能少于6位";
            } else {
                a.password = password;
            }
        }
        return Reply.text(error == null ? "OK" : error);
    }

    /** lookfor.asp / SearchTel.asp: {result:1,name,state} for a registered user name or mobile, else {result:0}. */
    private static Reply lookFor(Request req) {
        Platform.Account a = Platform.get().account(req.get("tel", "").trim());
        JSONObject o = new JSONObject(true);
        if (a == null) {
            o.put("result", 0);
        } else {
            o.put("result", 1);
            o.put("name", a.user);
            o.put("state", a.type == 1 ? "司机" : "货主");
        }
        return Reply.text(o.toJSONString(), "UTF-8");
    }

    /** applyCET.asp: a VIP request; "1", "-1" without a user name, "-2" for an unknown one. */
    private static Reply applyVip(Request req) {
        String user = req.get("username", "").trim();
        String answer;
        if (user.isEmpty()) {
            answer = "-1";
        } else if (Platform.get().account(user) == null) {
            answer = "-2";
        } else {
            Store store = Store.get();
            synchronized (store) {
                store.vipRequests.add(user);
            }
            answer = "1";
        }
        return Reply.text(answer);
    }

    /** SendMobileCrc.aspx: "sends" a new six-digit code to the mobile, keeps it and answers it as plain text. */
    private static Reply sendCheckCode(Request req) {
        String mobile = req.get("mobileNo", "").trim();
        if (!isMobile(mobile)) {
            return new Reply(400, "text/html; charset=gb2312", new byte[0]);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Store store = Store.get();
        synchronized (store) {
            store.checkCodes.put(mobile, code);
            Store.Sms sms = new Store.Sms();
            sms.from = "";
            sms.to = mobile;
            sms.content = "您的验证码是" + code;
            sms.time = Platform.now();
            store.sms.add(sms);
        }
        System.err.println("sms to " + mobile + ": 您的验证码是" + code);
        return Reply.text(code, "gb2312");
    }

    /** SendAppMsg.asp: a text message from UID to the mobile MT; "ok" or the reason. */
    private static Reply sendMessage(Request req) {
        String uid = req.get("UID", "").trim();
        String to = req.get("MT", "").trim();
        String content = req.get("Content", "");
        String error = null;
        if (Platform.get().account(uid) == null) {
            error = "用户不存在";
        } else if (!isMobile(to)) {
            error = "手机号码格式不正确";
        } else if (content.isEmpty()) {
            error = "短信内容为空";
        } else {
            String text = content.replace("%26", "&");
            Store store = Store.get();
            synchronized (store) {
                Store.Sms sms = new Store.Sms();
                sms.from = uid;
                sms.to = to;
                sms.content = text;
                sms.time = Platform.now();
                store.sms.add(sms);
            }
            System.err.println("sms to " + to + ": " + text);
        }
        return Reply.text(error == null ? "ok" : error, "gb2312");
    }

    /** Doaddfeedback.asp: keeps the feedback; the thanks text contains "问题我们已收到". */
    private static Reply feedback(Request req) {
        Store.Feedback f = new Store.Feedback();
        f.title = req.get("Title", "");
        f.content = req.get("Content", "");
        f.tel = req.get("Tel", "");
        f.address = req.get("addr", "");
        f.user = req.get("user", "");
        f.time = Platform.now();
        if (f.content.trim().isEmpty()) {
            return Reply.text("请填写问题内容");
        }
        Store store = Store.get();
        synchronized (store) {
            store.feedback.add(f);
        }
        return Reply.text("您的问题我们已收到，感谢您的反馈！");
    }

    /** image.freight.example:9527 pp/set.php stores the posted jpeg per fuserid; pp/get.php serves it. */
    static Reply image(Request req, String path) {
        String user = req.get("fuserid", "").trim();
        Store store = Store.get();
        if (path.equals("/pp/set.php")) {
            if (user.isEmpty() || req.body.length == 0) {
                return Reply.text("error");
            }
            synchronized (store) {
                store.heads.put(user, req.body);
            }
            return Reply.text("ok");
        }
        if (path.equals("/pp/get.php")) {
            byte[] jpeg;
            synchronized (store) {
                jpeg = store.heads.get(user);
            }
            return jpeg == null ? null : new Reply(200, "image/jpeg", jpeg);
        }
        return null;
    }
}
