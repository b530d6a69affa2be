/*
 * Binds grid options to rows with an icon and a label. Each option holds a drawable resource id
 * and its text.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.ydt.R;

import java.util.List;

public class GridOptionAdapter extends SimpleAdapter<GridOptionAdapter.GridOption> {

    public GridOptionAdapter(Context context, List<GridOption> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, GridOption data) {
        ImageView imageView = holder.getView(R.id.image_view);
        // The outer adapter reads the nested class's private fields directly.
        imageView.setImageResource(data.image);
        TextView textView = holder.getView(R.id.text_view);
        textView.setText(data.text);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_grid_option;
    }

    /**
     * Immutable pair of a drawable resource id and its label.
     */
    public static class GridOption {

        private int image;

        private String text;

        public GridOption(int image,  String text) {
            this.image = image;
            this.text = text;
        }

        public int getImage() {
            return image;
        }

        public String getText() {
            return text;
        }

    }
}
