/*
 * A popup list of image folders that appears above an anchor view and reports which row was
 * tapped. The constructor sizes the popup from the folder count, attaches a FolderListAdapter and
 * wires item clicks to the listener. Each click then dismisses the popup. show places the popup so
 * that its bottom edge meets the anchor's top edge.
 */
package com.soltevio.image.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

public class FolderListWindow extends PopupWindow {

    private OnSelectedImageFolderListener listener;

    @SuppressLint("InflateParams")
    public FolderListWindow(Context context, List<ImageFolder> folderList) {
        // Height is (row height + divider width) × folder count. For example, 3 folders with 60px
        // rows and 1px lines give 183px. The result is then capped at the maximum height below.
        int height = (context.getResources().getDimensionPixelSize(R.dimen.folder_list_item_height) + context.getResources().getDimensionPixelSize(R.dimen.line_width)) * folderList.size();
        int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.folder_list_window_max_height);
        if (height > maxHeight) height = maxHeight;
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(height);
        View view = LayoutInflater.from(context).inflate(R.layout.window_folder_list, null);
        ListView listView = (ListView) view.findViewById(R.id.folder_list);
        FolderListAdapter adapter = new FolderListAdapter(context, folderList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same folderList given to the constructor. With no
                // listener set, the tap only closes the popup.
                if (listener != null) listener.onSelectedImageFolder(position);
                dismiss();
            }
        });
        setContentView(view);
        setAnimationStyle(R.style.FolderListWindow);
        // Focus, outside touch and a non-null background together let a tap outside the popup or
        // the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void show(View parentView) {
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        // NO_GRAVITY makes x and y absolute screen coordinates. Subtracting the popup height from
        // the anchor's top puts the popup directly above the anchor.
        showAtLocation(parentView, Gravity.NO_GRAVITY, location[0], location[1] - getHeight());
    }

    public void setListener(OnSelectedImageFolderListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedImageFolderListener {
        void onSelectedImageFolder(int position);
    }
}
