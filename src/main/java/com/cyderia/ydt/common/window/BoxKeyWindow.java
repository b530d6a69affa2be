/*
 * A keyword picker popup with three option grids: custom keywords kept in LastData, fixed box
 * options, and dock options chosen by the user's usersite. When a list is not empty, index 0 holds
 * the "不限" entry, which is selected when nothing else in that list is, and onItemClick keeps that
 * rule while allowing at most 15 selected entries per list. Custom keywords can be added, and in
 * delete mode removed, which also takes "不限" out of the custom list so positions map straight to
 * keywords. The ok and reset buttons dismiss the window and pass the selected keywords, from the
 * custom, box and dock lists in that order, to OnKeySelectedListener.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.cyderia.data.local.constant.OptionData;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.OptionItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.OptionAdapter;
import com.cyderia.ydt.common.helper.InputMethodHelper;
import com.cyderia.ydt.common.view.ToastView;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

/**
 * 船箱搜索关键字弹出框
 */
@AutoFind
public class BoxKeyWindow extends BasePopupWindow<BoxKeyViewFinder> implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private OptionAdapter defineAdapter;
    private OptionAdapter boxAdapter;
    private OptionAdapter dockAdapter;

    private List<OptionItem> defineDataList;
    private List<OptionItem> boxDataList;
    private List<OptionItem> dockDataList;

    /**
     * True while the custom grid is in delete mode; then defineDataList has no "不限" entry at index
     * 0.
     */
    private boolean isDelete;

    private OnKeySelectedListener onKeySelectedListener;

    public BoxKeyWindow(Context context) {
        super(context);
        // ADJUST_PAN lets the keyboard slide the window up for the custom keyword input instead of
        // resizing it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // finder is read right after super(context), so its views must already be bound by then;
        // each list is built before the adapter that wraps it.
        initDefine();
        defineAdapter = new OptionAdapter(context, defineDataList);
        finder.defineGridView.setAdapter(defineAdapter);
        finder.defineGridView.setOnItemClickListener(this);
        initBox();
        boxAdapter = new OptionAdapter(context, boxDataList);
        finder.boxGridView.setAdapter(boxAdapter);
        finder.boxGridView.setOnItemClickListener(this);
        initDock();
        dockAdapter = new OptionAdapter(context, dockDataList);
        finder.dockGridView.setAdapter(dockAdapter);
        finder.dockGridView.setOnItemClickListener(this);

        finder.deleteView.setOnClickListener(this);
        finder.addButton.setOnClickListener(this);
        finder.resetButton.setOnClickListener(this);
        finder.okButton.setOnClickListener(this);
    }

    @Override
    protected int getWindowLayout() {
        return R.layout.window_box_key;
    }

    private void initDefine() {
        defineDataList = new ArrayList<>();
        List<String> lastKeys = LastData.getDefineKey();
        // With no saved keys the list stays empty, with no "不限" entry, until addCustom adds one.
        if (lastKeys != null && lastKeys.size() != 0) {
            OptionItem item = new OptionItem("不限");
            item.setSelected(true);
            defineDataList.add(item);
            for (String lastKey : lastKeys) {
                defineDataList.add(new OptionItem(lastKey));
            }
        }
    }

    private void initBox() {
        boxDataList = new ArrayList<>();
        String[] array = OptionData.BOXES;
        if (array != null) {
            OptionItem item = new OptionItem("不限");
            item.setSelected(true);
            boxDataList.add(item);
            for (String str : array) {
                boxDataList.add(new OptionItem(str));
            }
        }
    }

    private void initDock() {
        dockDataList = new ArrayList<>();
        String[] array = null;
        // Only usersite 40126 or 40332 yields a dock list; any other value leaves the dock grid
        // empty.
        if (UserManager.getUser().usersite == 40126) {
            array = OptionData.QING_DAO_DOCKS;
        } else if (UserManager.getUser().usersite == 40332) {
            array = OptionData.SHANG_HAI_DOCKS;
        }
        if (array != null) {
            OptionItem item = new OptionItem("不限");
            item.setSelected(true);
            dockDataList.add(item);
            for (String str : array) {
                dockDataList.add(new OptionItem(str));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In delete mode a click on the custom grid removes that keyword from storage and the
        // list; clicks on the box and dock grids still toggle.
        if (parent == finder.defineGridView && isDelete) {
            /**删除自定义项**/
            LastData.removeDefineKey(defineDataList.get(position).getItem());
            defineDataList.remove(position);
            defineAdapter.notifyDataSetChanged();
            if (defineDataList.size() == 0) {
                // Deleting the last keyword leaves delete mode; the list is empty, so no "不限"
                // entry is put back.
                deleteCustom();
            }
        } else {
            List<OptionItem> dataList = null;
            OptionAdapter adapter = null;
            if (parent == finder.defineGridView) {
                dataList = defineDataList;
                adapter = defineAdapter;
            } else if (parent == finder.boxGridView) {
                dataList = boxDataList;
                adapter = boxAdapter;
            } else {
                dataList = dockDataList;
                adapter = dockAdapter;
            }
            // Choosing "不限" clears every other selection in that list.
            if (position == 0) {/**不限**/
                dataList.get(0).setSelected(true);
                for (int i = 1; i < dataList.size(); i++) {
                    dataList.get(i).setSelected(false);
                }
                adapter.notifyDataSetChanged();
            } else {
                // count includes index 0 when it is selected: with only "不限" selected count is 1,
                // and a 16th key is refused once 15 keys are selected.
                int count = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    OptionItem item = dataList.get(i);
                    if (item.isSelected()) {
                        count++;
                    }
                }
                if (dataList.get(position).isSelected()) {
                    dataList.get(position).setSelected(false);
                    // If the key being cleared was the only selection, "不限" is selected again, so
                    // a list never ends up with nothing selected this way.
                    if (count == 1) {/**全都未选中时，设置不限选中**/
                        dataList.get(0).setSelected(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (count >= 15) {
                        ToastView.show(context, "最多选择15个关键字");
                    } else {
                        // Selecting a real key turns off "不限" for that list.
                        dataList.get(0).setSelected(false);
                        dataList.get(position).setSelected(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_view:
                deleteCustom();
                break;
            case R.id.add_button:
                addCustom();
                break;
            case R.id.reset_button:
                reset();
                // After reset every list holds only "不限" or nothing, so the listener gets an empty
                // list.
                selectFinish();//返回数据
                break;
            case R.id.ok_button:
                selectFinish();
                break;
        }
    }

    /**删除自定义项**/
    private void deleteCustom() {
        // Flips mode first; setCanDelete shows the delete state in the custom grid before the list
        // is reshaped.
        isDelete = !isDelete;
        defineAdapter.setCanDelete(isDelete);
        if (isDelete) {
            if (defineDataList.size() > 0) {
                // Takes off "不限" so a clicked position is the index of a real keyword.
                defineDataList.remove(0);
                defineAdapter.notifyDataSetChanged();
            }
            finder.deleteView.setText("完成");
        } else {
            if (defineDataList.size() > 0) {
                // The restored "不限" entry is not selected, and the keywords keep their current
                // selection.
                OptionItem item = new OptionItem("不限");
                defineDataList.add(0, item);
                defineAdapter.notifyDataSetChanged();
            }
            finder.deleteView.setText("删除");
        }
    }

    /**添加自定义**/
    private void addCustom() {
        String text = finder.defineView.getText().toString();
        // Empty input and exact duplicates, including the text "不限" when that entry is present,
        // are ignored.
        if (text.length() != 0 && !containsDefine(text)) {
            // An empty list gets its "不限" entry first, unselected, so the new key lands at index 1
            // or later.
            if (defineDataList.size() == 0) {
                OptionItem item = new OptionItem("不限");
                defineDataList.add(item);
            }
            OptionItem item = new OptionItem(text);
            item.setSelected(true);
            defineDataList.add(item);
            defineAdapter.notifyDataSetChanged();
            // The key is saved to LastData at once, so initDefine lists it the next time the
            // window is built.
            LastData.addDefineKey(text);
            finder.defineView.setText("");
            InputMethodHelper.hide(context, finder.defineView);
        }
    }

    /**自定义项中是否已有该关键字**/
    private boolean containsDefine(String text) {
        for (OptionItem item : defineDataList) {
            // Case-sensitive exact match with String.equals.
            if (text.equals(item.getItem())) {
                return true;
            }
        }
        return false;
    }

    /**收集选中的关键字并回调**/
    private void selectFinish() {
        // The window closes even when no listener is set.
        dismiss();
        if (onKeySelectedListener != null) {
            List<String> selectedList = new ArrayList<>();
            // Each loop skips "不限" at index 0 when it is present. Keys are returned in define, box,
            // then dock order. Empty lists add nothing.
            for (int i = isDelete ? 0 : 1; i < defineDataList.size(); i++) {
                OptionItem item = defineDataList.get(i);
                if (item.isSelected()) {
                    selectedList.add(item.getItem());
                }
            }
            for (int i = 1; i < boxDataList.size(); i++) {
                OptionItem item = boxDataList.get(i);
                if (item.isSelected()) {
                    selectedList.add(item.getItem());
                }
            }
            for (int i = 1; i < dockDataList.size(); i++) {
                OptionItem item = dockDataList.get(i);
                if (item.isSelected()) {
                    selectedList.add(item.getItem());
                }
            }
            onKeySelectedListener.onKeySelected(selectedList);
        }
    }

    public void setOnKeySelectedListener(OnKeySelectedListener onKeySelectedListener) {
        this.onKeySelectedListener = onKeySelectedListener;
    }

    public interface OnKeySelectedListener {
        void onKeySelected(List<String> keys);
    }

    /**重置**/
    public void reset() {
        if (defineDataList.size() > 0) {
            // In delete mode index 0 is a real keyword, so it is cleared rather than selected.
            defineDataList.get(0).setSelected(!isDelete);
            for (int i = 1; i < defineDataList.size(); i++) {
                OptionItem item = defineDataList.get(i);
                item.setSelected(false);
            }
            defineAdapter.notifyDataSetChanged();
        }
        if (boxDataList.size() > 0) {
            boxDataList.get(0).setSelected(true);
            for (int i = 1; i < boxDataList.size(); i++) {
                OptionItem item = boxDataList.get(i);
                item.setSelected(false);
            }
            boxAdapter.notifyDataSetChanged();
        }
        if (dockDataList.size() > 0) {
            dockDataList.get(0).setSelected(true);
            for (int i = 1; i < dockDataList.size(); i++) {
                OptionItem item = dockDataList.get(i);
                item.setSelected(false);
            }
            dockAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Each drop-down show clears earlier selections; the zero-offset and gravity variants of
        // showAsDropDown are not overridden and keep them.
        reset();
    }
}
