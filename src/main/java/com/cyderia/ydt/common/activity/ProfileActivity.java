/*
 * Shows the signed-in user's profile and lets the user replace the avatar. The user field is read
 * once from UserManager, and onCreate fills the views located by ProfileViewFinder from it. It
 * then branches on getUserType(): type 1 asks userCore for company and address asynchronously, and
 * any other type fills vehicle fields when isAuth() holds. Avatar replacement is a chain of
 * results: selectHead opens the picker with request code 60, onActivityResult sends the pick to
 * cropping with an output path kept in cropImagePath, and the crop result is compressed and
 * uploaded. A successful upload evicts the cached avatar, reloads it and sends a broadcast that
 * other screens receive through the static register and unregister helpers.
 */
package com.cyderia.ydt.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.User;
import com.cyderia.data.module.UserInfo;
import com.cyderia.lib.util.BitmapCompressor;
import com.cyderia.lib.util.FileUtils;
import com.cyderia.lib.util.ImageUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.RoundTransform;
import com.soltevio.image.picker.ImagePickerActivity;
import com.soltevio.view.finder.AutoFind;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

@AutoFind
public class ProfileActivity extends BaseActivity<ProfileViewFinder> {

    /**
     * Shared by notifyUpdateHead and the IntentFilter in registerUpdateHeadReceiver; both sides
     * must use this same value or receivers never fire.
     */
    private static final String ACTION_UPDATE_HEAD = "update_head_action";

    @Auto
    public UserCore userCore;

    /**
     * Read once in onCreate and used by every later step, including the upload callback, which
     * sends user.userident.
     */
    private User user;

    /**
     * Crop output path, set when a picked image is sent to cropping and read when the crop result
     * arrives; while it is null the crop branch does nothing.
     */
    private String cropImagePath;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_profile;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before any view filling, since every following line reads user.
        user = UserManager.getUser();
        setWhiteStatusBar();

        finder.titleView.setText("个人资料");
        showHead();

        String name = user.username;
        finder.nameView.setText(name);

        String realName = user.realname;
        if (realName != null && realName.length() > 0) {
            finder.realNameView.setText(realName);
        } else {
            finder.realNameLine.setVisibility(View.GONE);
            finder.realNameLayout.setVisibility(View.GONE);
        }

        // Type 1 gets a fixed label; other types go through getUserType(), so type 2 shows the
        // car-owner label and an unknown type shows the fallback label.
        finder.typeView.setText(user.getUserType() == 1 ? "用户类型：货主" : "用户类型：" + getUserType());

        finder.registerView.setText(MpcHelper.siteIdToName(user.usersite));

        // Only the number is coloured: for days = 15 the text is "15 天后到期" and the span runs from
        // index 0 to 2, the length of "15".
        SpannableStringBuilder builder = new SpannableStringBuilder(user.days + " 天后到期");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff4500"));
        builder.setSpan(span, 0, String.valueOf(user.days).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        finder.daysView.setText(builder);

        finder.limitView.setText(getUserLimit());

        String mobile = user.mobile;
        // An empty number is shown as "-" so the row is never blank; tel below follows the same
        // rule.
        if (mobile.length() == 0) mobile = "-";
        finder.mobileView.setText(mobile);

        String phone = user.tel;
        if (phone.length() == 0) phone = "-";
        finder.phoneView.setText(phone);

        if (user.getUserType() == 1) {
            initConsignor();
        } else {
            initDriver();
        }
    }

    /**
     * Hides consignorLayout, then starts the asynchronous lookup of company and address by
     * username; the reply is handled by getUserInfoListener.
     */
    private void initConsignor() {
        finder.consignorLayout.setVisibility(View.GONE);

        //获取货主信息
        userCore.getUserInfo(user.username, getUserInfoListener);
    }

    /**
     * Hides driverLayout and fills the vehicle views only when isAuth() is true; carlen 9.6 gives
     * "9.6米 " followed by carname, and carload 30 gives "30吨".
     */
    private void initDriver() {
        finder.driverLayout.setVisibility(View.GONE);

        if (user.isAuth()) {
            finder.carNumberView.setText(user.carno);
            finder.carInfoView.setText(user.carlen + "米 " + user.carname);
            finder.carLoadView.setText(user.carload + "吨");
        }
    }

    /**
     * The URL is built from userident with size argument 96 and must match the one in
     * uploadHeadListener, which evicts it from Picasso's cache before calling this again; the
     * default icon shows until the load completes.
     */
    private void showHead() {
        String head = ImageUtil.getImageUrl(user.userident, "ydt", 96);

        int offset = getResources().getDimensionPixelOffset(R.dimen.head_corner);
        Picasso.with(this)
                .load(head)
                .transform(new RoundTransform(offset))
                .placeholder(R.drawable.icon_default_head)
                .into(finder.headView);
    }

