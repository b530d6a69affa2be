/*
 * Shows one route condition's from and to places and hosts a SearchFragment for it; callers open
 * it through startActivity with the condition. The condition comes from saved state after
 * recreation and otherwise from the intent, and is written back in onSaveInstanceState. While
 * alive, the activity listens for SubscribeSettingActivity's setting broadcasts. Listen on and off
 * update its copy of the condition, and delete closes the screen.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.RouteCondition;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.fragment.SearchFragment;
import com.soltevio.view.finder.AutoFind;

import java.util.List;

@AutoFind
public class SubscribeActivity extends BaseActivity<SubscribeViewFinder>{

	/**
	 * Same key string under both the intent extra and the saved bundle.
	 */
	private static final String FIELD_OF_ROUTE_CONDITION="route_condition_field";
	
	private RouteCondition condition;
	
	@Override
	protected int getActivityLayout() {
		return R.layout.activity_subscribe;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins so listener changes received by settingReceiver survive recreation.
		if(savedInstanceState!=null){
			condition=(RouteCondition)savedInstanceState.getSerializable(FIELD_OF_ROUTE_CONDITION);
		}else{
			condition=(RouteCondition)getIntent().getSerializableExtra(FIELD_OF_ROUTE_CONDITION);
		}
		if(condition==null){
			// Finishing here happens before the receiver is registered, which is why onDestroy
			// checks condition before unregistering.
			finish();
			return;
		}
		setWhiteStatusBar();
		finder.titleView.setText("货源信息");
		finder.fromView.setText(formatLocation(condition.getFromList()));
		finder.toView.setText(formatLocation(condition.getToList()));
		// After recreation the FragmentManager restores the fragment itself, so adding it again
		// would stack a second copy.
		if(savedInstanceState==null){
			initFragment();
		}
		SubscribeSettingActivity.register(this,settingReceiver);
	}
	
	@Override
	protected void onDestroy() {
		// the receiver is only registered when a condition was present
		if(condition!=null){
			SubscribeSettingActivity.unregister(this,settingReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(FIELD_OF_ROUTE_CONDITION,condition);
		super.onSaveInstanceState(outState);
	}
	
	private BroadcastReceiver settingReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// parseSetting yields 0 for a missing extra, which matches no case below and changes
			// nothing.
			int setting=SubscribeSettingActivity.parseSetting(intent);
			switch (setting){
				case SubscribeSettingActivity.SETTING_LISTENER:
					condition.setListener(true);
					break;
				case SubscribeSettingActivity.SETTING_DIS_LISTENER:
					condition.setListener(false);
					break;
			}
			if(setting==SubscribeSettingActivity.SETTING_DELETE){
				// Closing here leads to onDestroy, which unregisters this receiver.
				finish();
				return;
			}
		}
	};

	private void initFragment(){
		SearchFragment fragment=new SearchFragment();
		Bundle args=new Bundle();
		// The fragment gets the condition under its own key, not FIELD_OF_ROUTE_CONDITION.
		args.putSerializable("condition_field",condition);
		fragment.setArguments(args);
		getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.container_layout,fragment)
			.commit();
	}
	
	/**
	 * Joins names with slashes: names A, B, C give "A/B/C", and an empty list gives "".
	 */
	private String formatLocation(List<LocationItem> list){
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<list.size();i++){
			sb.append(list.get(i).name);
			if(i!=list.size()-1){
				sb.append("/");
			}
		}
		return sb.toString();
	}
	
	public void setting(View view){
		// Passes the current condition, including any listener change already received by
		// broadcast.
		SubscribeSettingActivity.startActivity(this,condition);
	}
	
	public static void startActivity(Activity activity,RouteCondition condition){
		Intent intent=new Intent(activity,SubscribeActivity.class);
		intent.putExtra(FIELD_OF_ROUTE_CONDITION,condition);
		activity.startActivity(intent);
	}
	
}
