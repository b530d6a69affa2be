/*
 * Lists nearby vehicles and lets the user filter them through two tab dropdowns, one for a
 * location and one for vehicle length and load. The dropdown listeners write the filter state
 * (location, carLength, carLoad), and each change calls load(), which needs a valid last known
 * location and asks nearbyCore for the first page. Reaching the list end asks for more, and both
 * requests share getNearbyCarListener. Tapping a row opens DriverInfoActivity; the adapter's
 * location action opens DriverTrackActivity, and its info action fetches the driver's details and
 * offers the mobile numbers to call.
 */
package com.cyderia.ydt.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.cyderia.core.NearbyCore;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.core.listener.ListListener;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.NearbyItem;
import com.cyderia.data.module.UserDetail;
import com.cyderia.lib.util.MobileUtil;
import com.cyderia.lib.util.StringUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.DriverInfoActivity;
import com.cyderia.ydt.common.activity.DriverTrackActivity;
import com.cyderia.ydt.common.adapter.CarAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.LoadListView;
import com.cyderia.ydt.common.window.KeyWindow;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.cyderia.ydt.common.window.LocationWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@AutoFind
public class CarFragment extends BaseFragment<CarViewFinder> {

    /**
     * Number of filter tabs; sizes tabs and bounds the loops that tag and select them.
     */
    private final int tabNumber = 2;
    private View[] tabs = new View[tabNumber];

    private LocationWindow locationWindow;
    private KeyWindow keyWindow;

    /**
     * Id of the chosen LocationItem, passed to getNearbyCar; stays 0 until a location is chosen.
     */
    private int location;
    /**
     * Length and load filters parsed from the key window's selection; both are reset to 0 on every
     * selection before parsing.
     */
    private float carLength;
    private float carLoad;

    @Auto
    public NearbyCore nearbyCore;

    @Auto
    public UserCore userCore;

    private List<NearbyItem> dataList;
    private CarAdapter adapter;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_car;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs finder, which the base class fills in onCreateView before this callback.
        initTabs();

        dataList = new ArrayList<>();

        adapter = new CarAdapter(getContext(), dataList);
        adapter.setListener(new CarAdapter.OnCarItemClickListener() {
            @Override
            public void onClickLocation(NearbyItem item) {
                DriverTrackActivity.startActivity(getActivity(), item.ident);
            }

            @Override
            public void onClickInfo(NearbyItem item) {
                showWaiting();
                userCore.getUserDetail(item.ident, getUserDetailListener);
            }
        });

