/*
 * Shows the stored browse records in a list. onActivityCreated builds an empty list and adapter,
 * shows the waiting indicator and asks recordCore for the records. The listener then hides the
 * indicator and either swaps in the returned rows or shows an error dialog with the returned
 * message. Tapping a row parses that record's stored JSON into a SearchItem and opens
 * MessageActivity with it.
 */
package com.cyderia.ydt.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.cyderia.core.RecordCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.database.module.BrowseRecord;
import com.cyderia.data.module.SearchItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.MessageActivity;
import com.cyderia.ydt.common.adapter.RecordAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class BrowseRecordFragment extends BaseFragment<BrowseRecordViewFinder> {

    @Auto
    public RecordCore recordCore;
    private RecordAdapter adapter;
    private List<BrowseRecord> dataList;

    private ActionListener<List<BrowseRecord>> loadRecordListener = new
            ActionListener<List<BrowseRecord>>() {
        @Override
        public void onSuccess(List<BrowseRecord> data) {
            hideWaiting();
            // Clears and refills the same list the adapter was built on, so the adapter shows the
            // new rows without being replaced.
            dataList.clear();
            dataList.addAll(data);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(getContext()).setTitle("加载浏览记录失败").setContent
                    (message).show();
        }
    };

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_browse_record;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Must run first: recordCore is never assigned in this class and is only used after the
        // base setup, which calls AutoFactory.create(this).
        super.onActivityCreated(savedInstanceState);
        dataList = new ArrayList<>();
        adapter = new RecordAdapter(getContext(), dataList);

        finder.listView.setAdapter(adapter);
        finder.listView.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                // The row position indexes dataList directly because the adapter is backed by this
                // same list.
                BrowseRecord record = dataList.get(position);
                SearchItem item = JSON.parseObject(record.getItem(),
                        SearchItem.class);
                MessageActivity.startActivity(getActivity(), item);
            }

        });

        showWaiting();
        recordCore.loadBrowseRecord(loadRecordListener);
    }

}
