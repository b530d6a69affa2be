/*
 * Binds location ids to option rows that show only the resolved place name. The add and delete
 * controls are hidden, and the row whose id equals the selected id is highlighted.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.ydt.R;

import java.util.List;

public class DockAdapter extends SimpleAdapter<Integer> {

    /**
     * Defaults to 0. A new value takes effect when rows are next bound.
     */
    private int selected;

    public DockAdapter(Context context, List<Integer> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, Integer data) {
        // Negative ids are turned positive before lookup and comparison, so -5 and 5 show the same
        // name and both match a selected value of 5.
        if (data < 0) {
            data = -data;
        }

        // add
        TextView addView = holder.getView(R.id.add_view);
        addView.setVisibility(View.GONE);
        // name
        TextView nameView = holder.getView(R.id.name_view);
        nameView.setText(MpcHelper.locIdToName(data, 1));
        nameView.setSelected(data == selected);
        // delete
        TextView deleteView = holder.getView(R.id.delete_view);
        deleteView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_option;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
