package com.cyderia.ydt.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.ydt.common.view.ToggleButton;
import com.soltevio.view.finder.ViewFinder;

public class CargoViewFinder implements ViewFinder {
    public RelativeLayout titleLayout;
    public TextView titleView;
    public ImageView shareIcon;
    public RelativeLayout tipLayout;
    public TextView tipView;
    public ImageView tipRingIcon;
    public TextView tipRingText1;
    public TextView tipRingText2;
    public ImageView tipRouteIcon;
    public TextView tipRouteText1;
    public TextView tipRouteText2;
    public Button addRouteButton;
    public LinearLayout contentLayout;
    public TextView pushSoundStateView;
    public TextView pushSoundTipView;
    public ToggleButton pushSoundStateButton;
    public TextView routeTipView;
    public TextView routeEditView;
    public ListView routeListView;
    public Button addRoutesButton;

    public void find(Activity activity) {
        titleLayout = (RelativeLayout)(activity.findViewById(activity.getResources().getIdentifier("title_layout", "id", activity.getPackageName())));
        titleView = (TextView)(activity.findViewById(activity.getResources().getIdentifier("title_view", "id", activity.getPackageName())));
        shareIcon = (ImageView)(activity.findViewById(activity.getResources().getIdentifier("share_icon", "id", activity.getPackageName())));
        tipLayout = (RelativeLayout)(activity.findViewById(activity.getResources().getIdentifier("tip_layout", "id", activity.getPackageName())));
        tipView = (TextView)(activity.findViewById(activity.getResources().getIdentifier("tip_view", "id", activity.getPackageName())));
        tipRingIcon = (ImageView)(activity.findViewById(activity.getResources().getIdentifier("tip_ring_icon", "id", activity.getPackageName())));
        tipRingText1 = (TextView)(activity.findViewById(activity.getResources().getIdentifier("tip_ring_text_1", "id", activity.getPackageName())));
        tipRingText2 = (TextView)(activity.findViewById(activity.getResources().getIdentifier("tip_ring_text_2", "id", activity.getPackageName())));
        tipRouteIcon = (ImageView)(activity.findViewById(activity.getResources().getIdentifier("tip_route_icon", "id", activity.getPackageName())));
        tipRouteText1 = (TextView)(activity.findViewById(activity.getResources().getIdentifier("tip_route_text_1", "id", activity.getPackageName())));
        tipRouteText2 = (TextView)(activity.findViewById(activity.getResources().getIdentifier("tip_route_text_2", "id", activity.getPackageName())));
        addRouteButton = (Button)(activity.findViewById(activity.getResources().getIdentifier("add_route_button", "id", activity.getPackageName())));
        contentLayout = (LinearLayout)(activity.findViewById(activity.getResources().getIdentifier("content_layout", "id", activity.getPackageName())));
        pushSoundStateView = (TextView)(activity.findViewById(activity.getResources().getIdentifier("push_sound_state_view", "id", activity.getPackageName())));
        pushSoundTipView = (TextView)(activity.findViewById(activity.getResources().getIdentifier("push_sound_tip_view", "id", activity.getPackageName())));
        pushSoundStateButton = (ToggleButton)(activity.findViewById(activity.getResources().getIdentifier("push_sound_state_button", "id", activity.getPackageName())));
        routeTipView = (TextView)(activity.findViewById(activity.getResources().getIdentifier("route_tip_view", "id", activity.getPackageName())));
        routeEditView = (TextView)(activity.findViewById(activity.getResources().getIdentifier("route_edit_view", "id", activity.getPackageName())));
        routeListView = (ListView)(activity.findViewById(activity.getResources().getIdentifier("route_list_view", "id", activity.getPackageName())));
        addRoutesButton = (Button)(activity.findViewById(activity.getResources().getIdentifier("add_routes_button", "id", activity.getPackageName())));
    }

    public void find(View view) {
        Context context = view.getContext();
        titleLayout = (RelativeLayout)(view.findViewById(context.getResources().getIdentifier("title_layout", "id", context.getPackageName())));
        titleView = (TextView)(view.findViewById(context.getResources().getIdentifier("title_view", "id", context.getPackageName())));
        shareIcon = (ImageView)(view.findViewById(context.getResources().getIdentifier("share_icon", "id", context.getPackageName())));
        tipLayout = (RelativeLayout)(view.findViewById(context.getResources().getIdentifier("tip_layout", "id", context.getPackageName())));
        tipView = (TextView)(view.findViewById(context.getResources().getIdentifier("tip_view", "id", context.getPackageName())));
        tipRingIcon = (ImageView)(view.findViewById(context.getResources().getIdentifier("tip_ring_icon", "id", context.getPackageName())));
        tipRingText1 = (TextView)(view.findViewById(context.getResources().getIdentifier("tip_ring_text_1", "id", context.getPackageName())));
        tipRingText2 = (TextView)(view.findViewById(context.getResources().getIdentifier("tip_ring_text_2", "id", context.getPackageName())));
        tipRouteIcon = (ImageView)(view.findViewById(context.getResources().getIdentifier("tip_route_icon", "id", context.getPackageName())));
        tipRouteText1 = (TextView)(view.findViewById(context.getResources().getIdentifier("tip_route_text_1", "id", context.getPackageName())));
        tipRouteText2 = (TextView)(view.findViewById(context.getResources().getIdentifier("tip_route_text_2", "id", context.getPackageName())));
        addRouteButton = (Button)(view.findViewById(context.getResources().getIdentifier("add_route_button", "id", context.getPackageName())));
        contentLayout = (LinearLayout)(view.findViewById(context.getResources().getIdentifier("content_layout", "id", context.getPackageName())));
        pushSoundStateView = (TextView)(view.findViewById(context.getResources().getIdentifier("push_sound_state_view", "id", context.getPackageName())));
        pushSoundTipView = (TextView)(view.findViewById(context.getResources().getIdentifier("push_sound_tip_view", "id", context.getPackageName())));
        pushSoundStateButton = (ToggleButton)(view.findViewById(context.getResources().getIdentifier("push_sound_state_button", "id", context.getPackageName())));
        routeTipView = (TextView)(view.findViewById(context.getResources().getIdentifier("route_tip_view", "id", context.getPackageName())));
        routeEditView = (TextView)(view.findViewById(context.getResources().getIdentifier("route_edit_view", "id", context.getPackageName())));
        routeListView = (ListView)(view.findViewById(context.getResources().getIdentifier("route_list_view", "id", context.getPackageName())));
        addRoutesButton = (Button)(view.findViewById(context.getResources().getIdentifier("add_routes_button", "id", context.getPackageName())));
    }
}
