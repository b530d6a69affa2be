/*
 * Shows the user's saved frequently published entries in a list and keeps that list current. A
 * load through messageCore fills a shared list that the adapter displays; an edit result, a
 * delete, and an update broadcast each trigger either a reload or a local change of that list.
 * Deletion also broadcasts an update through PublishFragment, so every registered listener, this
 * fragment's own receiver included, reloads.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyderia.core.MessageCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.database.module.PublishBoxHistory;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.PublishBoxActivity;
import com.cyderia.ydt.common.activity.PublishVisitedActivity;
import com.cyderia.ydt.common.adapter.PublishedAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class OftenPublishFragment extends BaseFragment<OftenPublishViewFinder> {
    @Auto
    public MessageCore messageCore;

    /**
     * Registered for the PublishFragment update action; any such broadcast, including the one sent
     * after a delete here, reloads the list without showing the waiting indicator.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            messageCore.loadOftenPublishMessage(loadListener);
        }
    };

    private List<PublishBoxHistory> dataList;
    private PublishedAdapter adapter;

    /**
     * Replaces the list contents in place instead of assigning a new list, because the adapter was
     * built over this same list object; clearing first means an empty result shows an empty list.
     */
    private ActionListener<List<PublishBoxHistory>> loadListener = new ActionListener<List<PublishBoxHistory>>() {
        @Override
        public void onSuccess(List<PublishBoxHistory> data) {
            hideWaiting();
            dataList.clear();
            dataList.addAll(data);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(getContext())
                    .setTitle("获取发布常发货源失败")
                    .setContent(message)
                    .show();
        }
    };

    /**
     * On success the entry is removed from the local list at once, then an update is broadcast,
     * which also makes the receiver above reload from messageCore.
     */
    private ActionListener<PublishBoxHistory> removeOftenStateListener = new ActionListener<PublishBoxHistory>() {
        @Override
        public void onSuccess(PublishBoxHistory data) {
            dataList.remove(data);
            adapter.notifyDataSetChanged();
            PublishFragment.notifyUpdate(getContext());
        }

        @Override
        public void onError(int code, String message) {
            TipDialog.create(getContext())
                    .setTitle("删除常发货源失败")
                    .setContent(message)
                    .show();
        }
    };

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_often_publish;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PublishFragment.registerUpdateReceiver(getContext(), updateReceiver);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        PublishFragment.unregisterUpdateReceiver(getContext(), updateReceiver);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and adapter are created here, so the listeners and receiver above need this
        // method to have run before they touch them.
        dataList = new ArrayList<>();
        adapter = new PublishedAdapter(getContext(), dataList);
        adapter.setCanDelete(true);
        adapter.setOnItemOperateListener(new PublishedAdapter.OnItemOperateListener() {
            @Override
            public void onSaveOften(PublishBoxHistory history) {

            }

            @Override
            public void onEdit(PublishBoxHistory history) {
                // Request code 130 is the one onFragmentResult checks, so it reloads after an
                // edit.
                PublishBoxActivity.startActivity(getActivity(), history, 130);
            }

            @Override
            public void onDelete(PublishBoxHistory history) {
                messageCore.removeOftenState(history, removeOftenStateListener);
            }
        });

        finder.listView.setAdapter(adapter);
        finder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList directly, which works because the adapter shows
                // exactly that list, in order.
                PublishBoxHistory history = dataList.get(position);
                PublishVisitedActivity.startActivity(getActivity(), history);
            }
        });

        // Both loadListener callbacks hide the waiting indicator, so it clears on success or error
        // alike.
        showWaiting();
        messageCore.loadOftenPublishMessage(loadListener);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with code 130 reloads; a cancelled edit leaves the list as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 130: {
                    messageCore.loadOftenPublishMessage(loadListener);
                    break;
                }
            }
        }
    }
}
