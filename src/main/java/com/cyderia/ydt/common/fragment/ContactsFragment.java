package com.cyderia.ydt.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.AddFamiliarCarActivity;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class ContactsFragment extends BaseFragment<ContactsViewFinder> implements View.OnClickListener {

    private final int tabNumber = 3;
    private View[] tabs = new View[tabNumber];
    private BaseFragment[] fragments = new BaseFragment[tabNumber];
    private int currentIndex = -1;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_contacts;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabs();
        initFragments();
        finder.addButton.setOnClickListener(this);
    }

    private void initTabs() {
        tabs[0] = finder.familiarCarView;
        tabs[0].setSelected(true);
        tabs[1] = finder.carView;
        tabs[2] = finder.invitationCarView;
        for (int i = 0; i < tabNumber; i++) {
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(tabClickListener);
        }
    }

    private void initFragments() {
        fragments[0] = new FamiliarCarFragment();
        fragments[1] = new CarFragment();
        fragments[2] = new InvitationCarFragment();
        showFragment(0);
    }

    private void showFragment(int position) {
        if (currentIndex != position) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            BaseFragment hideFragment = currentIndex == -1 ? null : (BaseFragment) fragments[currentIndex];
            if (hideFragment != null && hideFragment.isAdded()) {
                transaction.hide(hideFragment);
            }
            BaseFragment showFragment = (BaseFragment) fragments[position];
            if (showFragment.isAdded()) {
                transaction.show(showFragment);
            } else {
                transaction.add(R.id.child_container_layout, showFragment);
            }
            transaction.commit();
            currentIndex = position;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        for (BaseFragment baseFragment : fragments) {
            baseFragment.onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        goForResult(AddFamiliarCarActivity.class, 110);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int position = (int) view.getTag();
            for (int i = 0; i < tabNumber; i++) {
                tabs[i].setSelected(i == position);
            }
            showFragment(position);
            finder.addButton.setVisibility(position==0 ? View.VISIBLE:View.GONE);
        }
    };
}
