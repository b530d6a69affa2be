/*
 * Holds the views of a publishing form and fills them by resolving ID names at run time through
 * Resources.getIdentifier. The form has four type options, time, from, to and take rows, a
 * secondary time row, box, freight, load and remark values, two publish option rows and a confirm
 * button. find(Activity) searches the activity's content, and find(View) searches beneath a given
 * view using that view's context. Both assign the same fields from the same names in the same
 * order, so a change to one has to be copied to the other.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

/**
 * All fields are public and stay null until one of the find methods runs; a name missing from the
 * layout also leaves its field null.
 */
public class PublishBoxViewFinder implements ViewFinder {

    /**
     * Four type options, found under type1_view through type4_view.
     */
    public TextView type1View;
    public TextView type2View;
    public TextView type3View;
    public TextView type4View;

    /**
     * The time, from, to and take rows each have a LinearLayout container, a tip TextView and a
     * value TextView, found under matching names such as time_layout, time_tip_view and time_view.
     */
    public LinearLayout timeLayout;
    public TextView timeTipView;
    public TextView timeView;

    public LinearLayout fromLayout;
    public TextView fromTipView;
    public TextView fromView;

    public LinearLayout toLayout;
    public TextView toTipView;
    public TextView toView;

    public LinearLayout takeLayout;
    public TextView takeTipView;
    public TextView takeView;
    /**
     * Found as a plain View with no cast, so any view class in the layout fits.
     */
    public View takeLine;

    /**
     * Has a container and a value label but no tip label; subTimeLine is looked up later in find,
     * among the box row lookups.
     */
    public LinearLayout subTimeLayout;
    public TextView subTimeView;
    public View subTimeLine;

    /**
     * Four single value labels with no container or tip field of their own.
     */
    public TextView boxView;
    public TextView freightView;
    public TextView loadView;
    public TextView remarkView;

    /**
     * Each publish option is a RelativeLayout container holding an ImageView, and both are cast to
     * exactly those classes.
     */
    public RelativeLayout autoPublishLayout;
    public ImageView autoPublishView;
    public RelativeLayout oftenPublishLayout;
    public ImageView oftenPublishView;

    /**
     * Declared as TextView, so ok_button in the layout has to be a TextView or a subclass such as
     * Button.
     */
    public TextView okButton;