    /**
     * Type 2 and type 1 get their own labels; any other value falls through to the last label.
     */
    private String getUserType() {
        if (user.getUserType() == 2) return "车主类用户";
        if (user.getUserType() == 1) return "货站类用户";
        return "车E通";
    }

    private String getUserLevel() {
        return user.getUserLevel();
    }

    /**
     * newmsg is checked first: newmsg 0 forbids publishing whatever newmsgfreight holds; newmsg
     * nonzero with newmsgfreight 0 allows vehicle listings only; both nonzero allow both kinds.
     */
    private String getUserLimit() {
        if (user.newmsg == 0) {
            return "不能发布信息";
        } else if (user.newmsgfreight == 0) {
            return "可发布车源信息";
        } else {
            return "可发布车源或货源信息";
        }
    }

    //获取货主信息监听回调
    private ActionListener<UserInfo> getUserInfoListener = new ActionListener<UserInfo>() {
        // Writes the returned company and address into their views.
        @Override
        public void onSuccess(UserInfo data) {
            //更新货主信息
            finder.companyView.setText(data.company);
            finder.addressView.setText(data.address);
        }

        // A failed lookup is only logged to stderr; the company and address views are left as they
        // are.
        @Override
        public void onError(int error, String msg) {
            System.err.println("获取货主信息失败：" + msg);
        }
    };

    /**
     * Has the public void (View) signature that an XML onClick attribute needs; request code 60 is
     * what onActivityResult matches to go on to cropping.
     */
    public void selectHead(View view) {
        ImagePickerActivity.startActivity(this, "gxt.cargo", 60);
    }

    /**
     * Receives the result of the upload started from the compression callback; success refreshes
     * the avatar and broadcasts the change, failure only shows a retry toast.
     */
    private ActionListener<Void> uploadHeadListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            toast("上传头像成功");

            //刷新头像
            String head = ImageUtil.getImageUrl(user.userident, "ydt", 96);
            // Picasso caches by URL and the avatar URL stays the same after upload, so without
            // this eviction showHead would show the old image from cache.
            Picasso.with(ProfileActivity.this).invalidate(head);
            showHead();

            //通知头像更新
            notifyUpdateHead();
        }

        @Override
        public void onError(int status, String msg) {
            toast("上传头像失败，请重试");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results from both the picker and the crop screen stop here, leaving
        // cropImagePath as it was.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 60: {
                String selectImage = ImagePickerActivity.parseSelectedPicture(intent);
                // A null selection ends the flow before any crop starts.
                if (selectImage == null) return;

                //要输出的本地图片
                cropImagePath = FileUtils.getImageCachePath(this) + "IMG_" + System.currentTimeMillis() + ".jpg";

                Uri source = Utils.parseUri(this, "gxt.cargo", selectImage);
                Uri output = Utils.parseUri(this, "gxt.cargo", cropImagePath);
                // Square crop; its result comes back to this method under Crop.REQUEST_CROP.
                Crop.of(source, output).asSquare().start(this);
                break;
            }

            case Crop.REQUEST_CROP: {
                // With no recorded output path there is no file to compress.
                if (cropImagePath == null) break;

                //图片压缩
                BitmapCompressor
                        .with(this)
                        .load(cropImagePath)
                        .limitByteSize(600 * 1024) //不能超过600K
                        .config(Bitmap.Config.RGB_565)
                        .compress(new BitmapCompressor.CompressCallback() {
                            // Receives the path of the compressed file; the upload result goes to
                            // uploadHeadListener.
                            @Override
                            public void onComplete(String compressedImage) {
                                //上传压缩后的图片
                                userCore.uploadHead(user.userident, compressedImage, uploadHeadListener);
                            }

                            // Compression failure ends the flow before any upload.
                            @Override
                            public void onError(Exception exception) {
                                toast("压缩失败，请重新上传");
                            }
                        });

                break;
            }

            default:
                break;
        }
    }

    private void notifyUpdateHead() {
        // The broadcast carries no extras, so receivers learn only that the avatar changed and
        // have to reload it themselves.
        Intent intent = new Intent(ACTION_UPDATE_HEAD);
        sendBroadcast(intent);
    }

    /* Static */

    public static void registerUpdateHeadReceiver(Context context, BroadcastReceiver receiver) {
        // Each registration has to be matched by unregisterUpdateHeadReceiver with the same
        // context and receiver.
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_HEAD);
        context.registerReceiver(receiver, filter);
    }

    public static void unregisterUpdateHeadReceiver(Context context, BroadcastReceiver receiver) {
        // Context.unregisterReceiver throws IllegalArgumentException if this receiver is not
        // registered on that context.
        context.unregisterReceiver(receiver);
    }
}
