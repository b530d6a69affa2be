/*
 * Fills grid cells for the picker. Position 0 shows the take-picture icon, and every other
 * position loads its path as a file URI through Glide, with a small thumbnail first and a default
 * placeholder.
 */
package com.soltevio.image.picker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImagePickerAdapter extends UIAdapter<String> {

    public ImagePickerAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, String data) {
        ImageView image = (ImageView) holder.getView(R.id.item_image_picker_img);
        // Position 0 ignores its data, the empty placeholder, and always shows the camera icon.
        if (position == 0) {
            Glide.with(context).load(R.drawable.take_picture_icon).thumbnail(0.1f).placeholder(R.drawable.picture_default).into(image);
        } else {
            Glide.with(context).load("file://" + data).thumbnail(0.1f).placeholder(R.drawable.picture_default).into(image);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.item_image_picker;
    }
}
