/*
 * Binds each ImageFolder to a list row. The folder's cover image is loaded through Glide from its
 * local path, and the row's text shows the folder name with its image count.
 */
package com.soltevio.image.picker;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class FolderListAdapter extends UIAdapter<ImageFolder> {

    public FolderListAdapter(Context context, List<ImageFolder> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, ImageFolder data) {
        ImageView icon = (ImageView) holder.getView(R.id.item_folder_list_icon);
        Glide.with(context).load("file://" + data.getCover()).thumbnail(0.1f).placeholder(R.drawable.picture_default).into(icon);
        TextView name = (TextView) holder.getView(R.id.item_folder_list_name);
        // For example, a folder named DCIM with 12 images shows "DCIM（12张）".
        name.setText(data.getName() + "（" + data.getCount() + "张）");
    }

    @Override
    protected int getLayout() {
        return R.layout.item_folder_list;
    }
}
