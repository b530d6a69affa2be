/*
 * Shows a popup for picking a dock code from a tree read from the dock.json asset, next to a
 * newest-first list of up to four earlier picks kept through LastData. initDockMap flattens the
 * JSON into dockMap, which maps each parent code to its child codes with the top level under
 * DOCK_ALL, and into dockNameMap, which maps each code to its name. Tapping a parent in the lower
 * grid swaps in its children and pushes it on dockStack, and the back view pops it again. Tapping
 * a leaf or a recent item sets the label, dismisses the popup and notifies the listener.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.cyderia.data.local.preferences.LastData;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.DockAdapter;
import com.cyderia.ydt.common.helper.AssetHelper;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AutoFind
public class DockWindow extends BasePopupWindow<DockViewFinder> implements View.OnClickListener {

    private Map<Integer, String> dockNameMap;
    /**
     * A code can be expanded exactly when it is a key here.
     */
    private Map<Integer, List<Integer>> dockMap;


    private int selectedDock;
    private List<Integer> selectedList;
    private DockAdapter selectedAdapter;
    private List<Integer> canSelectList;
    private DockAdapter canSelectAdapter;

    private static final int DOCK_ALL = 1;
    /**
     * Parent codes opened in the lower grid, deepest on top; empty means the top level is shown.
     */
    private Stack<Integer> dockStack = new Stack<>();

    public DockWindow(Context context) {
        super(context);
        initDockMap();
        selectedList = new ArrayList<>();
        if (LastData.getDock() != null) {
            selectedList.addAll(LastData.getDock());
        }
        // 已选择
        selectedAdapter = new DockAdapter(context, selectedList);
        finder.selectedGridView.setAdapter(selectedAdapter);
        finder.selectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a recent item leaves the recent list and LastData unchanged; it only
                // reports the code.
                selectedDock = selectedList.get(position);
                finder.selectedTextView.setText(dockNameMap.get(selectedDock));
                dismiss();
                if (onDockSelectedListener != null) {
                    onDockSelectedListener.onDockSelected(selectedDock, dockNameMap.get(selectedDock));
                }
            }
        });
        // 所有可选择的
        canSelectList = new ArrayList<>();
        // Requires a DOCK_ALL entry in dockMap, which exists only if the top level of dock.json
        // was parsed to the end.
        canSelectList.addAll(dockMap.get(DOCK_ALL));
        canSelectAdapter = new DockAdapter(context, canSelectList);
        finder.canSelectGridView.setAdapter(canSelectAdapter);
        finder.canSelectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int dock = canSelectList.get(position);
                // A code with children drills down instead of selecting; the list is refilled in
                // place so the adapter keeps the same list object.
                if (dockMap.containsKey(dock)) {     // 展开下级
                    canSelectList.clear();
                    canSelectList.addAll(dockMap.get(dock));
                    canSelectAdapter.notifyDataSetChanged();
                    dockStack.push(dock);
                    finder.backView.setVisibility(View.VISIBLE);
                }else {
                    // 负编码取其绝对值
                    if(dock<0){
                        int tt=-dock;
                        dock=tt;
                    }
                    // 选择
                    selectedList.remove(Integer.valueOf(dock));
                    if (selectedList.size() >= 4) {
                        selectedList.remove(selectedList.size() - 1);
                    }
                    selectedList.add(0, dock);
                    selectedAdapter.notifyDataSetChanged();
                    LastData.addDock(dock);
                    selectedDock = dock;
                    finder.selectedTextView.setText(dockNameMap.get(selectedDock));
                    canSelectAdapter.setSelected(dock);
                    dismiss();
                    if (onDockSelectedListener != null) {
                        onDockSelectedListener.onDockSelected(selectedDock, dockNameMap.get(selectedDock));
                    }
                }
            }
        });
        finder.backView.setVisibility(View.GONE);
        finder.backView.setOnClickListener(this);
    }

    @Override
    protected int getWindowLayout() {
        return R.layout.window_dock;
    }

    /**
     * A JSON error is only printed, leaving the maps with whatever was parsed before it.
     */
    private void initDockMap() {
        try {
            dockMap = new HashMap<>();
            dockNameMap = new HashMap<>();
            JSONArray dockArray = new JSONArray(AssetHelper.getFileContent(context, "dock.json"));
            parseDock(DOCK_ALL, dockArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth first: each entry's name is registered and its child array parsed before the next
     * sibling, then this level's codes are stored under the parent code. A null or empty array
     * stores nothing. An entry missing code or name ends the level early with no dockMap key,
     * though earlier siblings stay registered.
     */
    private void parseDock(int code, JSONArray dockArray) throws JSONException {
        if (dockArray == null || dockArray.length() == 0) {
            return;
        }
        List<Integer> dockList = new ArrayList<>();
        for (int i = 0; i < dockArray.length(); ++i) {
            JSONObject dock = dockArray.getJSONObject(i);
            if (!dock.has("code")) {
                return;
            }
            int dockCode = dock.getInt("code");
            dockList.add(dockCode);
            if (!dock.has("name")) {
                return;
            }
            String dockName = dock.getString("name");
            dockNameMap.put(dockCode, dockName);

            if (dock.has("child")) {
                JSONArray childDockArray = dock.getJSONArray("child");
                parseDock(dockCode, childDockArray);
            }

        }
        if (dockList.size() != 0) {
            dockMap.put(code, dockList);
        }
    }

    /**
     * With dockStack [10, 12], one tap pops 12 and shows the children of 10 with back still
     * visible; a second tap pops 10, shows the top level and hides back.
     */
    @Override
    public void onClick(View v) {
        if(dockStack.size() == 0) {
            finder.backView.setVisibility(View.GONE);
        } else {
            dockStack.pop();
            int dock = DOCK_ALL;
            if(dockStack.size() > 0) {
                dock = dockStack.peek();
            }
            canSelectList.clear();
            canSelectList.addAll(dockMap.get(dock));
            canSelectAdapter.notifyDataSetChanged();
            finder.backView.setVisibility(dockStack.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sets only the current code and label; an unknown code changes selectedDock but leaves the
     * label as it was, and the listener is not called.
     */
    public void setSelectedDock(int dock) {
        this.selectedDock = dock;
        if (dockNameMap.containsKey(dock)) {
            finder.selectedTextView.setText(dockNameMap.get(dock));
        }
    }

    private OnDockSelectedListener onDockSelectedListener;

    public void setOnDockSelectedListener(OnDockSelectedListener onDockSelectedListener) {
        this.onDockSelectedListener = onDockSelectedListener;
    }

    public interface OnDockSelectedListener {
        /**
         * 选中回调
         *
         * @param dock 编码
         * @param dockName  名称
         */
        void onDockSelected(int dock, String dockName);
    }

}
