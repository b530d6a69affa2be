/*
 * Binds Order records to two row layouts. Tip rows show only the content text. Order rows show a
 * route parsed from the content, a regex-built summary of load, length and vehicle words, a
 * rounded avatar, the amount, the time, and one info line about the counterparty. That info line
 * is fetched asynchronously through UserCore and cached per key in two maps, which getInfo later
 * reads without any request. Each info view's tag holds the key it is currently bound to, so
 * replies that arrive after the view has been recycled for another row are ignored.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.module.Order;
import com.cyderia.data.module.UserDetail;
import com.cyderia.data.module.UserInfo;
import com.cyderia.lib.util.ImageUtil;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoneyRecordAdapter extends MultipleAdapter<Order> {
    /**
     * View type ids; ListView needs each in the range 0 to ITEM_TYPE_COUNT-1, so a new type also
     * needs a higher count and a case in getLayout.
     */
    private static final int TYPE_ORDER = 0;
    private static final int TYPE_TIP = 1;
    private static final int ITEM_TYPE_COUNT = 2;

    private UserCore userCore = new UserCore();
    /**
     * Driver details keyed by TUniKeyTo; a failed fetch stores an empty UserDetail, so that key is
     * not fetched again while this adapter lives.
     */
    private Map<String, UserDetail> userDetailMap = new HashMap<>();
    /**
     * Consignor info keyed by TUserNameTo, with the same empty-object entry on failure as the
     * driver cache.
     */
    private Map<String, UserInfo> userInfoMap = new HashMap<>();

    public MoneyRecordAdapter(Context context, List<Order> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the two type ids are ever returned, and each has a layout case in getLayout.
        return dataList.get(position).isTip()?TYPE_TIP:TYPE_ORDER;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    protected void initView(ViewHolder holder, int type, int position, final Order data) {
        if(type == TYPE_ORDER) {
            String content = data.TContent;
            // Route parsing keeps the text before the first 有, drops commas, cuts through the
            // first '[' and then the first ']', and splits the rest at "->". Example:
            // "[tag]A->B有rest" becomes "[tag]A->B", then "tag]A->B", then "A->B", giving from "A"
            // and to "B". If 有 is absent, location stays null and no route is shown.
            int index = content.indexOf("有");
            String location = null;
            if (index != -1) {
                location = content.substring(0, index);

                location = location.replace(",", "");
            }
            String from = null;
            String to = null;
            if (location != null) {
                index = location.indexOf("[");
                if (index != -1) {
                    location = location.substring(index + 1);
                }
                index = location.indexOf("]");
                if (index != -1) {
                    location = location.substring(index + 1);
                }
                index = location.indexOf("->");
                if (index != -1) {
                    from = location.substring(0, index);
                    to = location.substring(index + 2);
                }
            }

            LinearLayout locationLayout = (LinearLayout) holder.getView(R.id.location_layout);

            TextView fromView = (TextView) holder.getView(R.id.from_view);

            TextView toView = (TextView) holder.getView(R.id.to_view);
            // from and to are either both null or both set together, and the layout is hidden
            // whenever either is empty. Skipping setText below therefore only leaves old text
            // inside a hidden layout.
            if (TextUtils.isEmpty(location) || TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                locationLayout.setVisibility(View.GONE);
            } else {
                locationLayout.setVisibility(View.VISIBLE);
            }
            if (from != null) {
                fromView.setText(from);
            }
            if (to != null) {
                toView.setText(to);
            }

            TextView contentView = (TextView) holder.getView(R.id.content_view);
            // formatContent returns "" when none of its patterns match; the raw content is then
            // shown instead.
            contentView.setText(formatContent(data.TContent));
            if (contentView.length() == 0) {
                contentView.setText(data.TContent);
            }

            ImageView headView = (ImageView) holder.getView(R.id.head_view);
            int headCorner = context.getResources().getDimensionPixelOffset(R.dimen.head_corner);
            String headUrl = ImageUtil.getImageUrl(data.TUniKeyTo, "ydt", 96);
            // Picasso loads the image off the main thread and shows the default head until it
            // arrives. Rebinding the same ImageView replaces the earlier request.
            Picasso.with(context).load(headUrl).transform(new RoundTransform(headCorner)).placeholder(R.drawable.icon_default_head).into(headView);

            TextView nameView = (TextView) holder.getView(R.id.name_view);
            nameView.setText(data.TUserNameTo);

            TextView infoView = (TextView) holder.getView(R.id.info_view);

            // TType 1 rows look up consignor info by user name; every other value looks up driver
            // details by unique key.
            if (data.TType == 1) {
                loadConsignor(infoView, data.TUserNameTo);
            } else {
                loadDriver(infoView, data.TUniKeyTo);
            }

            TextView moneyView = (TextView) holder.getView(R.id.money_view);
            // TAmount is in hundredths; multiplying by 1f forces float division, so 1250 shows as
            // 12.5.
            moneyView.setText(String.format("信息费%.1f元", data.TAmount * 1f / 100));
            moneyView.setTextColor(data.TType == 1 ? Color.parseColor("#FF7F00") : Color.parseColor("#43CD80"));

            TextView timeView = (TextView) holder.getView(R.id.time_view);
            timeView.setText(data.AddTime);

        }else{
            TextView tipView = (TextView) holder.getView(R.id.tip_view);
            tipView.setText(data.TContent);
        }
    }

    /**
     * Joins the first match of each of three patterns, in order. The first is a number or range
     * with a unit word, such as "10-12吨". The second is a metre length with up to two extra
     * slash-separated values, such as "4.2/6.8米". The third is a vehicle type word. Only the load
     * match is followed by a space, and the result is "" when nothing matches.
     */
    private String formatContent(String content){
        StringBuilder builder = new StringBuilder();

        String loadPatternString = "\\d+(\\.\\d+)?(-\\d+(\\.\\d+)?)?(吨|方|件|车|张|台|公斤|节|个)";
        Pattern loadPattern = Pattern.compile(loadPatternString);
        Matcher loadMatch = loadPattern.matcher(content);
        if(loadMatch.find()){
            builder.append(loadMatch.group()).append(" ");
        }

        String lenPatternString = "\\d+(\\.\\d+)?(-\\d+(\\.\\d+)?)?(/\\d+(\\.\\d+)?)?(/\\d+(\\.\\d+)?)?米";
        Pattern lenPattern = Pattern.compile(lenPatternString);
        Matcher lenMatch = lenPattern.matcher(content);
        if(lenMatch.find()){
            builder.append(lenMatch.group());
        }

        String namePatternString = "货车|大货车|小货车|平板车|敞车|高栏车|高栏|厢式车|厢车|罐车|半挂车|半挂|挂车|集装箱车|高低板车|单桥车|双桥车|笼子车|油罐车|危险品车|前四后八|前四后四|后八轮|前四后六|二拖三|二拖四|冷藏车|保温车|棉被车|半封闭车|全封闭车|自卸车";
        Pattern namePattern = Pattern.compile(namePatternString);
        Matcher nameMatch = namePattern.matcher(content);
        if(nameMatch.find()){
            builder.append(nameMatch.group());
        }

        return builder.toString();
    }

    /**
     * The tag is set before any lookup so the callback can check that this view still belongs to
     * this key.
     */
    private void loadDriver(final TextView textView, final String identity){
        textView.setTag(identity);
        // On a cache hit the text is set at once; a cached empty placeholder shows the lost-data
        // text through formatDriver.
        if(userDetailMap.containsKey(identity)){
            final UserDetail userDetail = userDetailMap.get(identity);
            if(userDetail != null){
                textView.setText(formatDriver(userDetail));
                return;
            }
        }
        textView.setText("正在获取车辆资料");
        // On a miss the loading text shows while the request runs. Two rows with the same uncached
        // key each start their own request.
        userCore.getUserDetailFree(identity, new ActionListener<UserDetail>() {
            @Override
            public void onSuccess(UserDetail data) {
                userDetailMap.put(identity, data);
                String tag = (String) textView.getTag();
                if(identity.equals(tag)){
                    textView.setText(formatDriver(data));
                }
            }

            @Override
            public void onError(int code, String message) {
                // A failure is cached as an empty object, so later binds show the lost-data text
                // at once instead of retrying.
                userDetailMap.put(identity, new UserDetail());
                if(identity.equals(textView.getTag())){
                    textView.setText("车辆资料已丢失");
                }
            }
        });
    }

    /**
     * A null username marks the empty placeholder stored on failure. Otherwise length and load get
     * one decimal each, so 9.6 and 30 become "9.6米" and "30.0吨".
     */
    private String formatDriver(UserDetail userDetail){
        return userDetail.username == null?"车辆资料已丢失":
                userDetail.carno.trim()+" "+
                userDetail.carname.trim()+" "+
                String.format("%.1f米", userDetail.carlen)+" "+
                String.format("%.1f吨", userDetail.carload);
    }

    /**
     * Works like loadDriver, but is keyed by user name and uses UserInfo and getUserInfo.
     */
    private void loadConsignor(final TextView textView, final String username){
        textView.setTag(username);

        if(userInfoMap.containsKey(username)){
            final UserInfo userInfo = userInfoMap.get(username);
            if(userInfo != null){
                textView.setText(formatConsignor(userInfo));
                return;
            }
        }

        textView.setText("正在获取货主资料");

        userCore.getUserInfo(username, new ActionListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                userInfoMap.put(username, data);
                String tag = (String) textView.getTag();
                if(username.equals(tag)){
                    textView.setText(formatConsignor(data));
                }
            }

            @Override
            public void onError(int code, String message) {
                userInfoMap.put(username, new UserInfo());
                if(username.equals(textView.getTag())){
                    textView.setText("货主资料已丢失");
                }
            }
        });
    }

    /**
     * A null realname marks the placeholder stored on failure.
     */
    private String formatConsignor(UserInfo userInfo){
        return userInfo.realname == null?"货主资料已丢失":
                userInfo.realname+" "+
                userInfo.company;
    }

    @Override
    protected int getLayout(int type) {
        switch (type){
            case TYPE_ORDER:
                return R.layout.item_money_record;
            case TYPE_TIP:
                return R.layout.item_money_record_tip;
        }
        // Never reached, because getItemViewType only returns the two cased types.
        return 0;
    }

    /**
     * Reads only the caches. Returns "" while a row's info has not been fetched, and the lost-data
     * text after a failed fetch.
     */
    public String getInfo(Order order){
        if(order.TType == 1){
            UserInfo userInfo = userInfoMap.get(order.TUserNameTo);
            return userInfo == null?"":formatConsignor(userInfo);
        }
        UserDetail userDetail = userDetailMap.get(order.TUniKeyTo);
        return userDetail == null?"":formatDriver(userDetail);
    }
}
