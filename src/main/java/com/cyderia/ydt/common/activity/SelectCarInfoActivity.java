/*
 * Builds the vehicle length and vehicle type picker and returns the user's choice to the calling
 * activity as one formatted string. The static startActivity launches it for a result, and
 * parseCarInfo reads that string back out of the result Intent. Two option lists each start with a
 * preselected index-0 entry and feed one grid through an OptionAdapter. onItemClick is shared by
 * both grids and changes selection flags in place before refreshing the matching adapter.
 * addCustom appends and persists a new length, and selectFinish joins the selected items into the
 * result string.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
public class SelectCarInfoActivity extends BaseActivity<SelectCarInfoViewFinder> implements AdapterView.OnItemClickListener {

    private static final String FIELD_CAR_INFO = "car_info_field";
    private static final String FIELD_IS_SINGLE_SELECT = "is_single_select_field";

    /**
     * The caller receives the outcome in its onActivityResult under requestCode and should pass
     * the data Intent to parseCarInfo.
     */
    public static void startActivity(Activity activity, boolean isSingleSelect, int requestCode) {
        Intent intent = new Intent(activity, SelectCarInfoActivity.class);
        intent.putExtra(FIELD_IS_SINGLE_SELECT, isSingleSelect);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the string built by selectFinish, for example "4.2/6.8米 A/B", or an empty string
     * when nothing past the leading entries was chosen.
     */
    public static String parseCarInfo(Intent data) {
        return data.getStringExtra(FIELD_CAR_INFO);
    }

    /**
     * Each list is the same object its adapter displays, so changing a flag and then calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    private List<OptionItem> carLenDataList;
    private List<OptionItem> carNameDataList;
    private OptionAdapter carLenAdapter;
    private OptionAdapter carNameAdapter;

    private boolean isSingleSelect;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_select_car_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state takes priority over the launch Intent so the mode survives recreation, and
        // a missing extra falls back to multi-select.
        if (null != savedInstanceState) {
            isSingleSelect = savedInstanceState.getBoolean(FIELD_IS_SINGLE_SELECT);
        } else {
            isSingleSelect = getIntent().getBooleanExtra(FIELD_IS_SINGLE_SELECT, false);
        }

        setWhiteStatusBar();

        finder.titleView.setText("车长车型");
        if (isSingleSelect) {
            finder.carLenTipView.setText("车长（单选）");
            finder.carNameTipView.setText("车型（单选）");
        } else {
            finder.carLenTipView.setText("车长（可多选）");
            finder.carNameTipView.setText("车型（可多选）");
        }

        initCarLen();
        carLenAdapter = new OptionAdapter(this, carLenDataList);
        finder.carLenGridView.setAdapter(carLenAdapter);
        finder.carLenGridView.setOnItemClickListener(this);

        initCarName();
        carNameAdapter = new OptionAdapter(this, carNameDataList);
        finder.carNameGridView.setAdapter(carNameAdapter);
        finder.carNameGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(FIELD_IS_SINGLE_SELECT, isSingleSelect);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fixed entries come first and the user's stored custom lengths are appended after them, so
     * index 0 is always the preselected catch-all entry that selectFinish skips.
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
        // A null or empty stored list adds nothing.
        if (null != customList && customList.size() != 0) {
            for (String carLen : customList) {
                carLenDataList.add(new OptionItem(carLen));
            }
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<OptionItem> dataList;
        OptionAdapter adapter;

        // Any parent other than the length grid is treated as the type grid.
        if (parent == finder.carLenGridView) {
            dataList = carLenDataList;
            adapter = carLenAdapter;
        } else {
            dataList = carNameDataList;
            adapter = carNameAdapter;
        }

        // Single-select leaves exactly the tapped item selected, including index 0.
        if (isSingleSelect) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setSelected(i == position);
            }
        } else {
            // In multi-select, tapping index 0 clears every item and then toggles index 0 back on.
            // Tapping any other item clears index 0 and toggles only that item, so index 0 never
            // stays selected alongside specific choices.
            if (position == 0) {
                for (OptionItem item : dataList) {
                    item.setSelected(false);
                }
            } else {
                dataList.get(0).setSelected(false);
            }

            OptionItem item = dataList.get(position);
            item.setSelected(!item.isSelected());
        }

        adapter.notifyDataSetChanged();
    }

    public void addCustom(View view) {
        String carLen = finder.carLenView.getText().toString();

        // Empty input is ignored, and the unit suffix is added before the duplicate check. For
        // example, "9.6" is compared as "9.6米" against every existing item.
        if (carLen.length() != 0) {
            carLen = carLen + "米";
            boolean exists = false;
            for (OptionItem option : carLenDataList) {
                if (carLen.equals(option.getItem())) {
                    exists = true;
                    break;
                }
            }
            // Only a new value is added and stored through LastData. A duplicate leaves the input
            // text in place and changes nothing.
            if (!exists) {
                OptionItem item = new OptionItem(carLen);
                item.setSelected(false);
                carLenDataList.add(item);
                LastData.addCarLen(carLen);

                finder.carLenView.setText("");
                carLenAdapter.notifyDataSetChanged();
            }
        }
    }

    public void selectFinish(View view) {
        StringBuilder builder = new StringBuilder();

        // car lengths are joined without their trailing unit, which is appended once at the end
        for (int i = 1; i < carLenDataList.size(); i++) {
            OptionItem item = carLenDataList.get(i);
            if (item.isSelected()) {
                builder.append(item.getItem().substring(0, item.getItem().length() - 1)).append("/");
            }
        }

        // This swaps the trailing "/" for the unit and a space. If no type is chosen, the final
        // deleteCharAt below removes that space, so lengths alone yield "4.2/6.8米".
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            builder.append("米 ");
        }

        // Starts at 1 to skip the catch-all entry.
        for (int i = 1; i < carNameDataList.size(); i++) {
            OptionItem item = carNameDataList.get(i);
            if (item.isSelected()) {
                builder.append(item.getItem()).append("/");
            }
        }

        // This strips the last "/" after a type, or the trailing space when only lengths were
        // chosen.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        Intent data = new Intent();
        data.putExtra(FIELD_CAR_INFO, builder.toString());
        setResult(RESULT_OK, data);
        finish();
    }

}
