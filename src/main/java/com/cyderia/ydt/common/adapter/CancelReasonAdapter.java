/*
 * Binds cancel-reason options to rows, showing each option's text and marking its selection state
 * through the state image's selected flag.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.data.module.OptionItem;
import com.cyderia.ydt.R;

import java.util.List;

public class CancelReasonAdapter extends SimpleAdapter<OptionItem> {

    public CancelReasonAdapter(Context context, List<OptionItem> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, OptionItem data) {
        TextView reasonView = holder.getView(R.id.reason_view);
        reasonView.setText(data.getItem());
        ImageView stateView = holder.getView(R.id.select_state_view);
        // The selected flag lets the row's image show its selected look.
        stateView.setSelected(data.isSelected());
    }

    @Override
    protected int getLayout() {
        return R.layout.item_cancel_reason;
    }
}
