package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.RouteCondition;
import com.cyderia.data.module.User;
import com.cyderia.lib.util.ShareContent;
import com.cyderia.lib.util.ShareFactory;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.AddRouteActivity;
import com.cyderia.ydt.common.activity.AdjustVolumeActivity;
import com.cyderia.ydt.common.activity.SubscribeActivity;
import com.cyderia.ydt.common.activity.SubscribeSettingActivity;
import com.cyderia.ydt.common.adapter.RouteAdapter;
import com.cyderia.ydt.common.helper.AudioHelper;
import com.cyderia.ydt.common.helper.ShareHelper;
import com.cyderia.ydt.common.helper.Speaker;
import com.cyderia.ydt.common.server.AppServer;
import com.cyderia.ydt.common.server.SubscribeServer;
import com.cyderia.ydt.common.view.ToggleButton;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@AutoFind
public class CargoFragment extends BaseFragment<CargoViewFinder> implements View.OnClickListener {

    public static final String FIELD_TITLE = "title_field";

    private String title;
    private List<RouteCondition> dataList;
    private RouteAdapter adapter;
    private boolean pushSound;
    private Speaker speaker;
    private AtomicBoolean speaking = new AtomicBoolean();

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_cargo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            title = getArguments().getString(FIELD_TITLE);
        }
        SubscribeServer.register(getContext(), subscribeReceiver);
        SubscribeSettingActivity.register(getContext(), settingReceiver);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        initPushSound();
    }

    @Override
    public void onDestroyView() {
        SubscribeServer.unregister(getContext(), subscribeReceiver);
        SubscribeSettingActivity.unregister(getContext(), settingReceiver);
        if (speaker != null) {
            speaker.release();
            speaker = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        finder.titleView.setText(title);
        finder.addRouteButton.setOnClickListener(this);
        finder.addRoutesButton.setOnClickListener(this);

        finder.shareIcon.setVisibility(View.GONE);
        finder.shareIcon.setOnClickListener(this);

        finder.pushSoundTipView.setOnClickListener(this);

        initData();
        initRoute();

        if (dataList.size() > 0) {
            for (RouteCondition routeCondition : dataList) {
                if (routeCondition.isListener()) {
                    AppServer.startSubscribe(getContext(), routeCondition);
                }
            }
            finder.routeTipView.setText("我的路线（" + dataList.size() + "/" + 10 + "）");
            finder.tipLayout.setVisibility(View.GONE);
            finder.contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initPushSound() {
        pushSound = LastData.getPushSound();
        updatePushSoundView();
        finder.pushSoundStateButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                LastData.setPushSound(on);
                pushSound = on;
                updatePushSoundView();
                if (on) {
                    AudioHelper.adjustVolume(getContext());
                }
            }
        });
    }

    private void updatePushSoundView() {
        if (pushSound) {
            finder.pushSoundStateView.setText("提示音已开启");
            finder.pushSoundStateView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            finder.pushSoundStateButton.setToggleOn();
            finder.pushSoundTipView.setVisibility(View.VISIBLE);
        } else {
            finder.pushSoundStateView.setText("提示音已关闭");
            finder.pushSoundStateButton.setToggleOff();
            finder.pushSoundTipView.setVisibility(View.GONE);
            finder.pushSoundStateView.setTextColor(Color.GRAY);
        }
    }

    private void initData() {
        dataList = new ArrayList<>();
        List<RouteCondition> lastList = LastData.getRouteCondition();
        if (lastList != null) {
            dataList.addAll(lastList);
        }
    }

    private void initRoute() {
        finder.routeEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isCanDelete()) {
                    adapter.setCanDelete(false);
                    finder.routeEditView.setText("编辑");
                } else {
                    adapter.setCanDelete(true);
                    finder.routeEditView.setText("取消编辑");
                }
                adapter.notifyDataSetInvalidated();
            }
        });
        adapter = new RouteAdapter(getActivity(), dataList);
        adapter.setOnItemDeletedListener(new RouteAdapter.OnItemDeletedListener() {
            @Override
            public void onItemDeleted(RouteCondition routeCondition) {
                removeRouteCondition(routeCondition);
            }
        });
        finder.routeListView.setAdapter(adapter);
        finder.routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RouteCondition routeCondition = dataList.get(position);
                routeCondition.setUnread(0);
                adapter.notifyDataSetChanged();
                SubscribeActivity.startActivity(getActivity(), routeCondition);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_route_button:
            case R.id.add_routes_button:
                if (dataList.size() < 10) {
                    goForResult(AddRouteActivity.class, 100);
                } else {
                    toast("最多添加10条线路");
                }
                break;
            case R.id.share_icon: {
                ShareFactory.Share share = ShareFactory.createWXShare();
                share.register(getContext(), "YOUR_WX_APP_ID");

                User user = UserManager.getUser();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_mini_program);

                ShareContent shareContent = ShareHelper.shareMiniProgram(user, bitmap);
                share.share(shareContent);
                share.unregister();
                break;
            }

            case R.id.push_sound_tip_view:
                go(AdjustVolumeActivity.class);
                pushSound = false;
                if (speaker != null) {
                    speaker.release();
                    speaker = null;
                }
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    RouteCondition routeCondition = AddRouteActivity.parseResult(data);
                    addRouteCondition(routeCondition);
                    break;
            }
        }
    }

    private void addRouteCondition(RouteCondition routeCondition) {
        dataList.add(routeCondition);
        adapter.notifyDataSetChanged();
        finder.routeTipView.setText("我的路线（" + dataList.size() + "/" + 10 + "）");
        finder.tipLayout.setVisibility(View.GONE);
        finder.contentLayout.setVisibility(View.VISIBLE);
        AppServer.startSubscribe(getContext(), routeCondition);
        LastData.addRouteCondition(routeCondition);
    }

    private void removeRouteCondition(RouteCondition routeCondition) {
        dataList.remove(routeCondition);
        adapter.notifyDataSetChanged();
        finder.routeTipView.setText("我的路线（" + dataList.size() + "/" + 10 + "）");
        if (dataList.size() == 0) {
            finder.tipLayout.setVisibility(View.VISIBLE);
            finder.contentLayout.setVisibility(View.GONE);
            finder.routeEditView.setText("编辑");
            adapter.setCanDelete(false);
        }
        AppServer.stopSubscribe(getContext(), routeCondition);
        LastData.removeRouteCondition(routeCondition);
    }

    private BroadcastReceiver subscribeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = SubscribeServer.parseTag(intent);
            String tip = SubscribeServer.parseTip(intent);
            int newCount = SubscribeServer.parseNewCount(intent);
            if (newCount != 0) {
                for (RouteCondition routeCondition : dataList) {
                    if (routeCondition.getTag().equals(tag)) {
                        int newUnread = routeCondition.getUnread() + newCount;
                        if (newUnread > 99) newUnread = 99;
                        routeCondition.setUnread(newUnread);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                if (pushSound) speakTip(tip);
            }
        }
    };

    private BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int setting = SubscribeSettingActivity.parseSetting(intent);
            String tag = SubscribeSettingActivity.parseTag(intent);
            // 1: start listening, 2: stop listening, 3: remove the route
            if (setting != 0) {
                RouteCondition routeCondition = findCondition(tag);
                if (routeCondition != null) {
                    if (setting == 1) {
                        routeCondition.setListener(true);
                        LastData.updateRouteCondition(routeCondition);
                        AppServer.startSubscribe(getActivity(), routeCondition);
                    }
                    if (setting == 2) {
                        routeCondition.setListener(false);
                        LastData.updateRouteCondition(routeCondition);
                        AppServer.stopSubscribe(getActivity(), routeCondition);
                    }
                    if (setting == 3) {
                        removeRouteCondition(routeCondition);
                    }
                }
            }
        }
    };

    private RouteCondition findCondition(String tag) {
        for (RouteCondition routeCondition : dataList) {
            if (routeCondition.getTag().equals(tag)) {
                return routeCondition;
            }
        }
        return null;
    }

    private void speakTip(String tip) {
        if (speaker == null) {
            speaker = new Speaker(getContext());
            speaker.setOnSpeakFinishListener(new Speaker.OnSpeakFinishListener() {
                @Override
                public void onSpeakFinish() {
                    speaking.set(false);
                }
            });
        }
        speaker.speak(tip);
    }
}
