/*
 * Finds SiteActivity's title text and loading list view by resource name, either from an activity
 * or inside a given view, and stores them in fields.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyderia.ydt.common.view.LoadListView;
import com.soltevio.view.finder.ViewFinder;

public class SiteViewFinder implements ViewFinder{

	public TextView titleView;
	public LoadListView listView;
	
	@Override
	public void find(Activity activity) {
		titleView=(TextView)activity.findViewById(activity.getResources().getIdentifier("title_view","id",activity.getPackageName()));
		// The list_view element must be a LoadListView or this cast throws.
		listView=(LoadListView)activity.findViewById(activity.getResources().getIdentifier("list_view","id",activity.getPackageName()));
	}

	@Override
	public void find(View view) {
		Context context=view.getContext();
		titleView=(TextView)view.findViewById(context.getResources().getIdentifier("title_view","id",context.getPackageName()));
		listView=(LoadListView)view.findViewById(context.getResources().getIdentifier("list_view","id",context.getPackageName()));
	}

}
