/*
 * Shows the user's familiar drivers in a list that can be narrowed by a city dropdown and a car
 * length/load dropdown. The driver list loaded through DriverCore is kept whole in sourceList.
 * filter() rebuilds dataList, the list the adapter draws, from it whenever a load finishes or a
 * dropdown selection changes, so location, carLength and carLoad act as shared filter state. Row
 * taps open driver details with request code 110, and a successful result reloads the list. Row
 * buttons call the driver, open a track screen, or offer to text an invitation.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.cyderia.core.DriverCore;
import com.cyderia.core.SystemCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.FamiliarDriver;
import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.User;
import com.cyderia.lib.util.StringUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.DriverInfoActivity;
import com.cyderia.ydt.common.activity.DriverTrackActivity;
import com.cyderia.ydt.common.adapter.FamiliarCarAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.helper.InvitationHelper;
import com.cyderia.ydt.common.window.KeyWindow;
import com.cyderia.ydt.common.window.LocationWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class FamiliarCarFragment extends BaseFragment<FamiliarCarViewFinder> {
    @Auto
    public DriverCore driverCore;
    @Auto
    public SystemCore systemCore;

    /**
     * Full list from the last successful load; filter() reads it, and only the load listener
     * replaces its contents.
     */
    private List<FamiliarDriver> sourceList;
    /**
     * Passed to the adapter in onActivityCreated and afterwards only cleared and refilled in
     * place; onItemClick indexes it by row position, so it must match what the list shows.
     */
    private List<FamiliarDriver> dataList;
    private final int tabNumber = 2;

    private FamiliarCarAdapter adapter;
    private View[] tabs = new View[tabNumber];

    /**
     * City id chosen in the location window, where 0 means no city filter; carLength and carLoad
     * likewise use 0 for no filter.
     */
    private int location;
    private float carLength;
    private float carLoad;

    /**
     * Both dropdown windows are created on first use and reused on later tab clicks.
     */
    private LocationWindow locationWindow;
    private KeyWindow keyWindow;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_familiar_car;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initTabs dereferences finder views, so it runs after super.onActivityCreated.
        initTabs();
        sourceList = new ArrayList<FamiliarDriver>();
        dataList = new ArrayList<FamiliarDriver>();
        adapter = new FamiliarCarAdapter(getContext(), dataList);
        adapter.setListener(new FamiliarCarAdapter.OnFamiliarCarItemClickListener() {
            @Override
            public void onClickLocation(FamiliarDriver item) {
                // Without a driveruni there is no id to open the track screen with, so the button
                // offers an SMS invitation instead, and does nothing when phone is also null.
                if (TextUtils.isEmpty(item.driveruni)) {
                    if (item.phone != null) {
                        sendMessage(item.phone);
                    }
                } else {
                    DriverTrackActivity.startActivity(getActivity(), item.driveruni);
                }
            }

            @Override
            public void onClickInfo(FamiliarDriver item) {
                Utils.callMobile(getContext(), item.phone);
            }
        });
        finder.listView.setAdapter(adapter);
        finder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FamiliarDriver driver = dataList.get(position);
                // Request code 110 is matched in onFragmentResult, which reloads the list when the
                // details screen returns RESULT_OK.
                DriverInfoActivity.startActivity(getActivity(), driver, 110);
            }
        });

        showWaiting();
        driverCore.loadFamiliarDriver(getFamiliarDriverListener);
    }

    /**
     * Nothing is sent until the user confirms in the dialog. The message text is built from the
     * logged-in user's real name and user id at confirm time, and the outcome arrives in
     * sendMessageListener.
     */
    private void sendMessage(final String phone) {
        TipDialog.create(getContext())
                .setTitle("提示")
                .setContent("我们将会发送一条邀请短信到该司机，是否要发送短信？")
                .setOkButtonListener("发送邀请", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        User user = UserManager.getUser();
                        showWaiting();
                        systemCore.sendMessage(phone,
                                InvitationHelper.formatInvitationMessage(user.realname, String.valueOf(user.userid)),
                                sendMessageListener);
                    }
                })
                .setCancelButtonTip("取消")
                .show();
    }

    /**
     * Both outcomes close the waiting indicator opened on confirm before showing a dialog; on
     * failure the returned message is shown as is.
     */
    private ActionListener<Void> sendMessageListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            hideWaiting();
            TipDialog.create(getContext())
                    .setTitle("邀请好友成功")
                    .setContent("邀请短信已经发送到该司机")
                    .show();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(getContext())
                    .setTitle("邀请好友失败")
                    .setContent(message)
                    .show();
        }
    };

    private void initTabs() {
        // The array index doubles as each tab's tag, so 0 is the city tab and 1 the length/load
        // tab, matching the cases in tabClickListener.
        tabs[0] = finder.locationLayout;
        tabs[1] = finder.keyLayout;
        for (int i = 0; i < tabNumber; i++) {
            tabs[i].setTag(Integer.valueOf(i));
            tabs[i].setOnClickListener(tabClickListener);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the clicked tab is marked selected; each window's dismiss listener clears that
            // mark again when its dropdown closes.
            int index = (Integer) v.getTag();
            for (int i = 0; i < tabNumber; i++) {
                tabs[i].setSelected(i == index);
            }
            switch (index) {
                case 0:
                    showLocationWindow();
                    break;
                case 1:
                    showKeyWindow();
                    break;
            }
        }
    };

    private void showLocationWindow() {
        if (locationWindow == null) {
            locationWindow = new LocationWindow(getContext(), 0);
            locationWindow.setOnLocationSelectedListener(new LocationWindow.OnLocationSelectedListener() {
                @Override
                public void onLocationSelected(LocationItem locationItem) {
                    // Item id 0 turns the city filter off and restores the placeholder label; any
                    // other id labels the tab with the city name.
                    location = locationItem.id;
                    if (location == 0) {
                        finder.locationView.setText("常跑城市");
                    } else {
                        finder.locationView.setText(locationItem.name);
                    }
                    filter();
                }
            });
            locationWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finder.locationLayout.setSelected(false);
                }
            });
        }
        locationWindow.showAsDropDown(finder.lineView);
    }

    private void showKeyWindow() {
        if (keyWindow == null) {
            keyWindow = new KeyWindow.Builder(getContext())
                    .canSelectLoad()
                    .isSingleSelect()
                    .build();
            keyWindow.setOnKeySelectedListener(new KeyWindow.OnKeySelectedListener() {
                @Override
                public void onKeySelected(List<String> selectedList) {
                    // Both values are reset first, so an empty selection clears the length and
                    // load filters. Entries containing 米 set carLength and those containing 吨 set
                    // carLoad, after that character is removed and the rest goes through
                    // StringUtil.parseFloat; a later entry of the same kind overwrites an earlier
                    // one.
                    carLength = 0f;
                    carLoad = 0f;
                    for (String selected : selectedList) {
                        if (selected.contains("米")) {
                            selected = selected.replace("米", "");
                            carLength = StringUtil.parseFloat(selected);
                        } else if (selected.contains("吨")) {
                            selected = selected.replace("吨", "");
                            carLoad = StringUtil.parseFloat(selected);
                        }
                    }
                    if (selectedList.size() == 0) {
                        finder.keyView.setText("车长车型");
                    } else {
                        StringBuilder builder = new StringBuilder();
                        for (String selected : selectedList) {
                            builder.append(selected).append(" ");
                        }
                        finder.keyView.setText(builder.toString());
                    }
                    filter();
                }
            });
            keyWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finder.keyLayout.setSelected(false);
                }
            });
        }
        keyWindow.showAsDropDown(finder.lineView);
    }

    /**
     * With all three filters at 0 the whole source list is shown. Otherwise a driver is kept if
     * any active filter matches, checked in the order city, length, load; the else-if chain adds
     * each driver at most once. Matching is a substring search on the driver's text fields. For
     * example, location 5 matches a carline of "15" as well as "5". carLength 6f becomes "6.0"
     * through String.valueOf, so a carlen of "6.0" matches but "6" does not. Null fields never
     * match.
     */
    private void filter() {
        dataList.clear();
        if (location == 0 && carLength == 0f && carLoad == 0f) {
            dataList.addAll(sourceList);
            adapter.notifyDataSetChanged();
        } else {
            for (FamiliarDriver driver : sourceList) {
                if (location != 0 && driver.carline != null && driver.carline.contains(String.valueOf(location))) {
                    dataList.add(driver);
                } else if (carLength != 0f && driver.carlen != null && driver.carlen.contains(String.valueOf(carLength))) {
                    dataList.add(driver);
                } else if (carLoad != 0f && driver.carload != null && driver.carload.contains(String.valueOf(carLoad))) {
                    dataList.add(driver);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 110 triggers a reload; any other result leaves the list
        // as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 110:
                    driverCore.loadFamiliarDriver(getFamiliarDriverListener);
                    break;
            }
        }
    }

    /**
     * On success the stored list is replaced and filter() reapplies the current city, length and
     * load choices, so a reload keeps the user's filtering. On failure both lists stay unchanged
     * and the error message is shown.
     */
    private ActionListener<List<FamiliarDriver>> getFamiliarDriverListener = new ActionListener<List<FamiliarDriver>>() {
        @Override
        public void onSuccess(List<FamiliarDriver> data) {
            hideWaiting();
            sourceList.clear();
            sourceList.addAll(data);
            filter();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(getContext())
                    .setTitle("获取熟车数据失败")
                    .setContent(message)
                    .show();
        }
    };
}
