/*
 * Bottom popup for entering a freight amount and choosing what it is priced per. A fixed list of
 * seven labels feeds the FallsLayout, and choosing a label rewrites the unit text. OK hands the
 * raw editor text and the currently shown unit text to the listener, then dismisses. The unit
 * view's text is the only record of the selection, which is why onClick reads it back from the
 * view.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;

import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.FallsLayout;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class InputFreightWindow extends BottomPopupWindow<InputFreightViewFinder> implements View.OnClickListener {
    private List<String> dataList;

    private OnEditedFreightListener onEditedFreightListener;

    @Override
    protected int getWindowLayout() {
        return R.layout.window_input_freight;
    }

    public InputFreightWindow(Context context) {
        super(context);

        initData();

        // Matches the first list entry, which is preselected below; that entry maps to the bare
        // currency unit.
        finder.unitView.setText("元");
        finder.fallsView.setDataList(dataList);
        // Relies on initData having run first; index 0 is the first label added there.
        finder.fallsView.setSelectedData(dataList.get(0));
        finder.fallsView.setOnItemSelectedListener(new FallsLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String data) {
                // Only the first label gives the bare unit; every other label gives a per-unit
                // form, e.g. "吨" becomes "元/吨".
                if ("总运费".equals(data)) {
                    finder.unitView.setText("元");
                } else {
                    finder.unitView.setText("元/" + data);
                }
            }
        });

        finder.okButton.setOnClickListener(this);
    }

    private void initData() {
        dataList = new ArrayList<>();
        dataList.add("总运费");
        dataList.add("趟");
        dataList.add("吨");
        dataList.add("方");
        dataList.add("件");
        dataList.add("个");
        dataList.add("台");
    }

    @Override
    public void onClick(View v) {
        if (onEditedFreightListener != null) {
            // Passed exactly as typed and not parsed here, so it may be empty.
            String freight = finder.editorView.getText().toString();
            String unit = finder.unitView.getText().toString();
            onEditedFreightListener.onEditedFreight(freight, unit);
        }

        // Dismisses whether or not a listener is registered.
        dismiss();
    }

    public void setOnEditedFreightListener(OnEditedFreightListener onEditedFreightListener) {
        this.onEditedFreightListener = onEditedFreightListener;
    }

    public interface OnEditedFreightListener {
        void onEditedFreight(String freight, String unit);
    }
}
