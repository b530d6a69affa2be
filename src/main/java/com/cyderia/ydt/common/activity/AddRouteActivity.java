/*
 * Lets the user build a route condition from up to three departure cities, up to three destination
 * cities and one car-info key, and returns it to the caller as an activity result. Each grid is
 * backed by a list whose last entry is a "选择" placeholder. Tapping the placeholder opens a
 * LocationWindow popup that is created on first use. Picked cities go to the front of the list, so
 * the placeholder stays last. The key comes back from SelectCarInfoActivity under request code 10,
 * and ok strips both placeholders before packing the RouteCondition, which callers read with
 * parseResult.
 */
package com.cyderia.ydt.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.RouteCondition;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.LocationAdapter;
import com.cyderia.ydt.common.window.LocationWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class AddRouteActivity extends BaseActivity<AddRouteViewFinder>{

    private LocationAdapter fromAdapter;
    /**
     * Departure picks sit at the front and the placeholder at the end, so a size of 4 means three
     * real picks.
     */
    private List<LocationItem> fromDataList;
    /**
     * Built on the first showFromWindow call and reused after that; dismissed in onDestroy.
     */
    private LocationWindow fromWindow;

    private LocationAdapter toAdapter;
    private List<LocationItem> toDataList;
    private LocationWindow toWindow;

    private List<String> keyList;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_add_route;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteStatusBar();
        finder.titleView.setText("添加路线");

        fromDataList = new ArrayList<>();
        fromDataList.add(createItem());
        fromAdapter = new LocationAdapter(this, fromDataList);
        finder.fromGridView.setAdapter(fromAdapter);
        finder.fromGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index size-1 is the placeholder. With two picks the list holds 3 entries, so
                // tapping index 2 opens the picker; a size of 4 shows the limit toast instead.
                if (i == fromDataList.size() - 1){
                    if (fromDataList.size() == 4){
                        toast("最多能选3个城市");
                    }else{
                        showFromWindow();
                    }
                }else{
                    // Any other tile is a picked city, so tapping it removes that city.
                    fromDataList.remove(i);
                    fromAdapter.notifyDataSetChanged();
                }
            }
        });

        toDataList = new ArrayList<>();
        toDataList.add(createItem());
        toAdapter = new LocationAdapter(this, toDataList);
        finder.toGridView.setAdapter(toAdapter);
        finder.toGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same placeholder rule as the departure grid: the last tile adds and the others
                // delete.
                if (i == toDataList.size() - 1){
                    if (toDataList.size() == 4){
                        toast("最多能选3个城市");
                    }else{
                        showToWindow();
                    }
                }else{
                    toDataList.remove(i);
                    toAdapter.notifyDataSetChanged();
                }
            }
        });

        // Filled with the car info chosen in SelectCarInfoActivity; empty until one is chosen.
        keyList = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        // Popups still showing are dismissed so they do not outlive the activity's window.
        if (fromWindow != null) {
            fromWindow.dismiss();
        }
        if (toWindow != null){
            toWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds the trailing "add" tile; it is marked addable, not deletable.
     */
    private LocationItem createItem(){
        LocationItem item = new LocationItem();
        item.name = "选择";
        item.setCanAdded(true);
        return item;
    }

    public void showFromWindow(){
        if (fromWindow == null) {
            fromWindow = new LocationWindow(this, 0);
            fromWindow.setOnLocationSelectedListener(new LocationWindow.OnLocationSelectedListener() {
                @Override
                public void onLocationSelected(LocationItem locationItem) {
                    // Duplicates are rejected by id, and the list is left unchanged.
                    if (isContain(fromDataList, locationItem)){
                        toast("出发地已经有【" + locationItem.name + "】");
                    }else {
                        LocationItem item = locationItem.clone();
                        item.setCanDeleted(true);
                        // Inserted at index 0 so the placeholder stays at the end of the list.
                        fromDataList.add(0, item);
                        fromAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        fromWindow.showAsDropDown(finder.fromGridView);

    }

    public void showToWindow(){
        if (toWindow == null){
            toWindow = new LocationWindow(this, 0);
            toWindow.setOnLocationSelectedListener(new LocationWindow.OnLocationSelectedListener() {
                @Override
                public void onLocationSelected(LocationItem locationItem) {
                    if (isContain(toDataList, locationItem)){
                        toast("目的地已经有【" + locationItem.name + "】");
                    }else {
                        LocationItem item = locationItem.clone();
                        item.setCanDeleted(true);
                        toDataList.add(0, item);
                        toAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Restores the departure section that showToWindow hides while this popup is open.
            toWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finder.fromTipView.setVisibility(View.VISIBLE);
                    finder.fromGridView.setVisibility(View.VISIBLE);
                }
            });
        }
        toWindow.showAsDropDown(finder.toGridView);
        // The departure tip and grid are hidden each time the destination popup opens; the dismiss
        // listener brings them back.
        finder.fromTipView.setVisibility(View.GONE);
        finder.fromGridView.setVisibility(View.GONE);
    }

    /**
     * Linear scan that matches on id alone and stops at the first hit.
     */
    private boolean isContain(List<LocationItem> list, LocationItem item){
        boolean isContain = false;
        for (LocationItem selectedItem : list){
            if (selectedItem.id == item.id){
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    public void showKeyWindow(View view){
        // Request code 10 is the one handled in onActivityResult.
        SelectCarInfoActivity.startActivity(this, false, 10);
    }

    public void ok(View view){
        // Drops each trailing placeholder, so only real picks go into the condition; a grid with
        // no picks yields an empty list.
        fromDataList.remove(fromDataList.size() - 1);
        toDataList.remove(toDataList.size() - 1);
        // The last argument is the current time in milliseconds as a decimal string.
        RouteCondition condition = new RouteCondition(fromDataList, toDataList, keyList, String.valueOf(System.currentTimeMillis()));
        condition.setListener(true);
        Intent intent = new Intent();
        intent.putExtra(FIELD_OF_RESULT, condition);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void back(View view){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves keyView and keyList as they were.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 10:
                    String carInfo = SelectCarInfoActivity.parseCarInfo(data);
                    finder.keyView.setText(carInfo);
                    // Clear-then-add keeps at most one entry, the latest choice.
                    keyList.clear();
                    keyList.add(carInfo);
                    break;
            }
        }
    }

    /**
     * Extra key shared by ok, which writes it, and parseResult, which reads it.
     */
    private static final String FIELD_OF_RESULT = "result_field";

    /**
     * Returns null when the intent carries no such extra.
     */
    public static RouteCondition parseResult(Intent intent){
        return (RouteCondition) intent.getSerializableExtra(FIELD_OF_RESULT);
    }
}
