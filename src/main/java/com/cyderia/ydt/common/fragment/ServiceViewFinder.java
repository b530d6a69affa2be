/*
 * Binds the service screen's title bar, ad slider, fallback image and service grid to public
 * fields, looking up each id by resource name. The search runs either in an activity's content
 * view or beneath a given root view, and fields stay null until a find method runs.
 */
package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.soltevio.view.finder.ViewFinder;

public class ServiceViewFinder  implements ViewFinder{
    public LinearLayout titleLayout;

    public TextView titleView;

    public SliderLayout sliderLayout;

    /**
     * ServiceFragment makes this image visible when loading ads fails.
     */
    public ImageView defaultView;

    public GridView serviceView;

    /**
     * Like the view variant below, it resolves ids with getIdentifier, which returns 0 for an
     * unknown name. A mismatch between these names and the layout therefore appears only at run
     * time.
     */
    @Override
    public void find(Activity activity) {
        titleLayout = activity.findViewById(activity.getResources().getIdentifier("title_layout","id",activity.getPackageName()));
        titleView = activity.findViewById(activity.getResources().getIdentifier("title_view","id",activity.getPackageName()));
        sliderLayout = activity.findViewById(activity.getResources().getIdentifier("slider_layout","id",activity.getPackageName()));
        defaultView = activity.findViewById(activity.getResources().getIdentifier("default_view","id",activity.getPackageName()));
        serviceView = activity.findViewById(activity.getResources().getIdentifier("service_view","id",activity.getPackageName()));

    }

    @Override
    public void find(View view) {
        Context context = view.getContext();
        titleLayout = view.findViewById(context.getResources().getIdentifier("title_layout","id",context.getPackageName()));
        titleView = view.findViewById(context.getResources().getIdentifier("title_view","id",context.getPackageName()));
        sliderLayout = view.findViewById(context.getResources().getIdentifier("slider_layout","id",context.getPackageName()));
        defaultView = view.findViewById(context.getResources().getIdentifier("default_view","id",context.getPackageName()));
        serviceView = view.findViewById(context.getResources().getIdentifier("service_view","id",context.getPackageName()));

    }
}
