/*
 * Shows a paged list of notifications: onCreate calls loadNotification with a page size of 20 and
 * true, and each load request from the list calls it again with false. Results arrive in one
 * shared listener whose onSuccess replaces the rows and whose onMoreSuccess appends them, while
 * errors show a dialog. Tapping a row opens the money record detail for that notification's
 * TNumber.
 */
package com.cyderia.ydt.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.cyderia.core.MoneyCore;
import com.cyderia.core.listener.ListListener;
import com.cyderia.data.module.Notification;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.NotificationAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.LoadListView;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class NotificationActivity extends BaseActivity<NotificationViewFinder> {
    private static final int PAGE_SIZE = 20;
    private List<Notification> notificationList;
    private NotificationAdapter adapter;

    /**
     * Used in onCreate right after super.onCreate, so it must already be assigned by then.
     */
    @Auto
    public MoneyCore moneyCore;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_notification;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteStatusBar();
        finder.titleView.setText("消息通知");
        // The same list instance goes to the adapter; later code edits this list in place and
        // calls notifyDataSetChanged instead of creating a new adapter.
        notificationList = new ArrayList<>();
        adapter = new NotificationAdapter(this, notificationList);
        finder.listView.setAdapter(adapter);
        finder.listView.setOnLoadListener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoad() {
                moneyCore.loadNotification(PAGE_SIZE, false, loadNotificationListener);
            }
        });
        finder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes notificationList directly, and a null entry opens nothing.
                Notification notification = notificationList.get(position);
                if (notification != null) {
                    MoneyRecordDetailActivity.startActivity(NotificationActivity.this, notification.TNumber);
                }
            }
        });
        // The waiting indicator is shown only for the initial load; every listener callback except
        // onRefreshSuccess hides it.
        showWaiting();
        moneyCore.loadNotification(PAGE_SIZE, true, loadNotificationListener);
    }

    /**
     * Initialised as a field when the activity is constructed, so it already exists when onCreate
     * passes it to loadNotification, even though it is declared below.
     */
    private ListListener<Notification> loadNotificationListener =
        new ListListener<Notification>() {
            @Override
            public void onSuccess(List<Notification> dataList) {
                hideWaiting();
                // Clearing before adding makes a repeated onSuccess replace the rows instead of
                // duplicating them.
                notificationList.clear();
                notificationList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRefreshSuccess(List<Notification> dataList) {
            }

            @Override
            public void onMoreSuccess(List<Notification> dataList) {
                hideWaiting();
                notificationList.addAll(dataList);
                adapter.notifyDataSetChanged();
                // Resets the list's loading state so another load can fire; onSuccess does not
                // reset it.
                finder.listView.setLoading(false);
            }

            @Override
            public void onError(int code, String message) {
                hideWaiting();
                TipDialog.create(NotificationActivity.this)
                    .setTitle("加载通知失败")
                    .setContent(message)
                    .show();
                // The loading state is cleared on error too, so the user can trigger the next load
                // again.
                finder.listView.setLoading(false);
            }
        };
}