    /**
     * Each lookup uses the activity's resources with type "id" and the activity's own package
     * name.
     */
    @Override
    public void find(Activity activity) {
        // getIdentifier returns 0 for an unknown name and findViewById then returns null, so a
        // misspelt name here gives a null field without any error.
        type1View = (TextView) activity.findViewById(activity.getResources().getIdentifier("type1_view", "id", activity.getPackageName()));
        type2View = (TextView) activity.findViewById(activity.getResources().getIdentifier("type2_view", "id", activity.getPackageName()));
        type3View = (TextView) activity.findViewById(activity.getResources().getIdentifier("type3_view", "id", activity.getPackageName()));
        type4View = (TextView) activity.findViewById(activity.getResources().getIdentifier("type4_view", "id", activity.getPackageName()));

        // Container, tip and value are looked up one after another for each row; each lookup is
        // independent of the others.
        timeLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("time_layout", "id", activity.getPackageName()));
        timeTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("time_tip_view", "id", activity.getPackageName()));
        timeView = (TextView) activity.findViewById(activity.getResources().getIdentifier("time_view", "id", activity.getPackageName()));

        fromLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("from_layout", "id", activity.getPackageName()));
        fromTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("from_tip_view", "id", activity.getPackageName()));
        fromView = (TextView) activity.findViewById(activity.getResources().getIdentifier("from_view", "id", activity.getPackageName()));

        toLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("to_layout", "id", activity.getPackageName()));
        toTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("to_tip_view", "id", activity.getPackageName()));
        toView = (TextView) activity.findViewById(activity.getResources().getIdentifier("to_view", "id", activity.getPackageName()));

        // takeLine is the only row separator in this group and takes no cast.
        takeLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("take_layout", "id", activity.getPackageName()));
        takeTipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("take_tip_view", "id", activity.getPackageName()));
        takeView = (TextView) activity.findViewById(activity.getResources().getIdentifier("take_view", "id", activity.getPackageName()));
        takeLine = activity.findViewById(activity.getResources().getIdentifier("take_line", "id", activity.getPackageName()));

        subTimeLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("sub_time_layout", "id", activity.getPackageName()));
        subTimeView = (TextView) activity.findViewById(activity.getResources().getIdentifier("sub_time_view", "id", activity.getPackageName()));

        boxView = (TextView) activity.findViewById(activity.getResources().getIdentifier("box_view", "id", activity.getPackageName()));
        // subTimeLine is looked up here, between boxView and freightView, and not with the rest of
        // the secondary time row; since each lookup stands alone, this order has no effect on the
        // result.
        subTimeLine = activity.findViewById(activity.getResources().getIdentifier("sub_time_line", "id", activity.getPackageName()));
        freightView = (TextView) activity.findViewById(activity.getResources().getIdentifier("freight_view", "id", activity.getPackageName()));
        loadView = (TextView) activity.findViewById(activity.getResources().getIdentifier("load_view", "id", activity.getPackageName()));
        remarkView = (TextView) activity.findViewById(activity.getResources().getIdentifier("remark_view", "id", activity.getPackageName()));

        // A view under this name that is not a RelativeLayout makes the cast throw
        // ClassCastException.
        autoPublishLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("auto_publish_layout", "id", activity.getPackageName()));
        autoPublishView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("auto_publish_view", "id", activity.getPackageName()));

        oftenPublishLayout = (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("often_publish_layout", "id", activity.getPackageName()));
        oftenPublishView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("often_publish_view", "id", activity.getPackageName()));

        // Last lookup; after this every field has either a view or null.
        okButton = (TextView) activity.findViewById(activity.getResources().getIdentifier("ok_button", "id", activity.getPackageName()));

    }

    /**
     * Same names as find(Activity), but only views inside the given View, named activity here, can
     * be found.
     */
    @Override
    public void find(View activity) {
        // Resources and package name come from the view's context, not from an activity.
        Context context = activity.getContext();

        // The type options are resolved against the context's package, so they match only layouts
        // built with IDs from that package.
        type1View = (TextView) activity.findViewById(context.getResources().getIdentifier("type1_view", "id", context.getPackageName()));
        type2View = (TextView) activity.findViewById(context.getResources().getIdentifier("type2_view", "id", context.getPackageName()));
        type3View = (TextView) activity.findViewById(context.getResources().getIdentifier("type3_view", "id", context.getPackageName()));
        type4View = (TextView) activity.findViewById(context.getResources().getIdentifier("type4_view", "id", context.getPackageName()));

        timeLayout = (LinearLayout) activity.findViewById(context.getResources().getIdentifier("time_layout", "id", context.getPackageName()));
        timeTipView = (TextView) activity.findViewById(context.getResources().getIdentifier("time_tip_view", "id", context.getPackageName()));
        timeView = (TextView) activity.findViewById(context.getResources().getIdentifier("time_view", "id", context.getPackageName()));

        fromLayout = (LinearLayout) activity.findViewById(context.getResources().getIdentifier("from_layout", "id", context.getPackageName()));
        fromTipView = (TextView) activity.findViewById(context.getResources().getIdentifier("from_tip_view", "id", context.getPackageName()));
        fromView = (TextView) activity.findViewById(context.getResources().getIdentifier("from_view", "id", context.getPackageName()));

        toLayout = (LinearLayout) activity.findViewById(context.getResources().getIdentifier("to_layout", "id", context.getPackageName()));
        toTipView = (TextView) activity.findViewById(context.getResources().getIdentifier("to_tip_view", "id", context.getPackageName()));
        toView = (TextView) activity.findViewById(context.getResources().getIdentifier("to_view", "id", context.getPackageName()));

        // The take row keeps its separator in the same group, matching the order in
        // find(Activity).
        takeLayout = (LinearLayout) activity.findViewById(context.getResources().getIdentifier("take_layout", "id", context.getPackageName()));
        takeTipView = (TextView) activity.findViewById(context.getResources().getIdentifier("take_tip_view", "id", context.getPackageName()));
        takeView = (TextView) activity.findViewById(context.getResources().getIdentifier("take_view", "id", context.getPackageName()));
        takeLine = activity.findViewById(context.getResources().getIdentifier("take_line", "id", context.getPackageName()));

        subTimeLayout = (LinearLayout) activity.findViewById(context.getResources().getIdentifier("sub_time_layout", "id", context.getPackageName()));
        subTimeView = (TextView) activity.findViewById(context.getResources().getIdentifier("sub_time_view", "id", context.getPackageName()));

        // The same split placement of subTimeLine as in find(Activity) is kept here.
        boxView = (TextView) activity.findViewById(context.getResources().getIdentifier("box_view", "id", context.getPackageName()));
        subTimeLine = activity.findViewById(context.getResources().getIdentifier("sub_time_line", "id", context.getPackageName()));
        freightView = (TextView) activity.findViewById(context.getResources().getIdentifier("freight_view", "id", context.getPackageName()));
        loadView = (TextView) activity.findViewById(context.getResources().getIdentifier("load_view", "id", context.getPackageName()));
        remarkView = (TextView) activity.findViewById(context.getResources().getIdentifier("remark_view", "id", context.getPackageName()));

        // Both option rows use the same RelativeLayout and ImageView casts as in find(Activity).
        autoPublishLayout = (RelativeLayout) activity.findViewById(context.getResources().getIdentifier("auto_publish_layout", "id", context.getPackageName()));
        autoPublishView = (ImageView) activity.findViewById(context.getResources().getIdentifier("auto_publish_view", "id", context.getPackageName()));

        oftenPublishLayout = (RelativeLayout) activity.findViewById(context.getResources().getIdentifier("often_publish_layout", "id", context.getPackageName()));
        oftenPublishView = (ImageView) activity.findViewById(context.getResources().getIdentifier("often_publish_view", "id", context.getPackageName()));

        // Last lookup; after this every field has either a view from inside the given View or
        // null.
        okButton = (TextView) activity.findViewById(context.getResources().getIdentifier("ok_button", "id", context.getPackageName()));

    }
}
