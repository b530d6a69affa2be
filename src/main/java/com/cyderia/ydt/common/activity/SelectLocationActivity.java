/*
 * Lets the user pick a departure or destination location, either from three linked list columns
 * (province, city, county) or from a text search, and hands the pick back to the caller. Callers
 * open it with startActivity, which passes the mode and uses startActivityForResult; the caller
 * then reads the chosen LocationItem from the result intent with parseLocationItem. Column taps
 * rewrite the shared lists and selectedItem. The confirm button, a tap on an often-used city or a
 * tap on a search hit ends the screen through ok(LocationItem), which also records the item as
 * often used.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.module.LocationItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.FilterAdapter;
import com.cyderia.ydt.common.adapter.SelectLocationAdapter;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择出发地/目的地
 */
@AutoFind
public class SelectLocationActivity extends BaseActivity<SelectLocationViewFinder> implements TextWatcher {

    /**
     * Mode values passed in the FIELD_MODE extra; MODE_FROM is also the fallback when the extra is
     * absent.
     */
    public static final int MODE_FROM = 1;
    public static final int MODE_TO = 2;
    /**
     * FIELD_MODE serves as both the launch extra key and the saved-state key; FIELD_LOCATION_ITEM
     * is the key of the result extra.
     */
    private static final String FIELD_MODE = "mode_field";
    private static final String FIELD_LOCATION_ITEM = "location_item_field";

    /**
     * 启动页面的模式，为 MODE_FROM 或 MODE_TO
     */
    private int mode;

    /**
     * 和查询到数据、历史数据无关，在界面选中的城市
     */
    private LocationItem selectedItem;

    /**
     * Often-used locations from LastData, never null after initListData; the city column shows
     * them when the province entry at index 0 is chosen.
     */
    private List<LocationItem> oftenList;

    /**
     * Index 0 is always the synthetic entry from createProvinceItem with id 0, so real provinces
     * start at index 1.
     */
    private List<LocationItem> provinceList;
    private SelectLocationAdapter provinceAdapter;

    private List<LocationItem> cityList;
    private SelectLocationAdapter cityAdapter;

    /**
     * When shown, index 0 is the synthetic entry from createCountyItem, which carries the parent
     * city's id, so choosing it selects the whole city.
     */
    private List<LocationItem> countyList;
    private SelectLocationAdapter countyAdapter;

