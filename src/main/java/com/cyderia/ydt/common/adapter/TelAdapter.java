/*
 * Lists phone number strings, writing each string unchanged into the tel_view of an item_tel row.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cyderia.ydt.R;

import java.util.List;

public class TelAdapter extends SimpleAdapter<String> {


    public TelAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, String data) {
        TextView telView = (TextView) holder.getView(R.id.tel_view);
        // No formatting or checking is applied, so an empty string gives an empty row.
        telView.setText(data);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_tel;
    }
}
