/*
 * Shows two tabs, call records and browse records, switching one fragment in a shared container.
 * Each tab is tagged with its index, and a click marks only that tab selected and calls
 * showFragment. showFragment hides the current fragment and then shows the target, or adds it
 * tagged with its class name. That tag lets initFragments reuse fragments the FragmentManager
 * restored after recreation.
 */
package com.cyderia.ydt.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cyderia.ydt.R;
import com.cyderia.ydt.common.fragment.BaseFragment;
import com.cyderia.ydt.common.fragment.BrowseRecordFragment;
import com.cyderia.ydt.common.fragment.CallRecordFragment;
import com.soltevio.view.finder.AutoFind;

/**
 * 通话与浏览记录页面
 */
@AutoFind
public class BrowseActivity extends BaseActivity<BrowseViewFinder> {
    private final int tabNumber = 2;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_browse;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteStatusBar();
        initTabs();
        initFragments();
    }

    private View[] tabs = new View[tabNumber];
    private BaseFragment[] fragments = new BaseFragment[tabNumber];
    /**
     * -1 means no fragment shown yet, so the first showFragment has nothing to hide.
     */
    private int currentIndex = -1;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer index set in initTabs and unboxed here. Clicking the tab
            // already shown leaves the fragments unchanged, because showFragment returns when the
            // index matches.
            int index = (int) view.getTag();
            for (int i = 0; i < tabNumber; i++) {
                tabs[i].setSelected(i == index);
            }

            showFragment(index);
        }
    };

    private void initTabs() {
        tabs[0] = finder.callView;
        tabs[0].setSelected(true);
        tabs[1] = finder.browseView;

        for (int i = 0; i < tabNumber; i++) {
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(tabClickListener);
        }
    }

    private void initFragments() {
        // After recreation the fragment manager has already restored the fragments, so reuse them.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragments[0] = (BaseFragment) fragmentManager.findFragmentByTag(CallRecordFragment.class.getName());
        if (fragments[0] == null) {
            fragments[0] = new CallRecordFragment();
        }
        fragments[1] = (BaseFragment) fragmentManager.findFragmentByTag(BrowseRecordFragment.class.getName());
        if (fragments[1] == null) {
            fragments[1] = new BrowseRecordFragment();
        } else if (fragments[1].isAdded()) {
            // Hides a restored browse fragment so that only the call tab is visible, matching tab
            // 0 being marked selected.
            fragmentManager.beginTransaction().hide(fragments[1]).commit();
        }
        showFragment(0);
    }

    private void showFragment(int index) {
        if (currentIndex != index) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            BaseFragment fragment = currentIndex == -1 ? null : fragments[currentIndex];
            if (fragment != null && fragment.isAdded()) {
                transaction.hide(fragment);
            }

            fragment = fragments[index];
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                // Tagging with the class name is what lets findFragmentByTag in initFragments find
                // the fragment again after recreation.
                transaction.add(R.id.container_layout, fragment, fragment.getClass().getName());
            }

            transaction.commit();
            currentIndex = index;
        }
    }
}