    /**
     * Search hits, refilled on every non-empty text change.
     */
    private List<LocationItem> filterList;
    private FilterAdapter filterAdapter;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_select_location;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt(FIELD_MODE, MODE_FROM);
        } else {
            mode = getIntent().getIntExtra(FIELD_MODE, MODE_FROM);
        }
        // 1 equals MODE_FROM and gives the departure title; any other value gets the destination
        // title.
        if (mode == 1) {
            finder.titleView.setText("出发地");
        } else {
            finder.titleView.setText("目的地");
        }
        setWhiteStatusBar();
        // initListData must run before initListView, which wraps the lists built here in adapters
        // and reads oftenList to set the county column's visibility.
        initListData();
        initListView();
        initSearch();

        // 在空闲时初始化城市数据
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                MpcHelper.initAllLocationItem();
                // Returning false removes the handler, so the full location data is loaded once,
                // the first time the main queue goes idle after creation.
                return false;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the mode is saved; on recreation initListData rebuilds the column selections from
        // scratch.
        outState.putInt(FIELD_MODE, mode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 搜索匹配城市
     */
    @Override
    public void afterTextChanged(Editable s) {
        String key = finder.searchView.getText().toString();
        // Clearing the text hides the result list without emptying filterList; the next non-empty
        // key replaces its contents.
        if (key.length() == 0) {
            finder.filterView.setVisibility(View.GONE);
        } else {
            finder.filterView.setVisibility(View.VISIBLE);
            filterList.clear();
            filterList.addAll(MpcHelper.filterLocationList(key));
            filterAdapter.notifyDataSetChanged();
        }
    }

    private void initListData() {
        // 1，常用城市初始化
        oftenList = LastData.getOftenLocation();
        if (oftenList == null) {
            oftenList = new ArrayList<>();
        }

        // 2，省份、城市、县市初始化
        provinceList = MpcHelper.getLocationList(0);
        // Prepending shifts every province down by one, so the first real province sits at index
        // 1.
        provinceList.add(0, createProvinceItem(0));
        int provinceId = provinceList.get(0).id;
        provinceList.get(0).setSelected(true);
        // With no often-used locations the entry at index 0 would open an empty column, so the
        // first real province is selected instead.
        if (oftenList.size() == 0) {
            provinceId = provinceList.get(1).id;
            provinceList.get(0).setSelected(false);
            provinceList.get(1).setSelected(true);
        }

        // Example with no history: the province at index 1 is chosen and its cities load with the
        // first one selected. That city's counties then load behind a '不限' entry, and selectedItem
        // becomes that entry, which holds the city's id.
        if (oftenList.size() == 0) {
            cityList = MpcHelper.getLocationList(provinceId);
            cityList.get(0).setSelected(true);
            int cityId = cityList.get(0).id;

            countyList = MpcHelper.getLocationList(cityId);
            countyList.add(0, createCountyItem(cityId));
            countyList.get(0).setSelected(true);

            selectedItem = countyList.get(0);
        } else {
            // With history, the city column holds a copy of the often list, the county column
            // stays empty and the first often item is preselected.
            cityList = new ArrayList<>();
            cityList.addAll(oftenList);
            cityList.get(0).setSelected(true);

            countyList = new ArrayList<>();
            selectedItem = cityList.get(0);
        }
    }

    private void initListView() {
        // 1，省份列表初始化
        provinceAdapter = new SelectLocationAdapter(this, provinceList);
        finder.provinceView.setAdapter(provinceAdapter);
        // Each province tap rewrites cityList and countyList in place and resets selectedItem to
        // the first entry of the deepest visible column.
        finder.provinceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int provinceId = provinceList.get(position).id;
                for (int i = 0; i < provinceList.size(); i++) {
                    provinceList.get(i).setSelected(i == position);
                }
                provinceAdapter.notifyDataSetChanged();

                // Position 0 is the often-used entry. It hides the county column, and the city
                // listener reads that hidden column as the signal to confirm on tap.
                if (position == 0) {
                    cityList.clear();
                    cityList.addAll(oftenList);
                    if (cityList.size() > 0) {
                        cityList.get(0).setSelected(true);
                    }
                    cityAdapter.setShowFull(true);
                    cityAdapter.notifyDataSetChanged();

                    countyList.clear();
                    countyAdapter.notifyDataSetChanged();
                    finder.countyView.setVisibility(View.GONE);
                    if (cityList.size() > 0) {
                        selectedItem = cityList.get(0);
                    } else {
                        // An empty often list leaves nothing selected, so the confirm button shows
                        // a toast instead of returning.
                        selectedItem = null;
                    }
                } else {
                    cityList.clear();
                    cityList.addAll(MpcHelper.getLocationList(provinceId));
                    cityList.get(0).setSelected(true);
                    int cityId = cityList.get(0).id;
                    cityAdapter.setShowFull(false);
                    cityAdapter.notifyDataSetChanged();

                    countyList.clear();
                    countyList.addAll(MpcHelper.getLocationList(cityId));
                    countyList.add(0, createCountyItem(cityId));
                    countyList.get(0).setSelected(true);
                    countyAdapter.notifyDataSetChanged();
                    finder.countyView.setVisibility(View.VISIBLE);

                    selectedItem = countyList.get(0);
                }
            }
        });

        // 2，城市列表初始化
        cityAdapter = new SelectLocationAdapter(this, cityList);
        // Matches the setShowFull(true) that the province listener applies whenever it shows the
        // often list.
        if (oftenList.size() > 0) {
            cityAdapter.setShowFull(true);
        }
        finder.cityView.setAdapter(cityAdapter);
        finder.cityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A hidden county column means the city column holds often-used items, so a tap
                // confirms at once; otherwise the tap selects the city and loads its counties.
                if (finder.countyView.getVisibility() == View.GONE) {
                    ok(cityList.get(position));
                } else {
                    int cityId = cityList.get(position).id;
                    for (int i = 0; i < cityList.size(); i++) {
                        cityList.get(i).setSelected(i == position);
                    }
                    cityAdapter.notifyDataSetChanged();

                    countyList.clear();
                    countyList.addAll(MpcHelper.getLocationList(cityId));
                    countyList.add(0, createCountyItem(cityId));
                    countyList.get(0).setSelected(true);
                    countyAdapter.notifyDataSetChanged();

                    selectedItem = countyList.get(0);
                }
            }
        });

        // 3，县市列表初始化
        countyAdapter = new SelectLocationAdapter(this, countyList);
        finder.countyView.setAdapter(countyAdapter);
        finder.countyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < countyList.size(); i++) {
                    countyList.get(i).setSelected(i == position);
                }
                countyAdapter.notifyDataSetChanged();
                selectedItem = countyList.get(position);
            }
        });

        // The starting visibility follows initListData: hidden when the city column starts with
        // often-used items.
        if (oftenList.size() > 0) {
            finder.countyView.setVisibility(View.GONE);
        } else {
            finder.countyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The argument becomes the item's id; the only call passes 0.
     */
    private LocationItem createProvinceItem(int parent) {
        LocationItem item = new LocationItem();
        item.id = parent;
        item.name = "常用";
        return item;
    }

    /**
     * Builds the '不限' county entry. Its id and fullName are those of the parent city, and it
     * starts selected.
     */
    private LocationItem createCountyItem(int parent) {
        LocationItem item = new LocationItem();
        item.id = parent;
        item.name = "不限";
        item.fullName = MpcHelper.locIdToName(parent);
        item.setSelected(true);
        return item;
    }

    private void initSearch() {
        finder.searchView.addTextChangedListener(this);
        filterList = new ArrayList<>();
        filterAdapter = new FilterAdapter(this, filterList);
        finder.filterView.setAdapter(filterAdapter);
        finder.filterView.setVisibility(View.GONE);
        finder.filterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A search hit confirms immediately and leaves the column selections untouched.
                selectedItem = filterList.get(position);
                ok(selectedItem);
            }
        });
    }

    /**
     * Confirm button handler. selectedItem is set to null only when the often-used entry is chosen
     * while the often list is empty.
     */
    public void ok(View view) {
        if (selectedItem == null) {
            toast("请选择城市");
        } else {
            ok(selectedItem);
        }
    }

    /**
     * Records the item as often used, then returns it under FIELD_LOCATION_ITEM with RESULT_OK and
     * closes the screen.
     */
    public void ok(LocationItem item) {
        LastData.addOftenLocation(item);

        Intent data = new Intent();
        data.putExtra(FIELD_LOCATION_ITEM, item);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Opens the picker for a result; mode should be MODE_FROM or MODE_TO, and the caller matches
     * requestCode in onActivityResult.
     */
    public static void startActivity(Activity activity, int mode, int requestCode) {
        Intent intent = new Intent(activity, SelectLocationActivity.class);
        intent.putExtra(FIELD_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the location that ok(LocationItem) put into the result intent; it returns null when
     * the extra is absent.
     */
    public static LocationItem parseLocationItem(Intent intent) {
        return (LocationItem) intent.getSerializableExtra(FIELD_LOCATION_ITEM);
    }
}
