/*
 * Stand-in for the freight platform behind the native libraries (mpcv6, fmpc)
 * and the freight HTTP services: one in-memory store of accounts, positions
 * and published messages with their states and visitors. Empty when fresh.
 */
package com.cyderia.stubs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.robolectric.shadows.ShadowSystem;

public final class Platform {

    /** the platform's own time zone: the stand-ins format times in it */
    public static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");
    static final long DAY = 24L * 3600 * 1000;

    private static Platform instance;

    public static synchronized Platform get() {
        if (instance == null) {
            instance = new Platform();
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = new Platform();
    }

    public static class Account {
        public String user, password, mobile, tel, realName, company, address, head;
        public int cityId;
        public int type; /* 0 shipper, 1 driver */
        public long regTime;
        public double longitude, latitude;
        public long posTime;
        /** a number given at registration */
        public int userid;
        /** what stubs/accounts.txt says of the account beyond its first fields (key=value) */
        public Map<String, String> data = new LinkedHashMap<>();
        /** rights: publishing at all (newmsg), publishing freight (newmsgfreight) */
        public int newmsg = 1, freight = 1;
        /** "0", "1", or "3" (a trial account) */
        public String level = "0";
        /** the day the service ends, yyyy-MM-dd in the platform's zone; "" none */
        public String ends = "";
        /** whether an agent has opened the account (else logins fail with 13) */
        public boolean opened = true;
        /** the device it is bound to; "" binds the first device that logs in */
        public String device = "";

        /** One key=value of stubs/accounts.txt: kept in data, and in its field where there is one. */
        public void set(String key, String value) {
            data.put(key, value);
            switch (key) {
                case "newmsg":
                    newmsg = Integer.parseInt(value);
                    break;
                case "freight":
                    freight = Integer.parseInt(value);
                    break;
                case "level":
                    level = value;
                    break;
                case "ends":
                    ends = value;
                    break;
                case "opened":
                    opened = "1".equals(value);
                    break;
                case "device":
                    device = value;
                    break;
                default:
                    break;
            }
        }

        /** whole days from today (platform's zone) to the end of service; 0 when none or past */
        public int days() {
            try {
                long end = format("yyyy-MM-dd").parse(ends).getTime();
                long today = format("yyyy-MM-dd").parse(format("yyyy-MM-dd", now())).getTime();
                return (int) Math.max(0, (end - today) / DAY);
            } catch (ParseException e) {
                return 0;
            }
        }
    }

    /** a date format in the platform's zone */
    public static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(ZONE);
        return f;
    }

    public static String format(String pattern, long time) {
        return format(pattern).format(new Date(time));
    }

    /** the device's clock, the one the app reads and the host's wait moves: the stand-ins' times come from it */
    public static long now() {
        return ShadowSystem.currentTimeMillis();
    }

    public static class Message {
        public long id;
        public int hash;
        public String user;
        public int cat;
        public int from, to;
        public String content, tels;
        public int state;
        public long time;
        public List<String> visitors;
        /** the time of each visit, parallel to visitors */
        public List<Long> visitTimes = new ArrayList<>();
        /** visitor -> the number it called (MsgAddCall) */
        public Map<String, String> calls = new LinkedHashMap<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    // Kept across reset(): the app keeps message ids in its own database, which outlives a reset.
    private static long nextMessageId = 1000;
    private int nextUserId = 10000;

    private Platform() {
    }

    /** null when the user or mobile is taken */
    public synchronized Account register(String user, String password, String mobile, int cityId, int type) {
        if (user == null || user.isEmpty()) {
            return null;
        }
        if (account(user) != null) {
            return null;
        }
        if (mobile != null && !mobile.isEmpty() && account(mobile) != null) {
            return null;
        }
        Account a = new Account();
        a.user = user;
        a.password = password;
        a.mobile = mobile == null ? "" : mobile;
        a.tel = "";
        a.realName = "";
        a.company = "";
        a.address = "";
        a.head = "";
        a.cityId = cityId;
        a.type = type;
        a.regTime = now();
        a.userid = ++nextUserId;
        // an account without an end date in its data: a month of service from registration
        a.ends = format("yyyy-MM-dd", a.regTime + 30 * DAY);
        Places.Place p = Places.byId(cityId);
        if (p != null) {
            a.longitude = p.longitude;
            a.latitude = p.latitude;
        }
        accounts.put(user, a);
        return a;
    }

    /** by user name, or by mobile; null when unknown */
    public synchronized Account account(String user) {
        if (user == null || user.isEmpty()) {
            return null;
        }
        Account a = accounts.get(user);
        if (a != null) {
            return a;
        }
        for (Account b : accounts.values()) {
            if (user.equals(b.mobile)) {
                return b;
            }
        }
        return null;
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized void setPosition(String user, double longitude, double latitude) {
        Account a = account(user);
        if (a != null) {
            a.longitude = longitude;
            a.latitude = latitude;
            a.posTime = now();
        }
    }

    /** null when the same active message exists */
    public synchronized Message publish(String user, int cat, int from, int to, String content, String tels) {
        for (Message m : messages) {
            if (m.state == 0 && eq(m.user, user) && m.cat == cat && m.from == from && m.to == to
                    && eq(m.content, content)) {
                return null;
            }
        }
        Message m = new Message();
        m.id = ++nextMessageId;
        m.user = user;
        m.cat = cat;
        m.from = from;
        m.to = to;
        m.content = content == null ? "" : content;
        m.tels = tels == null ? "" : tels;
        m.hash = (m.id + ":" + user + ":" + m.content).hashCode() & 0x7fffffff;
        m.state = 0;
        m.time = now();
        m.visitors = new ArrayList<>();
        messages.add(0, m);
        return m;
    }

    /** newest first */
    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    public synchronized Message message(long id) {
        for (Message m : messages) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** Sets the state of a message (0 active, others as the caller uses them); false when unknown. */
    public synchronized boolean setState(long id, int state) {
        Message m = message(id);
        if (m == null) {
            return false;
        }
        m.state = state;
        return true;
    }

    /** Records a viewer of a message (once per viewer, the latest time kept). */
    public synchronized void visit(long id, String viewer) {
        Message m = message(id);
        if (m == null || viewer == null) {
            return;
        }
        int i = m.visitors.indexOf(viewer);
        if (i >= 0) {
            m.visitors.remove(i);
            m.visitTimes.remove(i);
        }
        m.visitors.add(viewer);
        m.visitTimes.add(now());
    }

    /** Records a call by a visitor to a message's publisher (a visit too); false when unknown. */
    public synchronized boolean addCall(long id, String caller, String number) {
        Message m = message(id);
        if (m == null || caller == null) {
            return false;
        }
        visit(id, caller);
        m.calls.put(caller, number == null ? "" : number);
        return true;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
