/*
 * Binds location items to simple rows that show only each item's full name.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cyderia.data.module.LocationItem;
import com.cyderia.ydt.R;

import java.util.List;

public class FilterAdapter extends SimpleAdapter<LocationItem> {

    public FilterAdapter(Context context, List<LocationItem> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, LocationItem data) {
        TextView nameView = holder.getView(R.id.name_view);
        nameView.setText(data.fullName);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_simple;
    }
}
