/*
 * For one RouteCondition, runs a search every ten seconds. Whenever a search or refresh returns
 * items, it broadcasts within the app the condition's tag, how many items came back and a tip
 * text. The tip names the route and load of the first item whose content holds a load amount, or
 * is a generic text otherwise. Receivers read the extras with parseTag, parseNewCount and
 * parseTip.
 */
package com.cyderia.ydt.common.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.cyderia.core.SearchCore;
import com.cyderia.core.listener.SearchListListener;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.module.RouteCondition;
import com.cyderia.data.module.SearchItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubscribeServer extends SubServer implements ServerTimer.TimerHandler, SearchListListener<SearchItem> {
    private static final String ACTION_SUBSCRIBE = "com.cyderia.ydt.common.server.subscribe";

    private static final String FIELD_OF_TAG = "tag_field";

    private static final String FIELD_OF_NEW_COUNT = "new_field";

    private static final String FIELD_OF_TIP = "tip_field";

    private RouteCondition condition;

    private SearchCore searchCore;

    private ServerTimer timer;

    public SubscribeServer(Context context, RouteCondition condition) {
        super(context);

        this.condition = condition;
        searchCore = new SearchCore();
        timer = new ServerTimer(this);
        // Posted without delay, so the first search runs on the next turn of the looper; handle
        // ignores the message content.
        timer.sendEmptyMessage(10000);
    }

    @Override
    public void destroy() {
        timer.removeCallbacksAndMessages(null);
        super.destroy();
    }

    @Override
    public void handle(Message message) {
        searchCore.search(condition, this);
        // 10 * 1000 ms; the next search is scheduled whatever this one returns.
        timer.sendEmptyMessageDelayed(0, 10 * 1000);
    }

    @Override
    public void onError(int code, String message) {
        // Search state is cleared on error; the next timer tick searches again.
        searchCore.clear();
    }

    @Override
    public void onSuccess(List<SearchItem> dataList, int count) {
        // An empty result sends nothing; newCount is the list size, not the count argument.
        if (dataList.size() > 0) {
            notifyUpdate(condition.getTag(), dataList.size(), parseTip(dataList, 0));
        }
    }

    @Override
    public void onRefreshSuccess(List<SearchItem> dataList, int count) {
        if (dataList.size() > 0) {
            notifyUpdate(condition.getTag(), dataList.size(), parseTip(dataList, 0));
        }
    }

    /**
     * Paged loads are ignored; only first-page and refresh results are broadcast.
     */
    @Override
    public void onMoreSuccess(List<SearchItem> dataList, int count) {

    }

    // Builds the tip from the first item whose content contains a load amount; falls back to a generic tip
    private String parseTip(List<SearchItem> dataList, int index) {
        // Recursion ends past the last item: no content matched, so a tip using the condition's
        // location, or a plain one, is returned.
        if (index >= dataList.size()) {
            String tip;
            if (condition != null) {
                tip = "一点通提醒您," + condition.formatLocation() + ",有新货源";
            } else {
                tip = "一点通提醒您,有新的货源";
            }

            return tip;
        }

        SearchItem item = dataList.get(index);
        String from = MpcHelper.locIdToName(item.from, 1);
        String to = MpcHelper.locIdToName(item.to, 1);
        String location = from + "到" + to;
        String content = dataList.get(index).content;

        //运单匹配模式
        String loadPatternString =
                "\\d+(\\.\\d+)?(-\\d+(\\.\\d+)?)?(吨|方|件|车|张|台|公斤|节|个)";
        // Matches a number with optional decimals and an optional range, followed by one of the
        // listed units; content holding 12.5-15吨 yields the match 12.5-15吨.
        Pattern loadPattern = Pattern.compile(loadPatternString);

        Matcher loadMatch = loadPattern.matcher(content);
        // find takes the first match anywhere in the content, so later amounts in it are not used.
        if (loadMatch.find()) {
            String tip = "一点通提醒您," + location + ",有" + loadMatch.group() + "新货源";
            return tip;
        }

        return parseTip(dataList, index + 1);
    }

    private void notifyUpdate(String tag, int newCount, String tip) {
        // destroy clears the context, so results arriving after it are dropped.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SUBSCRIBE);
        intent.putExtra(FIELD_OF_TAG, tag);
        intent.putExtra(FIELD_OF_NEW_COUNT, newCount);
        intent.putExtra(FIELD_OF_TIP, tip);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void register(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION_SUBSCRIBE);
        context.registerReceiver(receiver, filter);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public static String parseTag(Intent intent) {
        return intent.getStringExtra(FIELD_OF_TAG);
    }

    public static int parseNewCount(Intent intent) {
        return intent.getIntExtra(FIELD_OF_NEW_COUNT, 0);
    }

    public static String parseTip(Intent intent) {
        return intent.getStringExtra(FIELD_OF_TIP);
    }
}
