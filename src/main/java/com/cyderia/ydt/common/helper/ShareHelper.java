package com.cyderia.ydt.common.helper;

import android.graphics.Bitmap;

import com.cyderia.data.database.module.PublishBoxHistory;
import com.cyderia.data.module.User;
import com.cyderia.lib.util.ShareContent;
import com.cyderia.ydt.common.window.ShareWindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class ShareHelper {

    /**
     * Mini program card; the user id travels as the invitation code in the page path.
     */
    public static ShareContent shareMiniProgram(User user, Bitmap thumbImage) {
        return ShareContent.create(ShareContent.TYPE_MINI_PROGRAM)
                .setTitle("找车找货，就上货运信息平台")
                .setContent("发布货源，快速找到合适的车辆")
                .setThumbImage(thumbImage)
                .setTag(String.valueOf(user.userid))
                .build();
    }

    /**
     * A published message as a link to the download page. way is a ShareWindow way: friends for
     * SHARE_WE_CHAT, moments otherwise.
     */
    public static ShareContent shareMessage(int way, User user, PublishBoxHistory item, Bitmap thumbImage) {
        int scene = way == ShareWindow.SHARE_WE_CHAT ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return ShareContent.create(ShareContent.TYPE_LINK)
                .setTitle("货源信息")
                .setContent(item.getContent())
                .setThumbImage(thumbImage)
                .setUrl(InvitationHelper.getInvitationUrl(user.realname, String.valueOf(user.userid)))
                .setTag(scene)
                .build();
    }
}
