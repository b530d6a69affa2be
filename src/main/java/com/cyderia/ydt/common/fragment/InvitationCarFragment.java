/*
 * Lists the drivers the logged-in user has invited, loading the first page on start and further
 * pages when the LoadListView asks for more. Both kinds of load report to one listener. A first
 * load replaces dataList, a further page appends to it, and errors reset the list's loading state.
 */
package com.cyderia.ydt.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyderia.core.DriverCore;
import com.cyderia.core.listener.ListListener;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.Invitation;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.DriverTrackActivity;
import com.cyderia.ydt.common.adapter.InvitationCarAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.LoadListView;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class InvitationCarFragment extends BaseFragment<InvitationCarViewFinder> {
    @Auto
    public DriverCore driverCore;

    /**
     * Passed to the adapter and changed only in place, so notifyDataSetChanged shows each change.
     */
    private List<Invitation.InvitationData> dataList;
    private InvitationCarAdapter adapter;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_invitation_car;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dataList = new ArrayList<>();
        adapter = new InvitationCarAdapter(getContext(), dataList);
        adapter.setListener(new InvitationCarAdapter.OnInvitationCarItemClickListener() {
            @Override
            public void onClickLocation(String identity) {
                // A null identity leaves no track screen to open, so the tap is ignored.
                if (identity != null) {
                    DriverTrackActivity.startActivity(getActivity(), identity);
                }
            }

            @Override
            public void onClickCall(String phone) {
                Utils.callMobile(getContext(), phone);
            }
        });
        finder.listView.setAdapter(adapter);
        finder.listView.setOnLoadListener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Further pages use the same user identity as the first load and share
                // loadInvitationListener with it.
                driverCore.loadMoreInvitationDriver(UserManager.getUser().userident, loadInvitationListener);
            }
        });

        showWaiting();
        driverCore.loadInvitationDriver(UserManager.getUser().userident, loadInvitationListener);
    }

    private ListListener<Invitation.InvitationData> loadInvitationListener = new ListListener<Invitation.InvitationData>() {
        @Override
        public void onSuccess(List<Invitation.InvitationData> dataList) {
            hideWaiting();
            InvitationCarFragment.this.dataList.clear();
            InvitationCarFragment.this.dataList.addAll(dataList);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRefreshSuccess(List<Invitation.InvitationData> dataList) {

        }

        @Override
        public void onMoreSuccess(List<Invitation.InvitationData> dataList) {
            // Appends the page and turns off the list's loading state; an empty page changes
            // nothing but shows a no-more toast.
            InvitationCarFragment.this.dataList.addAll(dataList);
            adapter.notifyDataSetChanged();
            finder.listView.setLoading(false);
            if (dataList.size() == 0) {
                toast("没有更多邀请的司机了");
            }
        }

        @Override
        public void onError(int code, String message) {
            // Serves failures of both the first load and further pages, so it hides the waiting
            // indicator and clears the loading state together.
            hideWaiting();
            finder.listView.setLoading(false);
            TipDialog.create(getContext())
                    .setTitle("加载邀请的司机失败")
                    .setContent(message)
                    .show();
        }
    };
}
