/*
 * Binds the volume screen's title, animated sound icon, volume bar and level label to public
 * fields by resolving each id from its resource name at runtime. The lookup runs either over an
 * Activity or within a View subtree, and AdjustVolumeActivity reads the fields after binding. Each
 * cast, including the one to the custom VolumeView, throws if the layout places a different widget
 * type under that id.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.ydt.common.view.VolumeView;
import com.soltevio.view.finder.ViewFinder;

public class AdjustVolumeViewFinder implements ViewFinder{

    public TextView titleView;
    public ImageView soundView;
    public VolumeView volumeView;
    public TextView currentVolumeView;

    @Override
    public void find(Activity activity) {
        titleView = (TextView)activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName()));
        soundView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("sound_view", "id", activity.getPackageName()));
        volumeView = (VolumeView) activity.findViewById(activity.getResources().getIdentifier("volume_view", "id", activity.getPackageName()));
        currentVolumeView = (TextView) activity.findViewById(activity.getResources().getIdentifier("current_volume_view", "id", activity.getPackageName()));
    }

    @Override
    public void find(View view) {
        // Identical lookups to find(Activity), but ids are resolved through the view's context and
        // the search is limited to this subtree.
        Context context = view.getContext();
        titleView = (TextView)view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        soundView = (ImageView) view.findViewById(context.getResources().getIdentifier("sound_view", "id", context.getPackageName()));
        volumeView = (VolumeView) view.findViewById(context.getResources().getIdentifier("volume_view", "id", context.getPackageName()));
        currentVolumeView = (TextView) view.findViewById(context.getResources().getIdentifier("current_volume_view", "id", context.getPackageName()));
    }
}
