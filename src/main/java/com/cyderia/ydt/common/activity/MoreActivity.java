/*
 * Runs the "more" screen, which sets its title and offers four actions: sharing an invitation
 * built from the signed-in user's id and name, calling a phone number of the user's agent site,
 * logging out back to the login screen, and showing the privacy policy in a dialog. The user is
 * read once in onCreate and then used by invite and help. Each action method takes a View it does
 * not use.
 */
package com.cyderia.ydt.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.MoneyData;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.User;
import com.cyderia.lib.util.MobileUtil;
import com.cyderia.lib.util.ShareContent;
import com.cyderia.lib.util.ShareFactory;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.InvitationHelper;
import com.cyderia.ydt.common.server.AppServer;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.cyderia.ydt.common.window.ShareWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class MoreActivity extends BaseActivity<MoreViewFinder> {
    /**
     * Set in onCreate from UserManager; invite and help read its fields, so both rely on a user
     * being present.
     */
    private User user;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_more;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = UserManager.getUser();
        setWhiteStatusBar();
        finder.titleView.setText("更多");
    }

    public void invite(View view) {
        ShareWindow shareWindow = new ShareWindow(this);
        shareWindow.setOnShareWaySelectedListener(new ShareWindow.OnShareWaySelectedListener() {
            @Override
            public void onShareWaySelected(int way) {
                // The share object is created and registered with this activity each time an
                // option is picked, not once per window.
                ShareFactory.Share share = ShareFactory.createWXShare();
                share.register(MoreActivity.this, "YOUR_WECHAT_APP_ID");
                // way 1 maps to tag 0 and every other way to tag 1; the value reaches the share
                // content through setTag.
                int tag = way == 1 ? 0 : 1;
                // The title embeds the numeric user id, and the link is built from the real name
                // and the same id turned into a String with String.valueOf.
                ShareContent shareContent = ShareContent.create(3)
                        .setTitle("注册邀请码(" + user.userid + ")")
                        .setContent("一拼通是全国最专业的拼箱平台，在该平台上，可发箱子，找箱子，快速匹载，提高拖车运输效率，降低运输成本。")
                        .setUrl(InvitationHelper.getInvitationUrl(user.realname, String.valueOf(user.userid)))
                        .setTag(tag).build();
                share.share(shareContent);
            }
        });
        // The window is shown against the activity's content root, so it is placed relative to the
        // whole screen rather than the tapped view.
        shareWindow.showBottom(findViewById(android.R.id.content));
    }

    public void help(View view) {
        // Maps the user's agent site id to a display name, which becomes the option window's title
        // with a suffix added.
        String site = MpcHelper.siteIdToName(user.agentsite);
        // filterMobiles turns the agent telephone field into an array, and the loop copies it into
        // the List that ListOptionWindow takes; an empty array gives a window with no options.
        String[] tels = MobileUtil.filterMobiles(user.getAgentTel());
        List<String> telList = new ArrayList<>();
        for (String tel : tels) {
            telList.add(tel);
        }
        ListOptionWindow optionWindow = new ListOptionWindow(this, site + "代理", telList);
        optionWindow.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
            @Override
            public void onListOptionItemSelected(int position, String option) {
                // The selected option text is the phone number itself and is passed straight to
                // callMobile.
                Utils.callMobile(MoreActivity.this, option);
            }
        });
        optionWindow.showBottom(findViewById(android.R.id.content));
    }

    public void logout(View view) {
        // Server logout runs first, then the locally stored money data is cleared, so that data
        // does not carry over to the next login.
        AppServer.logout(this);
        MoneyData.clear();
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task before
        // LoginActivity starts, so Back cannot return here, which is why no finish call follows.
        Intent intent = new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void showPrivacyTip(View view) {
        // The policy is one concatenated string with \n marking section breaks, shown through
        // setScrollContent so the long text can scroll.
        TipDialog.create(this)
            .setTitle("用户隐私政策协议")
            .setScrollContent("" +
                "本软件尊重并保护所有使用服务用户的个人隐私权。" +
                "为了给您提供更准确、更有个性化的服务，" +
                "本软件会按照本隐私权政策的规定使用和披露您的个人信息。" +
                "但本软件将以高度的勤勉、审慎义务对待这些信息。" +
                "除本隐私权政策另有规定外，在未征得您事先许可的情况下，" +
                "本软件不会将这些信息对外披露或向第三方提供。" +
                "本软件会不时更新本隐私权政策。" +
                "您在同意本软件服务使用协议之时，即视为您已经同意本隐私权政策全部内容。" +
                "本隐私权政策属于本软件服务使用协议不可分割的一部分。\n" +
                "1.适用范围\n" +
                "a)在您使用本软件网络服务，本软件自动接收并记录的您的手机上的信息，" +
                "包括但不限于您的健康数据、使用的语言、访问日期和时间、" +
                "软硬件特征信息及您需求的网页记录等数据；\n" +
                "2.信息的使用\n" +
                "a)在获得您的数据之后，本软件会将其上传至服务器，" +
                "以生成您的排行榜数据，以便您能够更好地使用服务。\n" +
                "3.信息披露\n" +
                "a)本软件不会将您的信息披露给不受信任的第三方。\n" +
                "b)根据法律的有关规定，或者行政或司法机构的要求，" +
                "向第三方或者行政、司法机构披露；\n" +
                "c)如您出现违反中国有关法律、法规或者相关规则的情况，需要向第三方披露；\n" +
                "4.信息存储和交换\n" +
                "本软件收集的有关您的信息和资料将保存在本软件及（或）其关联公司的服务器上，" +
                "这些信息和资料可能传送至您所在国家、地区或本软件收集信息和资料所在地的境外并在境外被访问、存储和展示。\n" +
                "5.信息安全\n" +
                "a)在使用本软件网络服务进行网上交易时，" +
                "您不可避免的要向交易对方或潜在的交易对方披露自己的个人信息，如联络方式或者邮政地址。" +
                "请您妥善保护自己的个人信息，仅在必要的情形下向他人提供。" +
                "如您发现自己的个人信息泄密，请您立即联络本软件客服，以便本软件采取相应措施。\n" +
            "")
            .setContentGravity(3)
            .show();
    }
}
