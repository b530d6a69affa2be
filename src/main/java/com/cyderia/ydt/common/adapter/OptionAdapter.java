/*
 * Binds OptionItem rows with the item text, a selected flag on the name view, and a delete control
 * whose visibility follows one adapter-wide flag.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyderia.data.module.OptionItem;
import com.cyderia.ydt.R;

import java.util.List;

public class OptionAdapter extends SimpleAdapter<OptionItem> {

    /**
     * Shared by all rows and false until setCanDelete is called, so delete views start hidden.
     */
    private boolean canDelete;

    public OptionAdapter(Context context, List<OptionItem> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, OptionItem data) {
        TextView nameView = (TextView) holder.getView(R.id.name_view);
        nameView.setText(data.getItem());
        nameView.setSelected(data.isSelected());

        TextView deleteView = (TextView) holder.getView(R.id.delete_view);
        deleteView.setVisibility(canDelete?View.VISIBLE:View.GONE);
    }


    @Override
    protected int getLayout() {
        return R.layout.item_option;
    }

    public void setCanDelete(boolean canDelete){
        this.canDelete = canDelete;
        // Rebinds every visible row, so the delete buttons pick up the new visibility.
        notifyDataSetChanged();
    }
}
