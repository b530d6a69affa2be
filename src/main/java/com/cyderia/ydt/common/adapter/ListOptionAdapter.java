package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.cyderia.ydt.R;

import java.util.List;

/**
 * Binds strings to option rows and colors the row at a chosen index with the primary color. Every
 * other row is drawn in black.
 */
public class ListOptionAdapter extends SimpleAdapter<String> {

    /**
     * Starts at -1, so no row is highlighted until setIndex is called.
     */
    private int index = -1;

    public ListOptionAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, String data) {
        TextView contentView = holder.getView(R.id.content_view);
        contentView.setText(data);
        // The else branch resets the color, so a reused row that was highlighted before goes back
        // to black.
        if (position == index) {
            contentView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            contentView.setTextColor(Color.parseColor("#000000"));
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected int getLayout() {
        return R.layout.item_list_option;
    }
}
