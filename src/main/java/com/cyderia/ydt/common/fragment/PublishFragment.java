/*
 * Hosts four child tabs of published entries and switches between them with show and hide on the
 * child fragment manager. Tab views and child fragments sit in parallel arrays indexed 0 to 3, and
 * currentIndex records which child is visible. The class also wires a share button, a message
 * entry with an unread badge driven by a new-order broadcast, and static helpers that other
 * fragments use to send and receive a list update broadcast.
 */
package com.cyderia.ydt.common.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.User;
import com.cyderia.lib.util.ShareContent;
import com.cyderia.lib.util.ShareFactory;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.NotificationActivity;
import com.cyderia.ydt.common.helper.ShareHelper;
import com.cyderia.ydt.common.server.CheckOrderServer;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class PublishFragment extends BaseFragment<PublishViewFinder> implements View.OnClickListener {
    /**
     * Action shared by registerUpdateReceiver and notifyUpdate, so senders and listeners meet only
     * through these helpers.
     */
    private static final String ACTION_UPDATE = "update_action";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Sizes both arrays; it must equal the number of tabs and fragments filled in initTabs and
     * initFragments.
     */
    private final int tabNumber = 4;

    private View[] tabs;
    private BaseFragment[] fragments;
    /**
     * -1 means no child is shown yet, which lets the first showFragment call skip hiding.
     */
    private int currentIndex;

    public PublishFragment() {
        tabs = new View[tabNumber];
        fragments = new BaseFragment[tabNumber];
        currentIndex = -1;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_publish;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTabs();
        initFragments();

        finder.shareIcon.setOnClickListener(this);
        finder.messageView.setOnClickListener(this);

        CheckOrderServer.registerNewOrderReceiver(getContext(), newOrderReceiver);
    }

    @Override
    public void onDestroyView() {
        CheckOrderServer.unregisterNewOrderReceiver(getContext(), newOrderReceiver);
        super.onDestroyView();
    }

    private void initTabs() {
        tabs[0] = finder.publishingView;
        // Tab 0 starts selected to match showFragment(0) in initFragments.
        tabs[0].setSelected(true);
        tabs[1] = finder.publishedView;
        tabs[2] = finder.publishCancelView;
        tabs[3] = finder.oftenPublishView;

        for (int i = 0; i < tabNumber; i++) {
            // The tag stores the tab's index so tabClickListener can map a click back to
            // fragments[index].
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(tabClickListener);
        }
    }

    private void initFragments() {
        fragments[0] = new PublishingFragment();

        Bundle publishedBundle = new Bundle();
        // Tabs 1 and 2 use the same fragment class and differ only by state_field, 1 or 2.
        publishedBundle.putInt("state_field", 1);
        fragments[1] = new PublishedFragment();
        fragments[1].setArguments(publishedBundle);

        Bundle cancelBundle = new Bundle();
        cancelBundle.putInt("state_field", 2);
        fragments[2] = new PublishedFragment();
        fragments[2].setArguments(cancelBundle);

        fragments[3] = new OftenPublishFragment();

        showFragment(0);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (Integer) view.getTag();
            for (int i = 0; i < tabNumber; i++) {
                // Exactly one tab ends selected: clicking index 2, for example, selects tabs[2]
                // and clears tabs 0, 1 and 3.
                tabs[i].setSelected(i == index);
            }
            showFragment(index);
        }
    };

    private void showFragment(int index) {
        // Clicking the tab already shown does nothing, so no empty transaction is committed.
        if (currentIndex != index) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            BaseFragment hideFragment = currentIndex == -1 ? null : fragments[currentIndex];
            if (hideFragment != null && hideFragment.isAdded()) {
                transaction.hide(hideFragment);
            }

            BaseFragment showFragment = fragments[index];
            // A child is added to the container the first time it is shown and only hidden or
            // shown after that, so its state survives tab switches.
            if (showFragment.isAdded()) {
                transaction.show(showFragment);
            }
            else {
                transaction.add(R.id.child_container_layout, showFragment);
            }
            transaction.commit();
            currentIndex = index;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Results reach only children already added, that is tabs opened at least once;
        // OftenPublishFragment, for example, acts only on code 130.
        for (BaseFragment fragment : fragments) {
            if (fragment.isAdded()) {
                fragment.onFragmentResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_icon) {
            // The share client is registered, used for one share and unregistered within this
            // single click.
            ShareFactory.Share share = ShareFactory.createWXShare();
            share.register(getContext(), WX_APP_ID);
            User user = UserManager.getUser();
            ShareContent content = ShareHelper.shareMiniProgram(user, BitmapFactory.decodeResource(getResources(), R.drawable.img_mini_program));
            share.share(content);
            share.unregister();
        } else if (id == R.id.message_view) {
            go(NotificationActivity.class);
            // Opening notifications hides the unread badge until the next new-order broadcast
            // shows it again.
            finder.unreadView.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver newOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finder.unreadView.setVisibility(View.VISIBLE);
        }
    };

    public static void registerUpdateReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter(ACTION_UPDATE);
        context.registerReceiver(receiver, intentFilter);
    }

    public static void unregisterUpdateReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public static void notifyUpdate(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE);
        context.sendBroadcast(intent);
    }
}
