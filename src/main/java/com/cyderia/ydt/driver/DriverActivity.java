/*
 * Hosts the driver's four-tab home screen, which pairs tabs and fragments by index: a click
 * selects a tab, and showFragment hides the current fragment and shows or adds the chosen one. The
 * second tab also works as a push-to-talk button. Pressing it starts a SpeechRecognizer and
 * releasing it stops the recognizer, while a SpeechVolumeWindow shows the input level and the
 * final text goes to the SearchFragment. Service events and activity results go to the added
 * fragments. Location broadcasts and the last stored location are uploaded through userCore while
 * connected.
 */
package com.cyderia.ydt.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.cyderia.core.UserCore;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.mpc.CellLocationInfo;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.MpcActivity;
import com.cyderia.ydt.common.fragment.BaseFragment;
import com.cyderia.ydt.common.fragment.CargoFragment;
import com.cyderia.ydt.common.fragment.MeFragment;
import com.cyderia.ydt.common.fragment.SearchFragment;
import com.cyderia.ydt.common.fragment.ServiceFragment;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.helper.PermissionHelper;
import com.cyderia.ydt.common.helper.SpeechRecognizer;
import com.cyderia.ydt.common.server.LocationServer;
import com.cyderia.ydt.common.view.SpeechVolumeWindow;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class DriverActivity extends MpcActivity<DriverViewFinder> implements View.OnTouchListener {

    private final int tabNumber = 4;
    private View[] tabs = new View[tabNumber];
    private BaseFragment[] fragments = new BaseFragment[tabNumber];
    /**
     * -1 until the first showFragment call, so that call has nothing to hide.
     */
    private int currentIndex = -1;
    /**
     * Created on the first press of the today tab and reused after that; it stays null if the tab
     * is never pressed.
     */
    private SpeechRecognizer recognizer;
    /**
     * Built by the recognizer's onStart the first time recognition begins, then reused.
     */
    private SpeechVolumeWindow window;

    @Auto
    public UserCore userCore;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_driver;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTabs();
        initFragments();
        LocationServer.register(this, locationReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        //不保存活动状态
    }

    /**
     * Skipping super means no fragment manager state is saved, so recreation relies on the
     * fragments built in initFragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存活动状态
    }

    @Override
    protected void onDestroy() {
        LocationServer.unregister(this, locationReceiver);
        // The null check is needed because the recognizer exists only if the today tab was ever
        // pressed.
        if (recognizer != null)
            recognizer.release();
        super.onDestroy();
    }

    private void initTabs() {
        tabs[0] = finder.subscribeTab;
        tabs[0].setSelected(true);
        tabs[1] = finder.todayTab;
        // This tab has both a touch listener and a click listener; onTouch never consumes the
        // event, so a tap still switches to tab 1.
        tabs[1].setOnTouchListener(this);
        tabs[2] = finder.serviceTab;
        tabs[3] = finder.profileTab;
        for (int i = 0; i < tabNumber; i++) {
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(tabClickListener);
        }
    }

    private void initFragments() {
        fragments[0] = new CargoFragment();
        Bundle arguments1 = new Bundle();
        // The CargoFragment at index 0 takes its title from the title_field argument, which is set
        // before showFragment adds it.
        arguments1.putString("title_field", "订阅路线");
        fragments[0].setArguments(arguments1);
        fragments[1] = new SearchFragment();
        Bundle arguments2 = new Bundle();
        // The search tab's fragment is created with open_nearby_field set to true.
        arguments2.putBoolean("open_nearby_field", true);
        fragments[1].setArguments(arguments2);
        fragments[2] = new ServiceFragment();
        fragments[3] = new MeFragment();
        showFragment(0);
    }

    private void showFragment(int index) {
        if (currentIndex == index)
            return;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        BaseFragment currentFragment = (currentIndex == -1 ? null : fragments[currentIndex]);
        if (currentFragment != null && currentFragment.isAdded())
            ft.hide(currentFragment);

        BaseFragment showFragment = fragments[index];
        if (showFragment.isAdded())
            ft.show(showFragment);
        else
            ft.add(R.id.container_layout, showFragment);
        // Only the transaction and currentIndex change here; fragments on this screen get no
        // onHide or onShow calls.
        ft.commit();
        currentIndex = index;
    }

    @Override
    protected void serviceConnected() {
        for (BaseFragment fragment : fragments) {
            // Only fragments already shown once are added, so tabs never opened are skipped.
            if (fragment.isAdded())
                fragment.serviceConnected();
        }
        // Sends the last stored location once the service is up, since it may not have been
        // uploaded while disconnected.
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
            // The message is dropped if it is null or invalid, or if the service is not connected.
            if (locationMessage != null && locationMessage.isValid())
                userCore.updateLocation(locationMessage, locationInfo);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            for (int i = 0; i < tabNumber; i++)
                tabs[i].setSelected(i == index);
            showFragment(index);
        }
    };

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            uploadLocation(LocationServer.parseLocationMessage(intent));
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without RECORD_AUDIO the request is started and the event goes no further, so no
        // recognizer is made; the user has to press again after granting it.
        if (PermissionHelper.needRequestPermission(this, new String[]{"android.permission.RECORD_AUDIO"})) {
            PermissionHelper.requestPermission(this, new String[]{"android.permission.RECORD_AUDIO"}, null);
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The recognizer and its listener are created on the first press only.
                if (recognizer == null) {
                    recognizer = new SpeechRecognizer(this);
                    recognizer.setOnRecognizeListener(recognizeListener);
                }
                recognizer.start();
                break;
            case MotionEvent.ACTION_UP:
            // Both a release and a cancelled gesture end recording; stop is skipped if no
            // recognizer was ever made.
            case MotionEvent.ACTION_CANCEL:
                if (recognizer != null)
                    recognizer.stop();
                break;
        }
        // Returning false lets the view's own touch handling run, which is what delivers the click
        // to tabClickListener.
        return false;
    }

    private SpeechRecognizer.OnRecognizeListener recognizeListener = new SpeechRecognizer.OnRecognizeListener() {
        @Override
        public void onStart() {
            if (window == null) {
                window = new SpeechVolumeWindow(DriverActivity.this);
            }
            // The volume window is anchored to the activity's content view.
            window.show(findViewById(android.R.id.content));
        }

        @Override
        public void onTemp(String[] texts, String text) {

        }

        @Override
        public void onFinish(String[] texts, String text) {
            // If tab 1 has never been shown, its fragment is not added and the recognized text is
            // dropped.
            if (fragments[1].isAdded()) {
                SearchFragment searchFragment = (SearchFragment) fragments[1];
                searchFragment.receiveRecognizeResult(text);
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onVolume(int value) {
            if (window != null) {
                // 音量百分比映射到 0-7 级
                value /= 3;
                if (value > 7) value = 7;
                window.updateVolume(value);
            }
        }

        @Override
        public void onStop() {
            // Closes the volume window when recognition stops.
            window.dismiss();
        }
    };

}
