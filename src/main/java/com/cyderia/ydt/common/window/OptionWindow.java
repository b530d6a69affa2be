/*
 * Bottom pop-up showing a titled grid of OptionItem entries plus a free-text field, reporting at
 * most one choice to the listener. Tapping a grid entry reports that entry. Pressing the ok button
 * wraps the field's text in a new OptionItem, and the close button only dismisses. Each of these
 * paths ends in dismiss(), whether or not a listener is set.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.cyderia.data.module.OptionItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.OptionAdapter;
import com.soltevio.view.finder.AutoFind;

import java.util.List;

@AutoFind
public class OptionWindow extends BottomPopupWindow<OptionViewFinder> implements AdapterView.OnItemClickListener, View.OnClickListener {

    public interface OnOptionSelectedListener {
        void onOptionSelected(OptionItem optionItem);
    }

    private List<OptionItem> dataList;
    private OptionAdapter adapter;
    private OnOptionSelectedListener onOptionSelectedListener;

    @Override
    protected int getWindowLayout() {
        return R.layout.window_option;
    }

    public OptionWindow(Context context, String title, List<OptionItem> option) {
        super(context);
        // The caller's list is held here and also handed to the adapter, so grid positions index
        // straight into dataList.
        dataList = option;
        finder.titleView.setText(title);
        finder.closeButton.setOnClickListener(this);
        adapter = new OptionAdapter(context, dataList);
        finder.optionGridView.setAdapter(adapter);
        finder.optionGridView.setOnItemClickListener(this);
        // The hint is a fixed text followed by the title.
        finder.optionOtherView.setHint("请输入其他" + title);
        finder.okButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The listener runs before dismiss().
        if (onOptionSelectedListener != null) {
            onOptionSelectedListener.onOptionSelected(dataList.get(position));
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_button:
                dismiss();
                break;
            case R.id.ok_button:
                if (onOptionSelectedListener != null) {
                    // The text is wrapped as entered, so an empty field still produces an item.
                    String define = finder.optionOtherView.getText().toString();
                    OptionItem item = new OptionItem(define);
                    onOptionSelectedListener.onOptionSelected(item);
                }
                dismiss();
                break;
        }
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener onOptionSelectedListener) {
        this.onOptionSelectedListener = onOptionSelectedListener;
    }
}
