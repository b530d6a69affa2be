/*
 * Holds one user's account, contact, vehicle and current-location fields, and derives values from
 * them. getUserType classifies the user from kind and carauth, and isAuth uses that type to pick
 * which field decides verification. The level helpers accept level either as a numeric code or as
 * a text label. getContacts merges the phone numbers found in tel and mobile, and getMobiles
 * narrows them further. formatSelf turns every null String field into an empty string, which
 * methods such as getAgentTel and isPrimaryUser rely on.
 */
package com.cyderia.data.module;

import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.lib.util.MobileUtil;
import com.cyderia.lib.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class User {

    public static final int USER_TYPE_GOODS = 1;
    public static final int USER_TYPE_CAR = 2;
    public static final int USER_TYPE_CET = 3;

    public String username;
    public String password;
    public int userid;
    public String userident;
    public int usersite;
    public int msgsite;
    public int msgloc;
    public String realname;
    //1 已实名
    public int idchecked;
    public String tel;
    //信息分享天数
    public int days;
    /**
     * A value of 2 makes getUserType return USER_TYPE_CET whatever carauth holds.
     */
    public int kind;
    /**
     * May be a numeric code ("0", "1", "3") or a text label; getUserLevel, isPrimaryUser and
     * isFreeUser accept both forms.
     */
    public String level;
    public int newmsg;
    //新消息间隔时间
    public int newmsginterval;
    //上传消息间隔时间
    public int upmsginterval;
    //是否接受货源推荐
    public int newmsgfreight;
    //是否接受评论信息
    public int newmsgcomment;

    public String mobile;
    //车辆认证: 小于0 未认证
    public int carauth = -1;
    public String carno;
    public String carname;
    //车长
    public float carlen;
    //载重
    public float carload;
    //经营路线
    public String cardir;
    //上级代理编号
    public int agentsite;
    //上级代理联系方式
    public String agenttel;

    public int loc_id;

    public String loc_name;
    public int loc_site;
    //到达时间
    public String loc_arrive;

    /**
     * Checks kind first, then carauth. For example, kind 1 with carauth 0 gives USER_TYPE_CAR, and
     * kind 1 with the default carauth -1 gives USER_TYPE_GOODS.
     */
    public int getUserType() {
        return kind == 2 ? USER_TYPE_CET : (carauth < 0 ? USER_TYPE_GOODS : USER_TYPE_CAR);
    }

    /**
     * Goods users need idchecked == 1. Car and CET users pass when carauth is at least 2, or when
     * it is negative, so a CET user with carauth -1 counts as verified.
     */
    public boolean isAuth() {
        switch (getUserType()) {
            case USER_TYPE_GOODS:
                return idchecked == 1;
            default:
                return carauth >= 2 || carauth < 0;
        }
    }

    /**
     * Codes 0, 1 and 3 map to labels and any other number maps to the "unknown" label. A
     * non-numeric level, null included, makes parseInt throw and comes back unchanged.
     */
    public String getUserLevel() {
        try {
            int level_val = Integer.parseInt(level);
            switch (level_val) {
                case 0:
                    return "初级";
                case 1:
                    return "中级";
                case 3:
                    return "体验";
                default:
                    return "不明";
            }
        } catch (Exception e) {
            return level;
        }
    }

    /**
     * A numeric level must be exactly 0. Otherwise the text is searched for the label that
     * getUserLevel gives code 0, so level must be non-null here.
     */
    public boolean isPrimaryUser() {
        try {
            int level_val = Integer.parseInt(level);
            return level_val == 0;
        } catch (Exception e) {
            return level.contains("初级");
        }
    }

    public boolean isFreeUser() {
        try {
            int level_val = Integer.parseInt(level);
            return level_val == 3;
        } catch (Exception e) {
            return level.contains("体验");
        }
    }

    /**
     * Returns whole days since loc_arrive, truncated by integer division, with 0 raised to 1. For
     * example, 2.7 days gives 2 and a few hours gives 1. An empty or unparseable date makes
     * convertTimeToLong return 0, so the result stays 0.
     */
    public int getStayDay() {
        int stayday = 0;
        if (loc_arrive != null && !"".equals(loc_arrive)) {
            long atime = convertTimeToLong(loc_arrive);
            if (atime != 0) {
                Calendar ca = Calendar.getInstance();
                long sys_time = ca.getTimeInMillis();
                stayday = (int) ((sys_time - atime) / (1000 * 60 * 60 * 24));
                if (stayday == 0) stayday = 1;
            }
        }
        return stayday;
    }

    /**
     * Parses a yyyy-MM-dd date as local midnight. On a parse failure it prints the stack trace and
     * returns 0, the value getStayDay treats as "no date".
     */
    private long convertTimeToLong(String time) {
        long l = 0;
        try {
            SimpleDateFormat fmt = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Date d = fmt.parse(time);
            l = d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Keeps only strings longer than 6 characters from each MobileUtil.filterMobiles result. The
     * HashSet removes duplicates between tel and mobile, so the order of the returned array is not
     * defined.
     */
    public String[] getContacts() {
        Set<String> cts = new HashSet<>();
        if (tel != null && !tel.isEmpty()) {
            String[] tels = MobileUtil.filterMobiles(tel);
            for (String _tel : tels) {
                if (_tel.length() > 6) cts.add(_tel);
            }
        }
        if (mobile != null && !mobile.isEmpty()) {
            for (String _tel : MobileUtil.filterMobiles(mobile)) {
                if (_tel.length() > 6) cts.add(_tel);
            }
        }
        return cts.toArray(new String[cts.size()]);
    }

    /**
     * Keeps the entries of getContacts that Utils.isMobile accepts, in the order getContacts
     * returns them.
     */
    public List<String> getMobiles() {
        List<String> mobiles = new ArrayList<>();
        for (String tel : getContacts()) {
            if (Utils.isMobile(tel)) {
                mobiles.add(tel);
            }
        }
        return mobiles;
    }

    public String getAgentSite() {
        return "所属管理 ：" + MpcHelper.siteIdToName(agentsite) + "\n";
    }

    /**
     * agenttel must be non-null. Everything from the first "##" on is dropped, so "12345##x" gives
     * "12345".
     */
    public String getAgentTel() {
        String tel = agenttel;
        int idx = tel.indexOf("##");
        if (idx != -1) tel = tel.substring(0, idx);
        return "联系电话 ：" + tel;
    }

    /**
     * Only String fields are touched. Numeric fields keep their values, including carauth's
     * default of -1.
     */
    public void formatSelf() {
        if (username == null) username = "";
        if (password == null) password = "";
        if (userident == null) userident = "";
        if (realname == null) realname = "";
        if (tel == null) tel = "";
        if (level == null) level = "";
        if (mobile == null) mobile = "";
        if (carno == null) carno = "";
        if (carname == null) carname = "";
        if (cardir == null) cardir = "";
        if (agenttel == null) agenttel = "";
        if (loc_name == null) loc_name = "";
        if (loc_arrive == null) loc_arrive = "";
    }

    @Override
    public String toString() {
        return "User{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", userid=" + userid +
                ", userident='" + userident + '\'' +
                ", usersite=" + usersite +
                ", msgsite=" + msgsite +
                ", msgloc=" + msgloc +
                ", realname='" + realname + '\'' +
                ", idchecked=" + idchecked +
                ", tel='" + tel + '\'' +
                ", days=" + days +
                ", kind=" + kind +
                ", level='" + level + '\'' +
                ", newmsg=" + newmsg +
                ", newmsginterval=" + newmsginterval +
                ", upmsginterval=" + upmsginterval +
                ", newmsgfreight=" + newmsgfreight +
                ", newmsgcomment=" + newmsgcomment +
                ", mobile='" + mobile + '\'' +
                ", carauth=" + carauth +
                ", carno='" + carno + '\'' +
                ", carname='" + carname + '\'' +
                ", carlen=" + carlen +
                ", carload=" + carload +
                ", cardir='" + cardir + '\'' +
                ", agentsite=" + agentsite +
                ", agenttel='" + agenttel + '\'' +
                ", loc_id=" + loc_id +
                ", loc_name='" + loc_name + '\'' +
                ", loc_site=" + loc_site +
                ", loc_arrive='" + loc_arrive + '\'' +
                '}';
    }
}
