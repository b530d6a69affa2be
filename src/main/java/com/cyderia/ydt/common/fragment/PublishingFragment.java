/*
 * Shows the messages currently being published, loaded through messageCore.loadPublishingMessage
 * into a list shared with the adapter. Row actions change a message's state or open a share
 * window; a state change removes the row and broadcasts through PublishFragment.notifyUpdate. The
 * publish button opens the publish screen for a result, and the list reloads when it returns OK,
 * or shows a dialog, depending on the user's newmsgfreight flag and authentication. The share
 * object is created on the first share and released in onDestroyView.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.cyderia.core.MessageCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.database.module.PublishBoxHistory;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.User;
import com.cyderia.lib.util.MobileUtil;
import com.cyderia.lib.util.ShareContent;
import com.cyderia.lib.util.ShareFactory;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.AuthenticationActivity;
import com.cyderia.ydt.common.activity.PublishBoxActivity;
import com.cyderia.ydt.common.activity.PublishVisitedActivity;
import com.cyderia.ydt.common.adapter.PublishingAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.helper.ShareHelper;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.cyderia.ydt.common.window.ShareWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the click and row-operation callbacks, so the fragment itself is registered with
 * the button and the adapter.
 */
@AutoFind
public class PublishingFragment extends BaseFragment<PublishingViewFinder>
        implements View.OnClickListener, PublishingAdapter.OnItemOperateListener {

    @Auto
    public MessageCore messageCore;

    private PublishingAdapter adapter;
    private List<PublishBoxHistory> dataList;

    private ShareWindow shareWindow;
    /**
     * Created and registered on the first selected share way, then reused until onDestroyView
     * unregisters it.
     */
    private ShareFactory.Share wxShare;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_publishing;
    }

    @Override
    public void onDestroyView() {
        if (wxShare != null) {
            wxShare.unregister();
            // Nulled after unregistering so that a share made after the view is recreated
            // registers a fresh object.
            wxShare = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        finder.publishButton.setOnClickListener(this);
        dataList = new ArrayList<>();
        adapter = new PublishingAdapter(getContext(), dataList);
        adapter.setOnItemOperateListener(this);
        finder.listView.setAdapter(adapter);
        finder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PublishBoxHistory item = dataList.get(position);
                PublishVisitedActivity.startActivity(getActivity(), item);
            }
        });
        showWaiting();
        messageCore.loadPublishingMessage(loadListener);
    }

    @Override
    public void onDone(PublishBoxHistory item) {
        showWaiting();
        messageCore.updateMessageState(item, 1, false, updateMessageStateListener);
    }

    @Override
    public void onDelete(PublishBoxHistory item) {
        showWaiting();
        messageCore.updateMessageState(item, 2, false, updateMessageStateListener);
    }

    @Override
    public void onShare(final PublishBoxHistory item) {
        // The share window and its listener are built once and reused by later calls.
        if (shareWindow == null) {
            shareWindow = new ShareWindow(getContext());
            shareWindow.setOnShareWaySelectedListener(new ShareWindow.OnShareWaySelectedListener() {
                @Override
                public void onShareWaySelected(int way) {
                    if (wxShare == null) {
                        wxShare = ShareFactory.createWXShare();
                        wxShare.register(getContext(), "YOUR_WX_APP_ID");
                    }
                    // Built from the chosen way, the current user, the message and the app icon,
                    // which is decoded again on every share.
                    ShareContent shareContent = ShareHelper.shareMessage(way, UserManager.getUser(), item,
                            BitmapFactory.decodeResource(getResources(), R.drawable.icon_app));
                    wxShare.share(shareContent);
                }
            });
        }
        shareWindow.showBottom(getView());
    }

    @Override
    public void onClick(View v) {
        // A newmsgfreight value of 1 opens the publish screen with request code 130. Otherwise, a
        // user who is not authenticated is offered the authentication screen, and an authenticated
        // one is offered the agent's phone numbers.
        if (UserManager.getUser().newmsgfreight == 1) {
            goForResult(PublishBoxActivity.class, 130);
        } else {
            if (!UserManager.getUser().isAuth()) {
                TipDialog.create(getContext())
                        .setTitle("提示")
                        .setContent("您还没实名认证，不能发布货源，是否去认证？")
                        .setOkButtonListener("立即认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                go(AuthenticationActivity.class);
                            }
                        }).setCancelButtonTip("取消").show();
            } else {
                TipDialog.create(getContext())
                        .setTitle("提示")
                        .setContent("您没有发布货源的权限，请联系客服咨询原因！")
                        .setOkButtonListener("联系客服", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                User user = UserManager.getUser();
                                String agent = MpcHelper.siteIdToName(user.agentsite);
                                // Each number extracted from the agent's phone field becomes one
                                // option, titled with the agent site name.
                                String[] tels = MobileUtil.filterMobiles(user.getAgentTel());
                                List<String> options = new ArrayList<>();
                                for (String tel : tels) {
                                    options.add(tel);
                                }
                                ListOptionWindow window = new ListOptionWindow(getContext(), agent + "代理", options);
                                window.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
                                    @Override
                                    public void onListOptionItemSelected(int position, String item) {
                                        Utils.callMobile(getContext(), item);
                                    }
                                });
                                window.showBottom(getView());
                            }
                        }).setCancelButtonTip("取消").show();
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result for request 130 reloads, so a cancelled publish leaves the list as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 130:
                    messageCore.loadPublishingMessage(loadListener);
                    break;
            }
        }
    }

    /**
     * On error, only the indicator is hidden and the list keeps its previous rows.
     */
    private ActionListener<List<PublishBoxHistory>> loadListener = new ActionListener<List<PublishBoxHistory>>() {
        @Override
        public void onSuccess(List<PublishBoxHistory> object) {
            hideWaiting();
            dataList.clear();
            dataList.addAll(object);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
        }
    };
    private ActionListener<PublishBoxHistory> updateMessageStateListener = new ActionListener<PublishBoxHistory>() {
        @Override
        public void onSuccess(PublishBoxHistory object) {
            hideWaiting();
            // States 2 and 1 each get their own toast and any other state gets none, but the row
            // is removed either way.
            if (object.getState() == 2) {
                toast("信息已删除");
            } else if (object.getState() == 1) {
                toast("信息已成交");
            }
            // Removal relies on equals, so the returned object must match an entry for its row to
            // disappear.
            dataList.remove(object);
            adapter.notifyDataSetChanged();
            PublishFragment.notifyUpdate(getContext());
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            toast("操作失败，请重试");
        }
    };
}
