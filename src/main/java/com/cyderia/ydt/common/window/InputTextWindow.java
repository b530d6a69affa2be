/*
 * Bottom popup with a text editor and a set of caller-supplied option labels. Picking a label
 * appends it to the editor as a comma-separated entry, and picking the clear label empties the
 * editor instead. OK hands the editor text to the listener and dismisses. setText and setInputType
 * configure the editor from outside.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;

import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.FallsLayout;
import com.soltevio.view.finder.AutoFind;

import java.util.List;

@AutoFind
public class InputTextWindow extends BottomPopupWindow<InputTextViewFinder> implements View.OnClickListener {
    private OnEditedTextListener onEditedTextListener;

    @Override
    protected int getWindowLayout() {
        return R.layout.window_input_text;
    }

    public InputTextWindow(Context context, String hint, List<String> optionList) {
        super(context);

        finder.editorView.setHint(hint);
        finder.fallsView.setDataList(optionList);
        finder.fallsView.setOnItemSelectedListener(new FallsLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String data) {
                // Whether a clear option exists at all depends on the caller's optionList.
                if ("清空".equals(data)) {
                    finder.editorView.setText("");
                } else {
                    // A comma goes only between entries: starting empty, picking "A" then "B"
                    // gives "A,B".
                    if (finder.editorView.length() > 0) finder.editorView.append(",");
                    finder.editorView.append(data);
                    // Moves the cursor to the end so that further typing continues after the
                    // appended label.
                    finder.editorView.setSelection(finder.editorView.length());
                }
            }
        });

        finder.okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onEditedTextListener != null) {
            String text = finder.editorView.getText().toString();
            onEditedTextListener.onEditedText(text);
        }
        // Dismisses whether or not a listener is registered.
        dismiss();
    }

    public void setText(String text) {
        finder.editorView.setText(text);
        // Places the cursor after the preset text, as the option handler does after appending.
        finder.editorView.setSelection(finder.editorView.length());
    }

    public void setInputType(int inputType) {
        finder.editorView.setInputType(inputType);
    }

    public void setOnEditedTextListener(OnEditedTextListener onEditedTextListener) {
        this.onEditedTextListener = onEditedTextListener;
    }

    public interface OnEditedTextListener {
        void onEditedText(String text);
    }
}
