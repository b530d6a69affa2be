package com.cyderia.ydt.common.helper;

import android.net.Uri;

public class InvitationHelper {

    private static final String INVITATION_URL = "http://99.freight.example/wlapp/download/share/share_app.html";

    /**
     * Download page carrying the inviter's name and user id as invitation code.
     */
    public static String getInvitationUrl(String realname, String userid) {
        return Uri.parse(INVITATION_URL).buildUpon()
                .appendQueryParameter("name", realname == null ? "" : realname)
                .appendQueryParameter("invitation", userid)
                .build().toString();
    }

    /**
     * Invitation SMS text; the user id is the invitation code to enter on registering.
     */
    public static String formatInvitationMessage(String realname, String userid) {
        return (realname == null ? "" : realname) + "邀请您使用货运信息平台，注册时填写邀请码" + userid
                + "，下载地址：" + getInvitationUrl(realname, userid);
    }
}
