package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.module.LocationItem;
import com.cyderia.ydt.R;

import java.util.List;

/**
 * Binds location items to option rows with add and delete controls shown according to each item's
 * flags. The selected state highlights the name, and the placeholder name "不限" is replaced by the
 * place name looked up from the item's id.
 */
public class LocationAdapter extends SimpleAdapter<LocationItem> {


    public LocationAdapter(Context context, List<LocationItem> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, LocationItem data) {
        // add
        TextView addView = holder.getView(R.id.add_view);
        addView.setVisibility(data.isCanAdded() ? View.VISIBLE : View.GONE);
        // name
        TextView nameView = holder.getView(R.id.name_view);
        // This rewrites the item's own name field, so later binds and other holders of the same
        // item see the resolved name and skip the lookup.
        if (data.name.equals("不限")) {
            data.name = MpcHelper.locIdToName(data.id, 1);
        }
        nameView.setText(data.name);
        nameView.setSelected(data.isSelected());
        // delete
        TextView deleteView = holder.getView(R.id.delete_view);
        deleteView.setVisibility(data.isCanDeleted() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_option;
    }
}
