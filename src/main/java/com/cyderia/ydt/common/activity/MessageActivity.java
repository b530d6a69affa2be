/*
 * Shows the details of one freight listing passed in as a serializable item, then loads its full
 * message from the server and fills in the sender's phone numbers, avatar and profile. The item
 * comes from the saved state or the launching intent. A successful message load starts a
 * browse-record write and then a user-info request, so the view is filled in stages. Tapping a
 * number dials it and writes another record carrying that number. The pay button first checks the
 * order state and opens payment only if that check succeeds.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.cyderia.core.MessageCore;
import com.cyderia.core.MoneyCore;
import com.cyderia.core.RecordCore;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.database.module.BrowseRecord;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.module.MessageInfo;
import com.cyderia.data.module.SearchItem;
import com.cyderia.data.module.UserInfo;
import com.cyderia.lib.util.ImageUtil;
import com.cyderia.lib.util.MobileUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.TelAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.RoundTransform;
import com.soltevio.view.finder.AutoFind;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@AutoFind
public class MessageActivity extends BaseActivity<MessageViewFinder> implements AdapterView.OnItemClickListener {

    /**
     * Feeds the number list; it shares dataList as its backing list, so changes to dataList need
     * notifyDataSetChanged to show.
     */
    private TelAdapter adapter;
    private List<String> dataList;
    /**
     * The listing shown on this screen; onCreate finishes the activity when it is null, so later
     * handlers can rely on it.
     */
    private SearchItem item;
    /**
     * Full message for the listing; stays null until getMessageListener succeeds, so handlers that
     * use it check for null or run only after that load.
     */
    private MessageInfo info;

    /**
     * Shared key for the intent extra and the saved-state entry, so both paths read the item back
     * the same way.
     */
    private static final String FIELD_OF_ITEM = "item_field";

    /**
     * These cores are not created in this class; they are read as already set when onCreate runs.
     */
    @Auto
    public MessageCore messageCore;
    @Auto
    public UserCore userCore;
    @Auto
    public MoneyCore moneyCore;
    @Auto
    public RecordCore recordCore;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_message;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so the item kept in onSaveInstanceState is restored
        // after the activity is recreated.
        if (savedInstanceState != null) {
            this.item = (SearchItem) savedInstanceState.getSerializable(FIELD_OF_ITEM);
        } else {
            Intent intent = getIntent();
            this.item = (SearchItem) intent.getSerializableExtra(FIELD_OF_ITEM);
        }
        if (item == null) {
            finish();
            return;
        }
        setWhiteStatusBar();
        finder.titleView.setText("货源详情");
        finder.fromView.setText(MpcHelper.locIdToName(item.from, 2));
        finder.toView.setText(MpcHelper.locIdToName(item.to, 2));
        // Renders both distances in green through HTML, the ordinary road figure first and the
        // motorway figure second.
        finder.distanceView.setText(Html.fromHtml("<font color='#45c01a'>" + item.distance + "公里</font>(普通) <font color='#45c01a'>" + item.distance_motorway + "公里</font>(高速)"));
        finder.contentView.setText(item.content);
        finder.timeView.setText("发布时间 : " + item.time);

        // The list starts empty and is filled only by getMessageListener after the request
        // returns.
        dataList = new ArrayList<>();
        adapter = new TelAdapter(this, dataList);
        finder.telListView.setAdapter(adapter);
        finder.telListView.setOnItemClickListener(this);
        // The waiting indicator is hidden by both outcomes of getMessageListener.
        showWaiting();
        messageCore.getMessage(item, getMessageListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the item before calling super so onCreate can restore it.
        outState.putSerializable(FIELD_OF_ITEM, item);
        super.onSaveInstanceState(outState);
    }

    public void checkRoute(View v) {
        // A location id of 0 counts as unknown, so no route is opened unless both ends are set.
        if (item.from == 0 || item.to == 0) {
            toast("出发地和目的地不明确，不能查看路线");
            return;
        }
        RouteActivity.startActivity(this, item.from, item.to);
    }

    public void checkUser(View v) {
        if (info == null) return;
        String tel = info.tel;
        // Keeps the text before the first ASCII or full-width semicolon, for example "111;222"
        // gives "111"; with no separator the number passed on is empty.
        int position = tel.indexOf(";");
        if (position == -1) {
            position = tel.indexOf("；");
        }
        if (position != -1) {
            tel = tel.substring(0, position);
        } else {
            tel = "";
        }
        ConsignorInfoActivity.startActivity(this, info.photoident, info.user, tel);
    }

    public void pay(View v) {
        if (item == null) return;
        showWaiting();
        moneyCore.checkOrderState(item, getOrderStateListener);
    }

    /**
     * Runs after the order-state check; only success leads to the payment screen, and an error
     * shows the server message in a dialog.
     */
    private ActionListener<Void> getOrderStateListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            hideWaiting();
            PayActivity.startActivity(MessageActivity.this, item, info);
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(MessageActivity.this).setTitle("付定金失败").setContent(message).show();
        }
    };

    private ActionListener<MessageInfo> getMessageListener = new ActionListener<MessageInfo>() {
        @Override
        public void onSuccess(MessageInfo data) {
            info = data;
            hideWaiting();
            // Each number found in the tel text becomes one row; the rows are appended to the list
            // the adapter already holds.
            String[] tels = MobileUtil.filterMobiles(data.tel);
            for (String tel : tels) {
                dataList.add(tel);
            }
            adapter.notifyDataSetChanged();
            finder.telListView.setVisibility(View.VISIBLE);
            // Delayed so the list has been laid out with its new rows before its height is read;
            // if it is at or above the limit, its height is fixed at the limit, which needs the
            // parent to be a LinearLayout for this cast.
            finder.telListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int maxHeight = getResources().getDimensionPixelOffset(R.dimen.message_tel_max_height);
                    int height = finder.telListView.getHeight();
                    if (height < maxHeight) return;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) finder.telListView.getLayoutParams();
                    params.height = maxHeight;
                    finder.telListView.requestLayout();
                }
            }, 10);

            finder.errorView.setVisibility(View.GONE);

            finder.userLayout.setVisibility(View.VISIBLE);
            int corner = getResources().getDimensionPixelOffset(R.dimen.head_corner);
            String url = ImageUtil.getImageUrl(data.photoident, "ydt", 96);
            Picasso.with(MessageActivity.this).load(url).transform(new RoundTransform(corner)).placeholder(R.drawable.icon_default_head).into(finder.headView);

            finder.nameView.setText(data.user);
            // One specific sender value is shown with a fixed label in place of the raw name.
            if ("$平台互传:sdqd".equals(data.user)) {
                finder.nameView.setText("联网信息");
            }
            // Only one of the two badges stays: a value of 1 hides the unverified text, any other
            // value hides the verified icon.
            if (item.usridchecked == 1) {
                finder.userUncheckedView.setVisibility(View.GONE);
            } else {
                finder.userCheckedView.setVisibility(View.GONE);
            }
            finder.numberView.setText("当天发布了" + item.usrmsgcount + "条信息");

            // 记录浏览记录
            BrowseRecord record = createRecord(item, info);
            recordCore.addRecord(record, addRecordListener);

            // Chained here so the profile request runs only once info is set.
            getUserInfo();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            // The server message is rendered as HTML; the list and user block stay in their
            // earlier state.
            finder.errorView.setText(Html.fromHtml(message));
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows exist only after getMessageListener has set info, so createRecord here always has a
        // message to read.
        String tel = dataList.get(position);
        Utils.callMobile(MessageActivity.this, tel);
        BrowseRecord record = createRecord(item, info);
        record.setMobile(tel);
        recordCore.addRecord(record, addRecordListener);
    }

    private boolean isAD(String source) {
        String pattern = ".*(二手|中介|卖|专线|本站|求购|售|长期|罚款|转让|租|手续|办理|分期|代交|代收|贷款|求购|品牌|收购|求职|招聘|挂靠|承接|承揽|三者|马力|车况|轮胎新|发动机|整车零担|零担整车|天天发车|欢迎|甩挂).*";
        if (Pattern.matches(pattern, source)) {
            return true;
        }
        return false;
    }

    private void getUserInfo() {
        // Fills the name and address lines with a loading text and an empty string, which the
        // listener later replaces.
        if (info == null) return;
        userCore.getUserInfo(info.user, getUserInfoListener);
        finder.realNameView.setText("正在获取用户信息");
        finder.addressView.setText("");
    }

    private ActionListener<UserInfo> getUserInfoListener = new ActionListener<UserInfo>() {
        @Override
        public void onSuccess(UserInfo data) {
            // Uses the same first-segment rule as checkUser; for "111;222" and a real name X the
            // line reads "X (111)", and an empty name gets no number appended.
            String mobile = "";
            int position = info.tel.indexOf(";");
            if (position == -1) {
                position = info.tel.indexOf("；");
            }
            if (position != -1) {
                mobile = info.tel.substring(0, position);
            }
            String name = data.realname;
            if (!TextUtils.isEmpty(name)) {
                name = name + " (" + mobile + ")";
            }
            finder.realNameView.setText("真实姓名：" + name);
            finder.addressView.setText("货主地址：" + data.address);
        }

        @Override
        public void onError(int code, String message) {
            finder.realNameView.setText("获取货主信息失败");
            finder.addressView.setText("");
        }
    };

    /**
     * Builds a record from the listing id, sender name and photo identity, stamps it with the
     * current time in milliseconds and stores the whole item as a JSON string.
     */
    private BrowseRecord createRecord(SearchItem item, MessageInfo info) {
        BrowseRecord record = new BrowseRecord();
        record.setId(item.id);
        record.setUser(info.user);
        record.setUserIdentity(info.photoident);
        record.setBrowseTime(System.currentTimeMillis());
        record.setItem(JSON.toJSONString(item));
        return record;
    }

    /**
     * Outcomes are only logged to stderr; a failed record write does not change the screen.
     */
    private ActionListener<Void> addRecordListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            System.err.println("添加记录成功");
        }

        @Override
        public void onError(int code, String message) {
            System.err.println("添加记录失败 : " + message);
        }
    };

    /**
     * Puts the item under the same key that onCreate reads, so callers should open this screen
     * through this method.
     */
    public static void startActivity(Activity activity, SearchItem item) {
        Intent intent = new Intent(activity, MessageActivity.class);
        intent.putExtra(FIELD_OF_ITEM, item);
        activity.startActivity(intent);
    }
}
