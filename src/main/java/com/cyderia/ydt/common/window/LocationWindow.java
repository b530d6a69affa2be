/*
 * Pop-up for picking a location from a drill-down grid, with an optional row of recent picks above
 * it. The constructor fills the recent grid from LastData when mode is MODE_FROM or MODE_TO, and
 * fills the browsable grid from MpcHelper at the top level. Tapping a non-county entry descends
 * one level, and the back view climbs one level. Tapping a final entry, a recent entry or the
 * clear button records the choice, calls dismiss() and then reports an item to the listener. The
 * two lists, parent and selectedLocation are shared by every handler.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.module.LocationItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.LocationAdapter;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@AutoFind
public class LocationWindow extends BasePopupWindow<LocationViewFinder> implements View.OnClickListener {
    public static final int MODE_NONE = 0;
    public static final int MODE_FROM = 1;
    public static final int MODE_TO = 2;

    public interface OnLocationSelectedListener {
        void onLocationSelected(LocationItem item);
    }

    private int mode;
    /**
     * Id of the level currently shown in the browsable grid; 0 is the top level, where the back
     * view is hidden and does nothing.
     */
    private int parent = 0;
    /**
     * Id of the current choice: -1 until something is chosen or set, and 0 after the clear button.
     */
    private int selectedLocation = -1;
    /**
     * Recent picks; stays null in MODE_NONE, as does selectedAdapter, so code reaching them must
     * be guarded by mode or a null check.
     */
    private List<LocationItem> selectedList;
    private List<LocationItem> canSelectList;
    private LocationAdapter selectedAdapter;
    private LocationAdapter canSelectAdapter;
    private OnLocationSelectedListener onLocationSelectedListener;

    /**
     * Choosing a recent entry only marks it in both grids and updates the label; the recent order
     * and LastData are left untouched.
     */
    private AdapterView.OnItemClickListener selectedClickListener = (adapterView, view, position, id) -> {
        LocationItem item = selectedList.get(position);
        selectedLocation = item.id;
        finder.selectedTextView.setText(item.name);
        for (LocationItem li : selectedList) {
            li.setSelected(li.id == item.id);
        }
        selectedAdapter.notifyDataSetChanged();
        for (LocationItem citem : canSelectList) {
            citem.setSelected(citem.id == item.id);
        }
        canSelectAdapter.notifyDataSetChanged();
        dismiss();
        if (onLocationSelectedListener != null) {
            onLocationSelectedListener.onLocationSelected(item);
        }
    };

    private AdapterView.OnItemClickListener canSelectClickListener = (adapterView, view, position, id) -> {
        LocationItem item = canSelectList.get(position);
        // descend into a location that is not a county
        if (position != 0 && !MpcHelper.isCounty(item.id)) {
            parent = item.id;
            // Contents are replaced in place, keeping the same list object that canSelectAdapter
            // was given.
            canSelectList.clear();
            canSelectList.addAll(MpcHelper.getLocationList(item.id, selectedLocation));
            for (LocationItem li : canSelectList) {
                li.setSelected(li.id == selectedLocation);
            }
            canSelectAdapter.notifyDataSetChanged();
            finder.backView.setVisibility(View.VISIBLE);
            return;
        }
        if (mode != MODE_NONE) {
            // Moves the pick to the front of the recent list, storing the object returned by
            // clone() rather than item. Any entry with the same id is removed first, and the last
            // entry is dropped only if four still remain, so a list of four or fewer stays at most
            // four. Example: [A,B,C,D] plus E gives [E,A,B,C]; [A,B,C,D] plus B gives [B,A,C,D]
            // with no drop, since removing B left three.
            LocationItem aitem = item.clone();
            deleteSelected(aitem);
            if (selectedList.size() >= 4) {
                selectedList.remove(selectedList.size() - 1);
            }
            selectedList.add(0, aitem);
            for (LocationItem li : selectedList) {
                li.setSelected(li.id == item.id);
            }
            selectedAdapter.notifyDataSetChanged();
            // The recent entry is saved to the history that matches the mode; MODE_NONE never
            // reaches this branch.
            if (mode == MODE_FROM) {
                LastData.addFrom(aitem);
            }
            if (mode == MODE_TO) {
                LastData.addTo(aitem);
            }
        }
        finder.selectedTextView.setText(item.name);
        selectedLocation = item.id;
        for (LocationItem li : canSelectList) {
            li.setSelected(li.id == item.id);
        }
        canSelectAdapter.notifyDataSetChanged();
        dismiss();
        if (onLocationSelectedListener != null) {
            onLocationSelectedListener.onLocationSelected(item);
        }
    };

    public LocationWindow(Context context, int mode) {
        super(context);
        this.mode = mode;
        // History is loaded only in the two direction modes, and its entries are unmarked so no
        // recent entry appears chosen when the window opens.
        if (mode != MODE_NONE) {
            selectedList = new ArrayList<>();
            List<LocationItem> lastLocs = null;
            if (mode == MODE_FROM) {
                lastLocs = LastData.getFrom();
            } else {
                lastLocs = LastData.getTo();
            }
            // A null history leaves the recent list empty but still attached to its adapter and
            // click handler.
            if (lastLocs != null) {
                selectedList.addAll(lastLocs);
                for (LocationItem li : selectedList) {
                    li.setSelected(false);
                }
            }
            selectedAdapter = new LocationAdapter(context, selectedList);
            finder.selectedGridView.setAdapter(selectedAdapter);
            finder.selectedGridView.setOnItemClickListener(selectedClickListener);
        } else {
            finder.selectedTipView.setVisibility(View.GONE);
            finder.selectedGridView.setVisibility(View.GONE);
        }
        // Built with parent 0 and selectedLocation -1, because setSelectedLocation can only be
        // called after the constructor returns.
        canSelectList = MpcHelper.getLocationList(parent, selectedLocation);
        canSelectAdapter = new LocationAdapter(context, canSelectList);
        finder.canSelectGridView.setAdapter(canSelectAdapter);
        finder.canSelectGridView.setOnItemClickListener(canSelectClickListener);
        finder.backView.setOnClickListener(this);
        finder.clearButton.setOnClickListener(this);
    }

    /**
     * Removes at most the first entry whose id matches; matching is by id, not by object identity.
     */
    private void deleteSelected(LocationItem item) {
        for (Iterator<LocationItem> it = selectedList.iterator(); it.hasNext(); ) {
            LocationItem li = it.next();
            if (li.id == item.id) {
                it.remove();
                break;
            }
        }
    }

    public void clear() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                if (parent != 0) {
                    // Climbs one level and refills the grid in place; once parent returns to 0 the
                    // back view is hidden again.
                    parent = MpcHelper.getParentLoc(parent);
                    canSelectList.clear();
                    canSelectList.addAll(MpcHelper.getLocationList(parent, selectedLocation));
                    canSelectAdapter.notifyDataSetChanged();
                    finder.backView.setVisibility(parent == 0 ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.clear_button:
                // Clearing selects id 0 and reports a newly built item with id 0 and empty names
                // instead of any list entry; the label gets a fixed text.
                selectedLocation = 0;
                finder.selectedTextView.setText("全国");
                if (selectedList != null) {
                    for (LocationItem li : selectedList) {
                        li.setSelected(li.id == 0);
                    }
                    selectedAdapter.notifyDataSetChanged();
                }
                for (LocationItem li : canSelectList) {
                    li.setSelected(li.id == 0);
                }
                canSelectAdapter.notifyDataSetChanged();
                dismiss();
                if (onLocationSelectedListener != null) {
                    LocationItem item = new LocationItem();
                    item.id = 0;
                    item.name = "";
                    item.fullName = "";
                    onLocationSelectedListener.onLocationSelected(item);
                }
                break;
        }
    }

    @Override
    protected int getWindowLayout() {
        return R.layout.window_location;
    }

    /**
     * Only the field and the label change; marks in either grid are not touched here.
     */
    public void setSelectedLocation(int selectedLocation) {
        this.selectedLocation = selectedLocation;
        finder.selectedTextView.setText(MpcHelper.locIdToName(selectedLocation, 1));
    }

    public void setOnLocationSelectedListener(OnLocationSelectedListener onLocationSelectedListener) {
        this.onLocationSelectedListener = onLocationSelectedListener;
    }
}
