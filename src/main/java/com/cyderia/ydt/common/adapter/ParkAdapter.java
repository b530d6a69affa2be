/*
 * Binds ParkResult.Park entries to item_park rows showing the park name, the company name and a
 * click count.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cyderia.data.module.ParkResult;
import com.cyderia.ydt.R;

import java.util.List;

public class ParkAdapter extends SimpleAdapter<ParkResult.Park> {

    public ParkAdapter(Context context, List<ParkResult.Park> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, ParkResult.Park data) {
        TextView nameView = (TextView) holder.getView(R.id.name_view);
        nameView.setText(data.ParkName);

        TextView companyView = (TextView) holder.getView(R.id.company_view);
        companyView.setText(data.CompanyName);

        TextView hitsView = (TextView) holder.getView(R.id.hits_view);
        // The count is joined as text, so 12 shows as "12人点击".
        hitsView.setText(data.hits+"人点击");

    }

    @Override
    protected int getLayout() {
        return R.layout.item_park;
    }
}
