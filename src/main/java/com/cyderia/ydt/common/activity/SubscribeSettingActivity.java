/*
 * Edits one route condition's listening state and deletion, reporting each change by broadcast
 * instead of returning a result. Toggling updates its own copy and sends SETTING_LISTENER or
 * SETTING_DIS_LISTENER, while delete sends SETTING_DELETE and closes the screen. The static
 * helpers register and unregister receivers for that action and read the setting and tag back out
 * of an intent. Senders and listeners therefore share the action and extra keys only through this
 * class.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.data.module.RouteCondition;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.ToggleButton;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class SubscribeSettingActivity extends BaseActivity<SubscribeSettingViewFinder>{

	/**
	 * Used both as the broadcast action in notifySetting and as the filter in register, so the two
	 * must stay equal.
	 */
	private static final String ACTION_OF_SUBSCRIBE_SETTING="subscribe_setting_action";

	private static final String FIELD_OF_ROUTE_CONDITION="route_condition_field";

	private static final String FIELD_OF_SETTING="setting_field";

	private static final String FIELD_OF_TAG="tag_field";

	/**
	 * Setting codes start at 1 because 0 is what parseSetting returns when the extra is absent.
	 */
	public static final int SETTING_LISTENER=1;

	public static final int SETTING_DIS_LISTENER=2;

	public static final int SETTING_DELETE=3;

	
	private RouteCondition condition;

	@Override
	protected int getActivityLayout() {
		return R.layout.activity_subscribe_setting;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores from saved state first, otherwise from the intent, and closes without a
		// condition.
		if(savedInstanceState!=null){
			condition=(RouteCondition)savedInstanceState.getSerializable(FIELD_OF_ROUTE_CONDITION);
		}else{
			condition=(RouteCondition)getIntent().getSerializableExtra(FIELD_OF_ROUTE_CONDITION);
		}
		if(condition==null){
			finish();
			return;
		}
		setWhiteStatusBar();
		finder.titleView.setText("设置");
		// The initial state is set before the listener is attached, so this setup does not reach
		// onToggle or send a broadcast.
		if(condition.isListener()){
			finder.listenerStateButton.setToggleOn();
		}else{
			finder.listenerStateButton.setToggleOff();
		}
		finder.listenerStateButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				condition.setListener(on);
				if(on){
					notifySetting(SETTING_LISTENER);
				}else{
					notifySetting(SETTING_DIS_LISTENER);
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(FIELD_OF_ROUTE_CONDITION,condition);
		super.onSaveInstanceState(outState);
	}

	public void delete(View view){
		// Broadcasts before finishing, so listeners such as SubscribeActivity close as well.
		notifySetting(SETTING_DELETE);
		finish();
	}

	private void notifySetting(int setting){
		Intent intent=new Intent(ACTION_OF_SUBSCRIBE_SETTING);
		intent.putExtra(FIELD_OF_SETTING,setting);
		// Each broadcast carries the setting code and the condition's tag.
		intent.putExtra(FIELD_OF_TAG,condition.getTag());
		sendBroadcast(intent);
	}

	public static void startActivity(Activity activity,RouteCondition condition){
		Intent intent=new Intent(activity,SubscribeSettingActivity.class);
		intent.putExtra(FIELD_OF_ROUTE_CONDITION,condition);
		activity.startActivity(intent);
	}

	public static void register(Context context,BroadcastReceiver receiver){
		IntentFilter filter=new IntentFilter(ACTION_OF_SUBSCRIBE_SETTING);
		// The receiver gets every broadcast with this action, whatever its tag.
		context.registerReceiver(receiver,filter);
	}

	public static void unregister(Context context,BroadcastReceiver receiver){
		context.unregisterReceiver(receiver);
	}

	public static int parseSetting(Intent intent){
		// Returns 0 when the intent has no setting extra.
		return intent.getIntExtra(FIELD_OF_SETTING,0);
	}

	public static String parseTag(Intent intent){
		return intent.getStringExtra(FIELD_OF_TAG);
	}
	
}
