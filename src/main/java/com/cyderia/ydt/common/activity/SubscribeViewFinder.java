/*
 * Binds SubscribeActivity's header and body views by resource name, from an activity or within a
 * view's subtree. SubscribeActivity reads the title and the from and to texts from these fields.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class SubscribeViewFinder implements ViewFinder{
	
	/**
	 * Both header layouts are cast to RelativeLayout, so the layout elements must be that type or
	 * the cast throws.
	 */
	public RelativeLayout backLayout;
	public RelativeLayout settingLayout;
	public TextView titleView;
	public TextView fromView;
	public TextView toView;
	/**
	 * Frame with id container_layout, the same id SubscribeActivity uses when adding its
	 * SearchFragment.
	 */
	public FrameLayout containerLayout;

	@Override
	public void find(Activity activity) {
		backLayout=(RelativeLayout)activity.findViewById(activity.getResources().getIdentifier("back_layout","id",activity.getPackageName()));
		settingLayout=(RelativeLayout)activity.findViewById(activity.getResources().getIdentifier("setting_layout","id",activity.getPackageName()));
		titleView=(TextView)activity.findViewById(activity.getResources().getIdentifier("title_view","id",activity.getPackageName()));
		fromView=(TextView)activity.findViewById(activity.getResources().getIdentifier("from_view","id",activity.getPackageName()));
		toView=(TextView)activity.findViewById(activity.getResources().getIdentifier("to_view","id",activity.getPackageName()));
		containerLayout=(FrameLayout)activity.findViewById(activity.getResources().getIdentifier("container_layout","id",activity.getPackageName()));
	}

	@Override
	public void find(View view) {
		// Resources and package come from the view's context, and lookups stay within that view's
		// subtree.
		Context context=view.getContext();
		backLayout=(RelativeLayout)view.findViewById(context.getResources().getIdentifier("back_layout","id",context.getPackageName()));
		settingLayout=(RelativeLayout)view.findViewById(context.getResources().getIdentifier("setting_layout","id",context.getPackageName()));
		titleView=(TextView)view.findViewById(context.getResources().getIdentifier("title_view","id",context.getPackageName()));
		fromView=(TextView)view.findViewById(context.getResources().getIdentifier("from_view","id",context.getPackageName()));
		toView=(TextView)view.findViewById(context.getResources().getIdentifier("to_view","id",context.getPackageName()));
		containerLayout=(FrameLayout)view.findViewById(context.getResources().getIdentifier("container_layout","id",context.getPackageName()));
	}

}
