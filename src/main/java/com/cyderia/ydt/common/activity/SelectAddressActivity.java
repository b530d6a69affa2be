/*
 * Lets the user pick an address within a region and returns the region id and the chosen text to
 * the caller. The region starts from the current user's setting and is shown as the title; when
 * allowed, it can be changed through a region picker. Two JSON asset files list dock and yard
 * names by region, and updateSet keeps the names that match the title in two sets. Each edit of
 * the search box rebuilds recordList from those sets, then either shows it or asks Baidu for
 * suggestions, which the listener appends after the local entries. A string starting with '#'
 * leads each group, and taps on rows that the adapter reports as sections are ignored.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.User;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.AddressAdapter;
import com.cyderia.ydt.common.helper.AssetHelper;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AutoFind
public class SelectAddressActivity extends BaseActivity<SelectAddressViewFinder> implements TextWatcher {

    /**
     * Keys for the extras, the saved state and the result intent. FIELD_LOCATION and FIELD_ADDRESS
     * are also read by the static parse methods.
     */
    private static final String FIELD_CAN_LOCATION = "can_location_field";
    private static final String FIELD_DEFAULT_DOCK = "default_dock_field";
    private static final String FIELD_LOCATION = "location_field";
    private static final String FIELD_ADDRESS = "address_field";

    /**
     * canLocation turns on the region picker and keeps the title's drawables. defaultDock lists
     * all docks when the search box is empty.
     */
    private boolean canLocation, defaultDock;
    /**
     * Region id; whenever it is a county, it is replaced by its parent.
     */
    private int location;
    /**
     * dataList backs the adapter and is what the list shows. recordList holds only the local dock
     * and yard matches, and it is copied into dataList first.
     */
    private List<String> dataList, recordList;
    private AddressAdapter adapter;

    private SuggestionSearch search;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_select_address;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取参数
        if (savedInstanceState != null) {
            // The two flags and the chosen location are saved.
            canLocation = savedInstanceState.getBoolean(FIELD_CAN_LOCATION);
            defaultDock = savedInstanceState.getBoolean(FIELD_DEFAULT_DOCK);
        } else {
            canLocation = getIntent().getBooleanExtra(FIELD_CAN_LOCATION, false);
            defaultDock = getIntent().getBooleanExtra(FIELD_DEFAULT_DOCK, false);
        }
        setWhiteStatusBar();
        User user = UserManager.getUser();
        // After recreation the saved region is used. The user's region is the fallback, also when
        // the saved key is absent.
        location = savedInstanceState != null ? savedInstanceState.getInt(FIELD_LOCATION, user.msgloc) : user.msgloc;
        // 设置位置显示
        updateLocation();
        // 列表显示
        dataList = new ArrayList<>();
        // dataList is created here, after updateLocation. It must exist before updateSet runs,
        // because with defaultDock set that method clears and refills it.
        adapter = new AddressAdapter(this, dataList);
        finder.filterView.setAdapter(adapter);
        // 列表事件
        finder.filterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on section rows do nothing. Any other row returns its text as the address.
                if (adapter.isSection(position))
                    return;
                finish(dataList.get(position));
            }
        });
        // 注册搜索
        finder.searchView.addTextChangedListener(this);
        // 数据构造
        recordList = new ArrayList<>();
        // Both sets must exist before updateSet, which clears them first.
        dockSet = new HashSet<>();
        yardSet = new HashSet<>();
        // 读取码头和堆场数据
        initJsonObject();
        // Must run after initJsonObject and updateLocation, because it needs the parsed arrays and
        // the title text that updateLocation sets.
        updateSet();
        // @描述 创建搜索模块，也可创建多个，分别执行搜索
        search = SuggestionSearch.newInstance();
        search.setOnGetSuggestionResultListener(suggestionResultListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(FIELD_CAN_LOCATION, canLocation);
        outState.putBoolean(FIELD_DEFAULT_DOCK, defaultDock);
        // location is saved too, so a region picked on this screen survives recreation.
        outState.putInt(FIELD_LOCATION, location);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (search != null) {
            search.destroy();
        }
        super.onDestroy();
    }

    /**
     * Turns a county id into its parent id and removes two fixed substrings from the name. The
     * title is later used as the city for suggestion searches and matched against the JSON names.
     * Without canLocation, the title's compound drawables are cleared.
     */
    private void updateLocation() {// 计算顶层位置
        if (MpcHelper.isCounty(location)) {
            location = MpcHelper.getParentLoc(location);
        }
        String local = MpcHelper.locIdToName(location).replace("市区", "").replace("辖县", "");
        finder.titleView.setText(local);
        if (!canLocation) {
            finder.titleView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Parsed once from assets. An array stays null if its file fails to parse, and a failure in
     * the first file leaves yardArray null as well; updateSet skips a null array.
     */
    private JSONArray dockArray, yardArray;
    /**
     * Names for the current region only. Because they are sets, a name listed under two matching
     * entries appears once.
     */
    private Set<String> dockSet, yardSet;

    private void initJsonObject() {
        try {
            dockArray = new JSONArray(AssetHelper.getFileContent(this, "key_dock.json"));
            yardArray = new JSONArray(AssetHelper.getFileContent(this, "key_yard.json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This local string shadows the int field. For each entry whose name ends the title, every
     * listed name is added to the set; for example, a title "XY" matches the names "Y" and "XY".
     * Several entries can match.
     */
    private void updateSet() {
        String location = finder.titleView.getText().toString();
        try {
            // @描述 码头数据
            dockSet.clear();
            if (dockArray != null) {
                for (int i = 0; i < dockArray.length(); i++) {
                    JSONObject dock = dockArray.getJSONObject(i);
                    String name = dock.getString("name");
                    if (location.endsWith(name)) {
                        // getJSONArray throws when the key is missing. Any JSONException is logged
                        // and stops the rest of the update.
                        JSONArray docks = dock.getJSONArray("dock");
                        if (docks == null || docks.length() == 0)
                            continue;
                        for (int j = 0; j < docks.length(); j++) {
                            dockSet.add(docks.getString(j));
                        }
                    }
                }
            }
            // With defaultDock, the list is reset to the dock header plus all docks, or left empty
            // when no dock matched.
            if (defaultDock) {
                dataList.clear();
                if (dockSet.size() > 0) {
                    dataList.add("#码头");
                    dataList.addAll(dockSet);
                }
                adapter.notifyDataSetChanged();
            }
            // @描述 堆场数据
            yardSet.clear();
            if (yardArray != null) {
                for (int i = 0; i < yardArray.length(); i++) {
                    JSONObject dock = yardArray.getJSONObject(i);
                    String name = dock.getString("name");
                    if (location.endsWith(name)) {
                        JSONArray yards = dock.getJSONArray("yard");
                        if (yards == null || yards.length() == 0)
                            continue;
                        for (int j = 0; j < yards.length(); j++) {
                            yardSet.add(yards.getString(j));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit. Local dock and yard matches fill recordList at once, and map
        // suggestions are shown after them later by the listener.
        String key = finder.searchView.getText().toString().trim();
        findKey(key);
        searchKey(key);
    }

    /**
     * With an empty key, recordList gets only the full dock group, and only when defaultDock is
     * set. Otherwise it gets a dock group and a yard group of names that contain the key, each led
     * by its header only when it has matches. Matching is a case-sensitive substring test, and the
     * order within a group follows HashSet iteration, which is not fixed.
     */
    private void findKey(String key) {
        recordList.clear();
        if (key.length() == 0) {
            if (defaultDock) {
                recordList.add("#码头");
                recordList.addAll(dockSet);
            }
        } else {
            // @描述 码头
            List<String> list = new ArrayList<>();
            for (String dock : dockSet) {
                if (dock.contains(key)) {
                    list.add(dock);
                }
            }
            if (list.size() > 0) {
                list.add(0, "#码头");
            }
            recordList.addAll(list);
            // @描述 堆场
            list = new ArrayList<>();
            for (String dock : yardSet) {
                if (dock.contains(key)) {
                    list.add(dock);
                }
            }
            if (list.size() > 0) {
                list.add(0, "#堆场");
            }
            recordList.addAll(list);
        }
    }

    private void searchKey(String key) {
        // An empty key shows recordList directly, without querying the map service.
        if (key.length() == 0) {
            dataList.clear();
            dataList.addAll(recordList);
            adapter.notifyDataSetChanged();
        } else {
            // @描述 查询
            SuggestionSearchOption option = new SuggestionSearchOption();
            // The title text serves as the city for the request, and the reply comes
            // asynchronously to suggestionResultListener.
            option.city(finder.titleView.getText().toString());
            option.keyword(key);
            search.requestSuggestion(option);
        }
    }

    private OnGetSuggestionResultListener suggestionResultListener = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            // The list is rebuilt from recordList before anything else in this listener, so local
            // matches come first; with no suggestions, only they are shown.
            if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                dataList.clear();
                dataList.addAll(recordList);
                adapter.notifyDataSetChanged();
            } else {
                List<SuggestionResult.SuggestionInfo> infoList = suggestionResult.getAllSuggestions();
                dataList.clear();
                dataList.addAll(recordList);
                // The map header is added only when there is at least one suggestion, and each
                // suggestion adds its key text.
                if (infoList.size() > 0) {
                    dataList.add("#地图搜索");
                }
                for (SuggestionResult.SuggestionInfo info : infoList) {
                    dataList.add(info.key);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Opens the region picker with request code 20 when canLocation is set; otherwise it does
     * nothing.
     */
    public void selectLocation(View view) {
        if (canLocation) {
            goForResult(SelectLocationActivity.class, 20);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The picked region replaces location and is normalized and shown by
                // updateLocation, then the sets are rebuilt for the new title. The current search
                // text is not searched again.
                case 20:
                    LocationItem item = SelectLocationActivity.parseLocationItem(data);
                    location = item.id;
                    updateLocation();
                    updateSet();
                    break;
            }
        }
    }

    public void ok(View view) {
        // Returns the raw, untrimmed search text as the address.
        finish(finder.searchView.getText().toString());
    }

    /**
     * Both the region id and the chosen text go back to the caller, which reads them with
     * parseLocation and parseAddress.
     */
    private void finish(String shipping) {
        Intent data = new Intent();
        data.putExtra(FIELD_LOCATION, location);
        data.putExtra(FIELD_ADDRESS, shipping);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Starts the screen for a result. canLocation and defaultDock set the two behaviors described
     * on their fields.
     */
    public static void startActivity(Activity activity, boolean canLocation, boolean defaultDock, int requestCode) {
        Intent intent = new Intent(activity, SelectAddressActivity.class);
        intent.putExtra(FIELD_CAN_LOCATION, canLocation);
        intent.putExtra(FIELD_DEFAULT_DOCK, defaultDock);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns 0 when the extra is absent.
     */
    public static int parseLocation(Intent data) {
        return data.getIntExtra(FIELD_LOCATION, 0);
    }

    /**
     * Returns null when the extra is absent.
     */
    public static String parseAddress(Intent data) {
        return data.getStringExtra(FIELD_ADDRESS);
    }
}
