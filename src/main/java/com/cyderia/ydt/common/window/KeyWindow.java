/*
 * Shows a popup of option grids for vehicle length, and optionally name and load, where the user
 * ticks entries and confirms to get the chosen strings back. Each grid is backed by a list of
 * OptionItem whose first entry is a preselected catch-all, and the adapter is notified after each
 * change. The Builder passes its flags to the constructor. onItemClick toggles selection,
 * addCustom appends typed lengths that LastData keeps, and selectFinish hands every selected entry
 * after the first to the listener.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.cyderia.data.local.constant.OptionData;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.module.OptionItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.OptionAdapter;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class KeyWindow extends BasePopupWindow<KeyViewFinder> implements AdapterView.OnItemClickListener, View.OnClickListener {
    @Override
    protected int getWindowLayout() {
        return R.layout.window_key;
    }

    /**
     * Fixed in the constructor; it decides the tip label texts and whether a click replaces the
     * selection or toggles it.
     */
    private boolean isSingleSelect;

    private List<OptionItem> carLenDataList;
    private OptionAdapter carLenAdapter;

    /**
     * Stays null when the name grid is turned off, which selectFinish checks before reading it;
     * the load list follows the same rule.
     */
    private List<OptionItem> carNameDataList;
    private OptionAdapter carNameAdapter;

    private List<OptionItem> carLoadDataList;
    private OptionAdapter carLoadAdapter;

    private OnKeySelectedListener onKeySelectedListener;

    public KeyWindow(Context context, boolean isSingleSelect, boolean canSelectName, boolean canSelectLoad) {
        super(context);

        this.isSingleSelect = isSingleSelect;

        initCarLen();
        carLenAdapter = new OptionAdapter(context, carLenDataList);
        finder.carLenGridView.setAdapter(carLenAdapter);
        finder.carLenGridView.setOnItemClickListener(this);

        if (canSelectName) {
            initCarName();
            carNameAdapter = new OptionAdapter(context, carNameDataList);
            finder.carNameGridView.setAdapter(carNameAdapter);
            finder.carNameGridView.setOnItemClickListener(this);
        } else {
            finder.carNameTipView.setVisibility(View.GONE);
            finder.carNameGridView.setVisibility(View.GONE);
        }

        if (canSelectLoad) {
            initCarLoad();
            carLoadAdapter = new OptionAdapter(context, carLoadDataList);
            finder.carLoadGridView.setAdapter(carLoadAdapter);
            finder.carLoadGridView.setOnItemClickListener(this);
        } else {
            finder.carLoadTipView.setVisibility(View.GONE);
            finder.carLoadGridView.setVisibility(View.GONE);
        }

        if (isSingleSelect) {
            finder.carLenTipView.setText("车长（单选）");
            finder.carNameTipView.setText("车型（单选）");
            finder.carLoadTipView.setText("载重（单选）");
        } else {
            finder.carLenTipView.setText("车长（可多选）");
            finder.carNameTipView.setText("车型（可多选）");
            finder.carLoadTipView.setText("载重（可多选）");
        }

        finder.addButton.setOnClickListener(this);
        finder.okButton.setOnClickListener(this);
    }

    /**
     * Builds the catch-all entry (selected), then the fixed OptionData lengths, then any lengths
     * saved through LastData, all unselected; a null or empty saved list skips the last step.
     */
    private void initCarLen() {
        carLenDataList = new ArrayList<>();
        OptionItem item = new OptionItem("不限");
        item.setSelected(true);
        carLenDataList.add(item);
        for (String carLen : OptionData.CAR_LEN) {
            carLenDataList.add(new OptionItem(carLen));
        }
        List<String> customList = LastData.getCarLen();
        if (customList == null || customList.size() == 0) return;
        for (String carLen : customList) {
            carLenDataList.add(new OptionItem(carLen));
        }
    }

    private void initCarName() {
        carNameDataList = new ArrayList<>();
        OptionItem item = new OptionItem("不限");
        item.setSelected(true);
        carNameDataList.add(item);
        for (String carName : OptionData.CAR_NAME) {
            carNameDataList.add(new OptionItem(carName));
        }
    }

    private void initCarLoad() {
        carLoadDataList = new ArrayList<>();
        OptionItem item = new OptionItem("不限");
        item.setSelected(true);
        carLoadDataList.add(item);
        for (String carLoad : OptionData.CAR_LOAD) {
            carLoadDataList.add(new OptionItem(carLoad));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<OptionItem> dataList;
        OptionAdapter adapter;
        if (parent == finder.carLenGridView) {
            dataList = carLenDataList;
            adapter = carLenAdapter;
        } else if (parent == finder.carNameGridView) {
            dataList = carNameDataList;
            adapter = carNameAdapter;
        } else {
            dataList = carLoadDataList;
            adapter = carLoadAdapter;
        }

        // Exactly the clicked index ends up selected; e.g. clicking position 2 in a list of four
        // sets only item 2 and clears the catch-all at 0.
        if (isSingleSelect) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setSelected(i == position);
            }
        } else {
            // the first entry is "unlimited" and excludes the others
            if (position == 0) {
                for (OptionItem item : dataList) {
                    item.setSelected(false);
                }
            } else {
                dataList.get(0).setSelected(false);
            }
            // Toggle after clearing: with [catch-all on, A, B], tapping A clears the catch-all and
            // turns A on, and tapping A again leaves nothing selected. Tapping 0 clears everything
            // and then turns the catch-all on.
            OptionItem item = dataList.get(position);
            item.setSelected(!item.isSelected());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on generated R ids, while the finder found the same views by name, so both
        // must refer to add_button and ok_button.
        switch (view.getId()) {
            case R.id.add_button:
                addCustom();
                break;
            case R.id.ok_button:
                selectFinish();
                break;
        }
    }

    /**
     * Ignores empty input, appends the unit suffix and stops if any item, fixed, saved or
     * catch-all, already has that exact text; typing 9.6 twice adds one entry and leaves the
     * second input in the box.
     */
    private void addCustom() {
        String carLen = finder.carLenView.getText().toString();
        if (carLen.length() == 0) return;
        carLen += "米";
        for (OptionItem option : carLenDataList) {
            if (carLen.equals(option.getItem())) return;
        }

        OptionItem item = new OptionItem(carLen);
        item.setSelected(false);
        carLenDataList.add(item);
        // Saved through LastData so initCarLen lists this length in windows built later; the input
        // box is cleared only after a successful add.
        LastData.addCarLen(carLen);
        finder.carLenView.setText("");
        carLenAdapter.notifyDataSetChanged();
    }

    /**
     * Dismisses before the listener check, so OK closes the window even when no listener is set.
     */
    private void selectFinish() {
        dismiss();
        if (onKeySelectedListener == null) return;
        List<String> selectedList = new ArrayList<>();
        // Starts at index 1 to skip the catch-all, so choosing only the catch-all yields an empty
        // list. Lengths, names and loads are then merged into one list, in that order.
        for (int i = 1; i < carLenDataList.size(); i++) {
            OptionItem item = carLenDataList.get(i);
            if (!item.isSelected()) continue;
            selectedList.add(item.getItem());
        }
        if (carNameDataList != null) {
            for (int i = 1; i < carNameDataList.size(); i++) {
                OptionItem item = carNameDataList.get(i);
                if (!item.isSelected()) continue;
                selectedList.add(item.getItem());
            }
        }
        if (carLoadDataList != null) {
            for (int i = 1; i < carLoadDataList.size(); i++) {
                OptionItem item = carLoadDataList.get(i);
                if (!item.isSelected()) continue;
                selectedList.add(item.getItem());
            }
        }

        onKeySelectedListener.onKeySelected(selectedList);
    }

    public void setOnKeySelectedListener(OnKeySelectedListener onKeySelectedListener) {
        this.onKeySelectedListener = onKeySelectedListener;
    }

    /**
     * Every flag defaults to false, so build() with no other calls gives a multi-select window
     * showing only the length grid.
     */
    public static class Builder {
        private Context context;
        private boolean isSingleSelect;
        private boolean canSelectName;
        private boolean canSelectLoad;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isSingleSelect() {
            isSingleSelect = true;
            return this;
        }

        public Builder canSelectName() {
            canSelectName = true;
            return this;
        }

        public Builder canSelectLoad() {
            canSelectLoad = true;
            return this;
        }

        public KeyWindow build() {
            return new KeyWindow(context, isSingleSelect, canSelectName, canSelectLoad);
        }
    }

    public interface OnKeySelectedListener {
        void onKeySelected(List<String> selectedList);
    }
}
