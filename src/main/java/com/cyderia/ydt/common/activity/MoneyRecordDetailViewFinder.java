/*
 * Holds references to the views of the money record detail screen, which the detail activity reads
 * through its finder field. Each find overload looks up every view id by its resource name at
 * runtime, then casts the found view to the field's type. The Activity version searches the whole
 * activity using the activity's own resources and package. The View version searches under the
 * given view and takes resources and package from that view's Context. Both must be called once
 * the layout is inflated, before any field is read.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

/**
 * The fields are public, so the activity sets text and visibility on them directly. Their names
 * match the resource names used in find.
 */
public class MoneyRecordDetailViewFinder implements ViewFinder {

    public TextView titleView;
    public TextView contentView;
    public TextView recordView;
    public ImageView headView;
    /**
     * Filled in like the others, but no code in this document reads it.
     */
    public ImageView arrowRightIcon;
    public TextView nameView;
    public TextView infoView;

    public LinearLayout evaluateLayout;
    /**
     * Filled in like the others, but no code in this document reads it.
     */
    public TextView evaluateTipView;
    public TextView evaluateTimeView;
    public TextView evaluateLevelView;
    public ImageView evaluateImgView;

    /**
     * The two button rows are LinearLayouts, not Buttons. The activity only toggles their
     * visibility.
     */
    public LinearLayout driverButton;
    public LinearLayout consignorButton;
    public TextView evaluateButton;

    /**
     * Calls Resources.getIdentifier with the "id" type, once per field. It returns 0 when no id
     * has that name.
     */
    @Override
    public void find(Activity owner) {
        // The cast fails with a ClassCastException if the view found is not a TextView.
        titleView = (TextView) owner.findViewById(owner.getResources().getIdentifier("title_view", "id", owner.getPackageName()));
        contentView = (TextView) owner.findViewById(owner.getResources().getIdentifier("content_view", "id", owner.getPackageName()));
        recordView = (TextView) owner.findViewById(owner.getResources().getIdentifier("record_view", "id", owner.getPackageName()));
        headView = (ImageView) owner.findViewById(owner.getResources().getIdentifier("head_view", "id", owner.getPackageName()));
        arrowRightIcon = (ImageView) owner.findViewById(owner.getResources().getIdentifier("arrow_right_icon", "id", owner.getPackageName()));
        nameView = (TextView) owner.findViewById(owner.getResources().getIdentifier("name_view", "id", owner.getPackageName()));
        infoView = (TextView) owner.findViewById(owner.getResources().getIdentifier("info_view", "id", owner.getPackageName()));
        evaluateLayout = (LinearLayout) owner.findViewById(owner.getResources().getIdentifier("evaluate_layout", "id", owner.getPackageName()));
        evaluateTipView = (TextView) owner.findViewById(owner.getResources().getIdentifier("evaluate_tip_view", "id", owner.getPackageName()));
        evaluateTimeView = (TextView) owner.findViewById(owner.getResources().getIdentifier("evaluate_time_view", "id", owner.getPackageName()));
        evaluateLevelView = (TextView) owner.findViewById(owner.getResources().getIdentifier("evaluate_level_view", "id", owner.getPackageName()));
        evaluateImgView = (ImageView) owner.findViewById(owner.getResources().getIdentifier("evaluate_img_view", "id", owner.getPackageName()));
        driverButton = (LinearLayout) owner.findViewById(owner.getResources().getIdentifier("driver_button", "id", owner.getPackageName()));
        consignorButton = (LinearLayout) owner.findViewById(owner.getResources().getIdentifier("consignor_button", "id", owner.getPackageName()));
        evaluateButton = (TextView) owner.findViewById(owner.getResources().getIdentifier("evaluate_button", "id", owner.getPackageName()));
    }

    /**
     * Same lookups as the Activity overload, but the search is limited to the subtree under owner.
     */
    @Override
    public void find(View owner) {
        // Resources and package come from the view's Context, since a View has neither of its own.
        Context context = owner.getContext();
        titleView = (TextView) owner.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName()));
        contentView = (TextView) owner.findViewById(context.getResources().getIdentifier("content_view", "id", context.getPackageName()));
        recordView = (TextView) owner.findViewById(context.getResources().getIdentifier("record_view", "id", context.getPackageName()));
        headView = (ImageView) owner.findViewById(context.getResources().getIdentifier("head_view", "id", context.getPackageName()));
        arrowRightIcon = (ImageView) owner.findViewById(context.getResources().getIdentifier("arrow_right_icon", "id", context.getPackageName()));
        nameView = (TextView) owner.findViewById(context.getResources().getIdentifier("name_view", "id", context.getPackageName()));
        infoView = (TextView) owner.findViewById(context.getResources().getIdentifier("info_view", "id", context.getPackageName()));
        evaluateLayout = (LinearLayout) owner.findViewById(context.getResources().getIdentifier("evaluate_layout", "id", context.getPackageName()));
        evaluateTipView = (TextView) owner.findViewById(context.getResources().getIdentifier("evaluate_tip_view", "id", context.getPackageName()));
        evaluateTimeView = (TextView) owner.findViewById(context.getResources().getIdentifier("evaluate_time_view", "id", context.getPackageName()));
        evaluateLevelView = (TextView) owner.findViewById(context.getResources().getIdentifier("evaluate_level_view", "id", context.getPackageName()));
        evaluateImgView = (ImageView) owner.findViewById(context.getResources().getIdentifier("evaluate_img_view", "id", context.getPackageName()));
        driverButton = (LinearLayout) owner.findViewById(context.getResources().getIdentifier("driver_button", "id", context.getPackageName()));
        consignorButton = (LinearLayout) owner.findViewById(context.getResources().getIdentifier("consignor_button", "id", context.getPackageName()));
        evaluateButton = (TextView) owner.findViewById(context.getResources().getIdentifier("evaluate_button", "id", context.getPackageName()));
    }
}
