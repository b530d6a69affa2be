/*
 * Binds a list of strings to two row kinds, where any string starting with "#" is a section header
 * and every other string is an address. Each position is classified by the same "#" test, which
 * picks both the view type and the layout.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.SectionListView;

import java.util.List;

public class AddressAdapter extends MultipleAdapter<String> implements SectionListView.SectionJudge {

    private static final int TYPE_ADDRESS = 0;

    private static final int TYPE_TIP = 1;

    private static final int ITEM_TYPE_COUNT = 2;


    public AddressAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test in isSection also drives the view type, so header rows and address rows
        // never share a recycled layout.
        return isSection(position) ? TYPE_TIP : TYPE_ADDRESS;
    }

    @Override
    protected void initView(ViewHolder holder, int type, int position, String data) {
        switch (type) {
            case TYPE_ADDRESS: {
                TextView textView = holder.getView(R.id.text_view);
                textView.setText(data);
                break;
            }
            case TYPE_TIP: {
                TextView tipView = holder.getView(R.id.tip_view);
                // The leading "#" marker is stripped for display, so "#A" shows as "A".
                tipView.setText(data.substring(1));
                break;
            }
        }
    }

    @Override
    protected int getLayout(int type) {
        // An unknown type leaves the layout as 0.
        int layout = 0;
        switch (type) {
            case TYPE_ADDRESS:
                layout = R.layout.item_address;
                break;
            case TYPE_TIP:
                layout = R.layout.item_address_tip;
                break;
        }
        return layout;
    }

    @Override
    public boolean isSection(int position) {
        // Throws if the list holds null at this position.
        return dataList.get(position).startsWith("#");
    }
}
