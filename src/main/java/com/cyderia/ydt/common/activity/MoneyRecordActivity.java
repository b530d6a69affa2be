/*
 * Keeps one order state and a dataList that the adapter holds by reference, so every change to
 * dataList is followed by notifyDataSetChanged. loadOrder asks MoneyCore for the first PAGE_SIZE
 * orders of the state. Reaching the end of the LoadListView asks for the next page, with the
 * first-page flag false. The listener's onSuccess replaces the list and onMoreSuccess appends to
 * it. Changing tabs clears the list before reloading, and a broadcast from the detail screen
 * reloads the current state. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyderia.core.MoneyCore;
import com.cyderia.core.listener.ListListener;
import com.cyderia.data.module.Order;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.MoneyRecordAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.LoadListView;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息费订单记录。标签对应订单状态：6 运输中，3 已完成，7 已取消，4 退款中，5 已退款。
 */
@AutoFind
public class MoneyRecordActivity extends BaseActivity<MoneyRecordViewFinder> {

    /**
     * Key for both the intent extra and the saved bundle.
     */
    private static final String FIELD_STATE = "state_field";

    /**
     * Number of orders requested per call, both for the first page and for each further page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Sent with every load. updateTab selects the tab whose code equals it, so a value outside the
     * five codes selects no tab.
     */
    private int state;

    /**
     * The same object the adapter holds, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<Order> dataList;

    private MoneyRecordAdapter adapter;

    @Auto
    public MoneyCore moneyCore;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_money_record;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare intent, as from the new-order notification, opens the transporting orders.
        if (savedInstanceState != null) {
            state = savedInstanceState.getInt(FIELD_STATE, 6);
        } else {
            state = getIntent().getIntExtra(FIELD_STATE, 6);
        }

        setWhiteStatusBar();
        finder.titleView.setText("我的订单");

        dataList = new ArrayList<>();
        adapter = new MoneyRecordAdapter(this, dataList);
        finder.listView.setAdapter(adapter);
        finder.listView.setEmptyView(finder.tipView);
        finder.listView.setOnLoadListener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The false flag asks for the next page. No waiting indicator is shown here, but
                // the listeners still clear the list's loading flag when the call ends.
                moneyCore.loadOrder(state, PAGE_SIZE, false, loadOrderListener);
            }
        });
        finder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loading footer has a position past the end of the list.
                if (position < dataList.size() && !dataList.get(position).isTip()) {
                    MoneyRecordDetailActivity.startActivity(MoneyRecordActivity.this, dataList.get(position).TNumber);
                }
            }
        });

        // Paired with the unregister call in onDestroy, so the receiver lives as long as the
        // activity.
        MoneyRecordDetailActivity.registerUpdateOrderReceiver(this, updateOrderReceiver);

        updateTab();
        loadOrder();
    }

    @Override
    protected void onDestroy() {
        MoneyRecordDetailActivity.unregisterUpdateOrderReceiver(this, updateOrderReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(FIELD_STATE, state);
        super.onSaveInstanceState(outState);
    }

    public void selectTab(View view) {
        // A view that is not one of the five tabs keeps the current state, so the click does
        // nothing.
        int newState = state;
        if (view == finder.transportingView) {
            newState = 6;
        } else if (view == finder.completedView) {
            newState = 3;
        } else if (view == finder.cancelView) {
            newState = 7;
        } else if (view == finder.refundingView) {
            newState = 4;
        } else if (view == finder.refundedView) {
            newState = 5;
        }

        // Clicking the tab that is already selected does not reload.
        if (newState != state) {
            state = newState;
            updateTab();
            // The old state's orders are removed before the request, so they are not shown under
            // the new tab while it loads.
            dataList.clear();
            adapter.notifyDataSetChanged();
            loadOrder();
        }
    }

    private void loadOrder() {
        showWaiting();
        moneyCore.loadOrder(state, PAGE_SIZE, true, loadOrderListener);
    }

    private void updateTab() {
        finder.transportingView.setSelected(state == 6);
        finder.completedView.setSelected(state == 3);
        finder.cancelView.setSelected(state == 7);
        finder.refundingView.setSelected(state == 4);
        finder.refundedView.setSelected(state == 5);

        // Final so that the posted Runnable can read it.
        final TextView selectedView = getTabView();
        // The line sits under the chosen tab once the tabs have been laid out.
        finder.tabLineView.post(new Runnable() {
            @Override
            public void run() {
                finder.tabLineView.setTranslationX(selectedView.getLeft());
            }
        });
    }

    private TextView getTabView() {
        switch (state) {
            case 3:
                return finder.completedView;
            case 7:
                return finder.cancelView;
            case 4:
                return finder.refundingView;
            case 5:
                return finder.refundedView;
            // Any other state, such as an unknown value passed to startActivity, falls back to the
            // transporting tab.
            default:
                return finder.transportingView;
        }
    }

    private ListListener<Order> loadOrderListener = new ListListener<Order>() {
        @Override
        public void onSuccess(List<Order> list) {
            // A first page replaces the whole list.
            hideWaiting();
            dataList.clear();
            dataList.addAll(list);
            adapter.notifyDataSetChanged();
            finder.listView.setLoading(false);
        }

        @Override
        public void onRefreshSuccess(List<Order> list) {
        }

        @Override
        public void onMoreSuccess(List<Order> list) {
            hideWaiting();
            // The next page goes after the rows already shown.
            dataList.addAll(list);
            adapter.notifyDataSetChanged();
            finder.listView.setLoading(false);
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            // On error the loading flag is cleared too, and the rows already loaded stay in place.
            finder.listView.setLoading(false);
            TipDialog.create(MoneyRecordActivity.this)
                    .setTitle("加载订单失败")
                    .setContent(message)
                    .show();
        }
    };

    // 订单状态在详情页改变后刷新当前列表
    private BroadcastReceiver updateOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the first page without the waiting indicator; its result replaces dataList.
            moneyCore.loadOrder(state, PAGE_SIZE, true, loadOrderListener);
        }
    };

    /**
     * The state chooses the opening tab; any int is accepted.
     */
    public static void startActivity(Activity activity, int state) {
        Intent intent = new Intent(activity, MoneyRecordActivity.class);
        intent.putExtra(FIELD_STATE, state);
        activity.startActivity(intent);
    }
}
