/*
 * Binds browse-history records to item_record rows. Each record's stored item text is parsed as
 * JSON into a SearchItem, which supplies the origin and destination names and the content text.
 * The record itself supplies the avatar, the user label, the browse time and an optional call
 * button. Private helpers can reduce a freight message to a length/vehicle/load summary found by
 * regular expressions. When none of those match, they instead strip the names of the origin and
 * destination areas and leading separators from the text.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyderia.data.database.module.BrowseRecord;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.SearchItem;
import com.cyderia.lib.util.ImageUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecordAdapter extends SimpleAdapter<BrowseRecord> {

    /**
     * Holds the first match of each pattern from formatContent(String); a field left null means
     * that pattern found nothing.
     */
    private static class ContentResult {

        private String goodsLoad;

        private String carName;

        private String carLength;

        /**
         * True when at least one of the three patterns matched; formatContent(String, int, int)
         * uses this to choose between the summary and city filtering.
         */
        private boolean hasData() {
            return this.goodsLoad != null || this.carName != null || this.carLength != null;
        }

        /**
         * Joins length, vehicle and load in that order with single spaces, filling any null field
         * with "不限"; e.g. only "9.6米" matched gives "9.6米 不限 不限".
         */
        private String string() {
            return (carLength == null ? "不限" : carLength) + " " +
                    (carName == null ? "不限" : carName) + " " +
                    (goodsLoad == null ? "不限" : goodsLoad);
        }
    }

    public RecordAdapter(Context context, List<BrowseRecord> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, BrowseRecord data) {
        final BrowseRecord item = data;
        // The record keeps its search item as a JSON string, parsed again on every bind, so a null
        // or malformed string fails here before any view is filled.
        SearchItem searchItem = JSON.parseObject(item.getItem(), SearchItem.class);

        TextView fromView = holder.getView(R.id.from_view);
        fromView.setText(MpcHelper.locIdToName(searchItem.from, 2));

        TextView toView = holder.getView(R.id.to_view);
        toView.setText(MpcHelper.locIdToName(searchItem.to, 2));

        TextView contentView = holder.getView(R.id.content_view);
        contentView.setText(searchItem.content);

        ImageView headView = holder.getView(R.id.head_view);
        // Picasso loads the avatar asynchronously, crops it to a circle and shows the default head
        // until it arrives; a new into() on a recycled ImageView replaces the earlier request.
        String headUrl = ImageUtil.getImageUrl(item.getUserIdentity(), "ydt", 96);
        Picasso.with(context)
                .load(headUrl)
                .transform(new CircleTransform())
                .placeholder(R.drawable.icon_default_circle_head)
                .into(headView);

        TextView nameView = holder.getView(R.id.name_view);
        String user = item.getUser();
        // Any user name containing "平台互传" is shown under a fixed label instead of the name itself.
        if (user.contains("平台互传")) {
            user = "联网信息";
        }
        nameView.setText(user);

        TextView timeView = holder.getView(R.id.time_view);
        timeView.setText(formatTime(item.getBrowseTime()) + " 浏览");

        TextView callButton = holder.getView(R.id.call_button);
        // The button is hidden only for a null mobile; an empty string still shows it.
        callButton.setVisibility(item.getMobile() == null ? View.GONE : View.VISIBLE);
        // The listener is replaced on every bind and captures this row's final item, so a recycled
        // row dials the number of the record it currently shows.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.callMobile(context, item.getMobile());
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.item_record;
    }

    /**
     * The regex summary is preferred; the raw content is stripped of place names only when none of
     * the three patterns matched.
     */
    private String formatContent(String content, int from, int to) {
        ContentResult result = formatContent(content);
        return result.hasData() ? result.string() : filterCity(content, from, to);
    }

    /**
     * Removes every occurrence of each name related to the origin, then to the destination, then
     * trims at most one "->", one "-" or "到", one ASCII or full-width comma, and one space, in
     * that order. By operator precedence, the length guard on the second test applies only to "到".
     * Example: "北京->上海,9.6米" with both names removed becomes "->,9.6米", then ",9.6米", then "9.6米".
     */
    private String filterCity(String content, int from, int to)
    {
        List<String> fromCityList = getRelationCity(from);
        for (String fromCity : fromCityList)
            if (fromCity != null)
                content = content.replace(fromCity, "");

        List<String> toCityList = getRelationCity(to);
        for (String toCity : toCityList)
            if (toCity != null)
                content = content.replace(toCity, "");

        if (content.startsWith("->")) {
            content = content.substring(2);
        }
        if (content.startsWith("-") || content.startsWith("到") && content.length() > 1) {
            content = content.substring(1);
        }
        if ((content.startsWith(",") || content.startsWith("，")) && content.length() > 1) {
            content = content.substring(1);
        }
        if (content.startsWith(" ") && content.length() > 1) {
            content = content.substring(1);
        }

        return content;
    }

    /**
     * Returns an empty list for id 0. A county yields its province, city and county names. Any
     * other id is treated as a city and yields the province and city names, followed by the names
     * from getLocationList(city, 0) when that is non-null. Null names are skipped by filterCity.
     */
    private List<String> getRelationCity(int loc) {
        List<String> list = new ArrayList<>();

        if (loc == 0)
            return list;

        if (MpcHelper.isCounty(loc)) {
            int county = loc;
            int city = MpcHelper.getParentLoc(county);
            int province = MpcHelper.getParentLoc(city);
            list.add(MpcHelper.locIdToName(province, 1));
            list.add(MpcHelper.locIdToName(city, 1));
            list.add(MpcHelper.locIdToName(loc, 1));
        } else {
            int city = loc;
            int province = MpcHelper.getParentLoc(city);
            List<LocationItem> resultItemList = MpcHelper.getLocationList(city, 0);
            list.add(MpcHelper.locIdToName(province, 1));
            list.add(MpcHelper.locIdToName(city, 1));

            if (resultItemList != null) {
                for (LocationItem item : resultItemList) {
                    list.add(item.name);
                }
            }
        }

        return list;
    }

    /**
     * Runs three independent searches and keeps only the first match of each; the patterns are
     * compiled again on every call.
     */
    private ContentResult formatContent(String content) {
        ContentResult result = new ContentResult();

        // Number, optional decimals, optional range, then a unit; e.g. "10-15吨" or "2.5方".
        String loadPatternString = "\\d+(\\.\\d+)?(-\\d+(\\.\\d+)?)?(吨|方|件|车|张|台|公斤|节|个)";
        Pattern loadPattern = Pattern.compile(loadPatternString);
        Matcher loadMatch = loadPattern.matcher(content);
        if (loadMatch.find()) {
            result.goodsLoad = loadMatch.group();
        }

        // Allows up to two extra slash-separated values before "米", so "4.2/6.8/9.6米" is taken as
        // one length.
        String lenPatternString = "\\d+(\\.\\d+)?(-\\d+(\\.\\d+)?)?(/\\d+(\\.\\d+)?)?(/\\d+(\\.\\d+)?)?米";
        Pattern lenPattern = Pattern.compile(lenPatternString);
        Matcher lenMatch = lenPattern.matcher(content);
        if (lenMatch.find()) {
            result.carLength = lenMatch.group();
        }

        // find() returns the earliest position, and at that position the first listed alternative
        // that matches; so "高栏车" comes before "高栏" and yields the longer name.
        String namePatternString = "货车|大货车|小货车|平板车|敞车|高栏车|高栏|厢式车|厢车|罐车|半挂车|半挂|挂车|"
                + "集装箱车|高低板车|单桥车|双桥车|笼子车|油罐车|危险品车|"
                + "前四后八|前四后四|后八轮|前四后六|二拖三|二拖四|冷藏车|保温车|"
                + "棉被车|半封闭车|全封闭车|自卸车";
        Pattern namePattern = Pattern.compile(namePatternString);
        Matcher nameMatch = namePattern.matcher(content);
        if (nameMatch.find()) {
            result.carName = nameMatch.group();
        }

        return result;
    }

    /**
     * Under 5 minutes gives "刚刚". Under an hour gives whole minutes, e.g. 12.5 minutes becomes
     * "12分钟前". Under 3 hours gives whole hours, e.g. 2h59m becomes "2小时前". Anything older shows
     * only HH:mm in the default time zone, without a date. A future time falls into the first
     * branch.
     */
    private String formatTime(long time) {
        String t;
        long space = System.currentTimeMillis() - time;
        if (space < 5 * 60 * 1000) {
            t = "刚刚";
        } else if (space < 60 * 60 * 1000) {
            t = space / 60 / 1000 + "分钟前";
        } else if (space < 3 * 60 * 60 * 1000) {
            t = space / 60 / 60 / 1000 + "小时前";
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            Date date = new Date(time);
            t = simpleDateFormat.format(date);
        }

        return t;
    }
}
