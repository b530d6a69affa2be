/*
 * Lists location items in item_select_location rows. Each row shows the item's full name or its
 * short name, as chosen by setShowFull. The text is marked selected from the item's own selection
 * state, so a selector can style chosen entries.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cyderia.data.module.LocationItem;
import com.cyderia.ydt.R;

import java.util.List;

public class SelectLocationAdapter extends SimpleAdapter<LocationItem> {

    private boolean isShowFull;

    public SelectLocationAdapter(Context context, List<LocationItem> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, LocationItem data) {
        final LocationItem item = data;

        TextView nameView = holder.getView(R.id.name_view);
        nameView.setText(isShowFull ? item.fullName : item.name);
        nameView.setSelected(item.isSelected());
    }

    @Override
    protected int getLayout() {
        return R.layout.item_select_location;
    }

    /**
     * Takes effect only on rows bound after the call.
     */
    public void setShowFull(boolean showFull) {
        isShowFull = showFull;
    }
}
