/*
 * Bottom popup where the user builds a seven-character car number by tapping entries in an option
 * list, one slot at a time. A cursor index points at the next empty slot among seven text views.
 * Each tap fills that slot, moves the cursor on, and refills the option list from one of three
 * string-array resources chosen by the new index. The delete button moves the cursor back and
 * clears that slot. When the seventh slot is filled, the listener (if set) receives the seven
 * texts joined together, and the window dismisses.
 */
package com.cyderia.ydt.common.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyderia.data.module.OptionItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.OptionAdapter;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class InputCarNumberWindow extends BottomPopupWindow<InputCarNumberViewFinder> {
    private List<OptionItem> dataList;
    private OptionAdapter adapter;

    /**
     * Slots filled left to right; the array length, 7, is the full car number length that both
     * click handlers test against.
     */
    private TextView[] carNumberViews = new TextView[7];
    private String[] carNumber1Array, carNumber2Array, carNumber3Array;
    /**
     * Cursor to the next empty slot, from 0 to 7. Slots below it hold text and slots from it
     * onward are empty; 7 means every slot is filled.
     */
    private int index = 0;

    private OnInputCarNumberListener onInputCarNumberListener;

    @Override
    protected int getWindowLayout() {
        return R.layout.window_input_car_number;
    }

    public InputCarNumberWindow(Context context) {
        super(context);

        initCarNumberView();
        initCarNumberArray();

        dataList = new ArrayList<>();
        adapter = new OptionAdapter(context, dataList);
        // The adapter is built over this same list object, which fullData clears and refills in
        // place before notifying the adapter.
        finder.optionView.setAdapter(adapter);

        finder.optionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once all seven slots are filled, further taps are ignored.
                if (index != carNumberViews.length) {
                    String data = dataList.get(position).getItem();
                    // Post-increment writes the current slot and then advances. With index 2, slot
                    // 2 gets the text, index becomes 3, and resetData loads car_no_3 for the next
                    // slot.
                    carNumberViews[index++].setText(data);
                    resetData();

                    // Reached only on the tap that fills slot 6, because index has just become 7.
                    if (index == carNumberViews.length) {
                        if (onInputCarNumberListener != null) {
                            StringBuilder builder = new StringBuilder();
                            for (TextView carNumberView : carNumberViews) {
                                builder.append(carNumberView.getText().toString());
                            }
                            onInputCarNumberListener.onInputCarNumber(builder.toString());
                        }
                        // Dismisses whether or not a listener is registered.
                        dismiss();
                    }
                }
            }
        });

        finder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With index 0 there is no filled slot to clear.
                if (index != 0) {
                    // Pre-decrement clears the last filled slot. From index 3, slot 2 is emptied,
                    // index becomes 2, and resetData reloads car_no_3 for re-entering that slot.
                    carNumberViews[--index].setText("");
                    resetData();
                }
            }
        });

        // Starting options for slot 0, the same list resetData picks when index is 0.
        fullData(carNumber1Array);
    }

    private void initCarNumberView() {
        carNumberViews[0] = finder.carNumber1View;
        carNumberViews[1] = finder.carNumber2View;
        carNumberViews[2] = finder.carNumber3View;
        carNumberViews[3] = finder.carNumber4View;
        carNumberViews[4] = finder.carNumber5View;
        carNumberViews[5] = finder.carNumber6View;
        carNumberViews[6] = finder.carNumber7View;
    }

    private void initCarNumberArray() {
        carNumber1Array = context.getResources().getStringArray(R.array.car_no_1);
        carNumber2Array = context.getResources().getStringArray(R.array.car_no_2);
        carNumber3Array = context.getResources().getStringArray(R.array.car_no_3);
    }

    // Options depend on the position being entered: first, second, or any later character
    private void resetData() {
        if (index == 0) {
            fullData(carNumber1Array);
        } else if (index == 1) {
            fullData(carNumber2Array);
        } else {
            fullData(carNumber3Array);
        }
    }

    /**
     * Replaces the list contents and then notifies the adapter so that the option view redraws
     * with the new entries.
     */
    private void fullData(String[] dataArray) {
        dataList.clear();
        for (String data : dataArray) {
            dataList.add(new OptionItem(data));
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnInputCarNumberListener(OnInputCarNumberListener onInputCarNumberListener) {
        this.onInputCarNumberListener = onInputCarNumberListener;
    }

    /**
     * Called once per completed entry with the seven slot texts joined with no separator.
     */
    public interface OnInputCarNumberListener {
        void onInputCarNumber(String carNumber);
    }
}
