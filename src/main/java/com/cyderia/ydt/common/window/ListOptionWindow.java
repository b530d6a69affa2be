/*
 * Bottom popup that shows a title and a list of strings, reports the tapped row's index and text
 * to a listener and then closes; the cancel button closes it without reporting. setIndex lets the
 * caller mark one row through the adapter.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.ListOptionAdapter;
import com.soltevio.view.finder.AutoFind;

import java.util.List;

@AutoFind
public class ListOptionWindow extends BottomPopupWindow<ListOptionViewFinder> {
    @Override
    protected int getWindowLayout() {
        return R.layout.window_list_option;
    }

    private List<String> optionList;
    private ListOptionAdapter adapter;

    private OnListOptionItemSelectedListener onListOptionItemSelectedListener;

    public ListOptionWindow(Context context, String title, List<String> optionList) {
        super(context);

        this.optionList = optionList;

        finder.titleView.setText(title);

        adapter = new ListOptionAdapter(context, optionList);
        finder.listView.setAdapter(adapter);
        finder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the text from the same list handed to the adapter, so the position maps to
                // the shown row; the window closes whether or not a listener is set.
                String option = ListOptionWindow.this.optionList.get(position);
                if (onListOptionItemSelectedListener != null) {
                    onListOptionItemSelectedListener.onListOptionItemSelected(position, option);
                }
                dismiss();
            }
        });

        finder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Scans the whole list, so with duplicates the last match wins; an option not in the list
     * gives -1, which is passed to the adapter unchanged.
     */
    public void setIndex(String option) {
        int index = -1;
        for (int i = 0; i < optionList.size(); i++) {
            if (option.equals(optionList.get(i))) {
                index = i;
            }
        }
        setIndex(index);
    }

    public void setIndex(int index) {
        adapter.setIndex(index);
        // Notifies the list so the marked row is redrawn with the new index.
        adapter.notifyDataSetInvalidated();
    }

    public void setOnListOptionItemSelectedListener(OnListOptionItemSelectedListener onListOptionItemSelectedListener) {
        this.onListOptionItemSelectedListener = onListOptionItemSelectedListener;
    }

    public interface OnListOptionItemSelectedListener {
        void onListOptionItemSelected(int position, String option);
    }
}