        finder.listView.setAdapter(adapter);
        finder.listView.setOnLoadListener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMore();
            }
        });
        finder.listView.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                NearbyItem item = dataList.get(position);
                DriverInfoActivity.startActivity(getActivity(), item.ident);
            }

        });
        // Requests the first page at once, with location, carLength and carLoad still at their
        // zero defaults.
        load();
    }

    private void initTabs() {
        tabs[0] = finder.locationLayout;
        tabs[1] = finder.keyLayout;
        for (int index = 0; index < tabNumber; index++) {
            // The index stored as the tag lets the shared click listener tell the tabs apart.
            tabs[index].setTag(index);
            tabs[index].setOnClickListener(tabClickListener);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag set in initTabs; for example, tapping keyLayout (tag 1)
            // deselects tabs[0], selects tabs[1] and opens the key window.
            int index = (int) v.getTag();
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
        // Built once and reused, so its listeners are attached only on first creation.
        if (locationWindow == null) {
            locationWindow = new LocationWindow(this.getContext(), 0);
            locationWindow.setOnLocationSelectedListener(new LocationWindow
                    .OnLocationSelectedListener() {

                @Override
                public void onLocationSelected(LocationItem item) {
                    location = item.id;
                    // An id of 0 shows the fixed placeholder label instead of the item's name.
                    if (location == 0) {
                        finder.locationView.setText("常跑城市");
                    } else {
                        finder.locationView.setText(item.name);
                    }
                    load();
                }
            });
            locationWindow.setOnDismissListener(new PopupWindow
                    .OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Clears the tab highlight set by tabClickListener when the dropdown closes.
                    finder.locationLayout.setSelected(false);
                }

            });
        }
        locationWindow.showAsDropDown(finder.lineView);
    }

    private void showKeyWindow() {
        if (keyWindow == null) {
            keyWindow = new KeyWindow.Builder(getContext()).canSelectLoad()
                    .isSingleSelect().build();
            keyWindow.setOnKeySelectedListener(new KeyWindow
                    .OnKeySelectedListener() {

                @Override
                public void onKeySelected(List<String> keys) {
                    // Reset so that a unit missing from the new selection no longer filters the
                    // query.
                    carLength = 0;
                    carLoad = 0;
                    for (String key : keys) {
                        // A key containing 米 sets carLength and one containing 吨 sets carLoad; for
                        // example, "9.6米" gives carLength 9.6 once the unit is stripped. Other
                        // keys only appear in the label, and a later key with the same unit
                        // overwrites an earlier one.
                        if (key.contains("米")) {
                            key = key.replace("米", "");
                            carLength = StringUtil.parseFloat(key);
                        } else if (key.contains("吨")) {
                            key = key.replace("吨", "");
                            carLoad = StringUtil.parseFloat(key);
                        }
                    }
                    // An empty selection restores the placeholder label; otherwise each key is
                    // followed by a space, so ["9.6米"] shows "9.6米 ".
                    if (keys.size() == 0) {
                        finder.keyView.setText("车长车型");
                    } else {
                        StringBuilder builder = new StringBuilder();
                        for (String key : keys) {
                            builder.append(key).append(" ");
                        }
                        finder.keyView.setText(builder.toString());
                    }
                    load();
                }

            });
            keyWindow.setOnDismissListener(new PopupWindow.OnDismissListener
                    () {
                @Override
                public void onDismiss() {
                    finder.keyLayout.setSelected(false);
                }
            });
        }
        keyWindow.showAsDropDown(finder.lineView);
    }

    private void load() {
        // Shown before the location check, so the else branch must hide it again.
        showWaiting();
        LocationMessage locationMessage = LastData.getLocationMessage();
        // Queries only when a saved location reports itself valid; MpcHelper maps the location
        // name to an id, which is passed as fromLoc.
        if (locationMessage != null && locationMessage.isValid()) {
            String name = locationMessage.getLocName();
            int fromLoc = MpcHelper.locNameToId(name);
            nearbyCore.getNearbyCar(0, carLength, carLoad, location, fromLoc,
                    locationMessage, getNearbyCarListener);
        } else {
            // Without a usable location no request is made and the current rows stay as they are.
            hideWaiting();
            TipDialog.create(getContext()).setTitle
                    ("获取车源失败").setContent("定位失败，请重新定位后重试").show();
        }
    }

    private void loadMore() {
        // No waiting indicator is shown for further pages; the listener's onMoreSuccess and
        // onError reset the list's loading state.
        nearbyCore.getNearbyMore(getNearbyCarListener);
    }

    private ListListener<NearbyItem> getNearbyCarListener = new
            ListListener<NearbyItem>() {

        @Override
        public void onSuccess(List<NearbyItem> data) {
            hideWaiting();
            // A first-page result replaces all rows, so changing a filter never mixes old and new
            // results.
            dataList.clear();
            dataList.addAll(data);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRefreshSuccess(List<NearbyItem> data) {

        }

        @Override
        public void onMoreSuccess(List<NearbyItem> data) {
            // Further pages are appended; an empty page leaves the rows unchanged and shows a
            // toast.
            dataList.addAll(data);
            adapter.notifyDataSetChanged();
            finder.listView.setLoading(false);

            if (data.size() == 0) {
                toast("没有更多车源了");
            }
        }

        @Override
        public void onError(int code, String message) {
            // Serves both the first-page and the further-page request, so it resets both the
            // waiting indicator and the list's loading state.
            hideWaiting();
            finder.listView.setLoading(false);
            TipDialog.create(getContext()).setTitle("获取车源失败").setContent
                    (message).show();
        }

    };

    private ActionListener<UserDetail> getUserDetailListener = new
            ActionListener<UserDetail>() {

        @Override
        public void onSuccess(UserDetail data) {
            hideWaiting();

            List<String> contacts;
            // Only the detail's mobile field is offered; no landline value is passed.
            contacts = formatContact(null, data.mobile);

            // When no number passes the filter, nothing is shown once the waiting indicator is
            // hidden.
            if (contacts.size() != 0) {
                ListOptionWindow window = new ListOptionWindow(getContext(),
                        data.username + " 师傅", contacts);
                window.setOnListOptionItemSelectedListener(new ListOptionWindow
                        .OnListOptionItemSelectedListener() {

                    @Override
                    public void onListOptionItemSelected(int position, String
                            data) {
                        // The selected option string is the number itself, handed to
                        // Utils.callMobile.
                        Utils.callMobile(getContext(), data);
                    }
                });
                window.showBottom(getView());
            }
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(getContext()).setTitle("获取联系方式失败").setContent
                    (message).show();
        }

    };

    /**
     * Splits each non-empty input with MobileUtil.filterMobiles and keeps parts longer than 6
     * characters, so a 5-character part is dropped and an 11-character one kept; a null or empty
     * input adds nothing. The HashSet drops a number found in both inputs, and the result follows
     * HashSet iteration order, not input order.
     */
    public List<String> formatContact(String tel, String mobile) {
        Set<String> contacts = new HashSet<>();
        if (tel != null && !tel.isEmpty()) {
            String[] items = MobileUtil.filterMobiles(tel);
            for (String item : items) {
                if (item.length() > 6) {
                    contacts.add(item);
                }
            }
        }
        if (mobile != null && !mobile.isEmpty()) {
            String[] items = MobileUtil.filterMobiles(mobile);
            for (String item : items) {
                if (item.length() > 6) {
                    contacts.add(item);
                }
            }
        }
        List<String> result = new ArrayList<>();
        for (String item : contacts) {
            result.add(item);
        }
        return result;
    }

}
