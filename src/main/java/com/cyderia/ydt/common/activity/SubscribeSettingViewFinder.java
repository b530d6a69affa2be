package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyderia.ydt.common.view.ToggleButton;
import com.soltevio.view.finder.ViewFinder;

/**
 * Binds the title, the state label and the toggle. ToggleButton here is the app's own
 * com.cyderia.ydt.common.view.ToggleButton, not the Android widget, so the layout element must be that
 * class or the cast fails.
 */
public class SubscribeSettingViewFinder implements ViewFinder{

	public TextView titleView;
	public TextView listenerStateView;
	public ToggleButton listenerStateButton;
	
	@Override
	public void find(Activity activity) {
		titleView=(TextView)activity.findViewById(activity.getResources().getIdentifier("title_view","id",activity.getPackageName()));
		listenerStateView=(TextView)activity.findViewById(activity.getResources().getIdentifier("listener_state_view","id",activity.getPackageName()));
		listenerStateButton=(ToggleButton)activity.findViewById(activity.getResources().getIdentifier("listener_state_button","id",activity.getPackageName()));
	}

	@Override
	public void find(View view) {
		Context context=view.getContext();
		titleView=(TextView)view.findViewById(context.getResources().getIdentifier("title_view","id",context.getPackageName()));
		listenerStateView=(TextView)view.findViewById(context.getResources().getIdentifier("listener_state_view","id",context.getPackageName()));
		listenerStateButton=(ToggleButton)view.findViewById(context.getResources().getIdentifier("listener_state_button","id",context.getPackageName()));
	}

}
