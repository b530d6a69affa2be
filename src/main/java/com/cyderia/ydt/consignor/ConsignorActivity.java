/*
 * Hosts the consignor's five-tab home screen, where each tab view in tabs is paired with the
 * fragment at the same index in fragments. A tab click marks that tab selected and calls
 * showFragment, which hides the previous fragment and shows or adds the chosen one in the
 * container. Service connect and disconnect events and activity results are forwarded to the
 * fragments that are already added. Location broadcasts, and the last saved location when the
 * service connects, go to uploadLocation, which sends them through userCore only while connected.
 * A second back press within one second closes the screen.
 */
package com.cyderia.ydt.consignor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.cyderia.core.UserCore;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.mpc.CellLocationInfo;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.MpcActivity;
import com.cyderia.ydt.common.fragment.BaseFragment;
import com.cyderia.ydt.common.fragment.ContactsFragment;
import com.cyderia.ydt.common.fragment.MeFragment;
import com.cyderia.ydt.common.fragment.PublishFragment;
import com.cyderia.ydt.common.fragment.SearchBoxFragment;
import com.cyderia.ydt.common.fragment.ServiceFragment;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.server.LocationServer;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class ConsignorActivity extends MpcActivity<ConsignorViewFinder> {

    /**
     * Sizes both arrays; index i in tabs and index i in fragments belong to the same tab.
     */
    private final int tabNumber = 5;
    private View[] tabs = new View[tabNumber];
    private BaseFragment[] fragments = new BaseFragment[tabNumber];
    /**
     * -1 means no fragment has been shown yet, so the first showFragment call has nothing to hide.
     */
    private int currentIndex = -1;
    /**
     * Time of the last back press that showed the exit hint; 0 until the first press.
     */
    private long lastTime;

    @Auto
    public UserCore userCore;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_consignor;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTabs reads the tab views from finder, so it runs after super.onCreate; initFragments
        // then shows tab 0, the tab that initTabs marks selected.
        initTabs();
        initFragments();
        LocationServer.register(this, locationReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        //不保存活动状态
    }

    /**
     * Not calling super leaves the bundle without fragment manager state, so on recreation the
     * activity relies on the fresh fragments built in initFragments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存活动状态
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so location broadcasts stop reaching this activity
        // once it is destroyed.
        LocationServer.unregister(this, locationReceiver);
        super.onDestroy();
    }

    private void initTabs() {
        tabs[0] = finder.searchTab;
        tabs[0].setSelected(true);
        tabs[1] = finder.serviceTab;
        tabs[2] = finder.publishTab;
        tabs[3] = finder.contactsTab;
        tabs[4] = finder.meTab;
        for (int i = 0; i < tabNumber; i++) {
            // The tag holds the tab's index as an Integer; tabClickListener unboxes it to choose
            // both the tab and the fragment.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(tabClickListener);
        }
    }

    private void initFragments() {
        fragments[0] = new SearchBoxFragment();
        fragments[1] = new ServiceFragment();
        fragments[2] = new PublishFragment();
        fragments[3] = new ContactsFragment();
        fragments[4] = new MeFragment();
        showFragment(0);
    }

    private void showFragment(int index) {
        if (currentIndex == index)
            return;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // On the first call currentIndex is -1, so there is no previous fragment to hide.
        BaseFragment currentFragment = (currentIndex == -1 ? null : fragments[currentIndex]);
        if (currentFragment != null && currentFragment.isAdded())
            ft.hide(currentFragment);

        BaseFragment showFragment = fragments[index];
        // A fragment is added to the container once, the first time it is chosen, and only hidden
        // or shown after that, so it keeps its state across tab switches.
        if (showFragment.isAdded())
            ft.show(showFragment);
        else
            ft.add(R.id.container_layout, showFragment);
        ft.commit();

        // These callbacks run right after commit is requested, and commit is asynchronous, so they
        // can fire before the transaction is applied.
        if (currentFragment != null)
            currentFragment.onHide();
        showFragment.onShow();
        currentIndex = index;
    }

    @Override
    protected void serviceConnected() {
        for (BaseFragment fragment : fragments) {
            // A fragment becomes added only once showFragment has shown it, so tabs never opened
            // do not get this call; at startup only fragment 0 does.
            if (fragment.isAdded())
                fragment.serviceConnected();
        }
        // Uploads the last stored location once the service is up; uploadLocation drops it if it
        // is null or invalid.
        uploadLocation(LastData.getLocationMessage());
    }

    @Override
    protected void serviceDisconnected() {
        for (BaseFragment fragment : fragments) {
            if (fragment.isAdded())
                fragment.serviceDisconnected();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseFragment fragment : fragments) {
            if (fragment.isAdded())
                fragment.onFragmentResult(requestCode, resultCode, data);
        }
    }

    private void uploadLocation(LocationMessage locationMessage) {
        if (isConnected()) {
            CellLocationInfo locationInfo = CellLocationInfo.get(this);
            // Nothing is sent unless the service is connected and the message is non-null and
            // valid.
            if (locationMessage != null && locationMessage.isValid())
                userCore.updateLocation(locationMessage, locationInfo);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 0 ms shows the hint; a second press at 800 ms finishes the
            // activity, while one at 1500 ms shows the hint again and restarts the one-second
            // window.
            if (lastTime == 0 || System.currentTimeMillis() - lastTime > 1000) {
                lastTime = System.currentTimeMillis();
                toast("再次点击返回键退出");
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling never runs on
            // this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            for (int i = 0; i < tabNumber; i++)
                tabs[i].setSelected(i == index);
            // centerTab is not in tabs; it is highlighted separately whenever the publish tab at
            // index 2 is chosen.
            finder.centerTab.setSelected(index == 2);
            showFragment(index);
        }
    };

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast is parsed and passed on as it arrives.
            uploadLocation(LocationServer.parseLocationMessage(intent));
        }
    };

}
