/*
 * Looks up the views of a pay-password form by resource name at runtime and keeps them in public
 * fields. The lookup can search an activity's content or one view's subtree. Each lookup turns an
 * id name into a numeric id with getIdentifier in the caller's package, then casts the
 * findViewById result to the field's type. One of the find methods must run before any field is
 * read, and each call overwrites every field.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.view.finder.ViewFinder;

public class SetPayPasswordViewFinder implements ViewFinder{

	/**
	 * Fields are only as reliable as the layout: a name missing from the resources resolves to 0,
	 * which matches no view and leaves that field null.
	 */
	public TextView titleView;
	public TextView mobileView;
	/**
	 * This field is an EditText while its neighbours are TextViews, so the layout element behind
	 * check_code_view must be an EditText or the cast throws.
	 */
	public EditText checkCodeView;
	/**
	 * Typed as TextView, so a Button (a TextView subclass) in the layout still casts.
	 */
	public TextView getCheckCodeButton;
	public LinearLayout oldPasswordLayout;
	public TextView oldPasswordView;
	/**
	 * Kept as a plain View, so any element type works for this id.
	 */
	public View oldPasswordLineView;
	public TextView newPasswordView;
	public TextView confirmPasswordView;
	
	@Override
	public void find(Activity activity) {
		// Resources and package name come from the activity, and the search runs over the
		// activity's whole window content.
		titleView=(TextView)activity.findViewById(activity.getResources().getIdentifier("title_view","id",activity.getPackageName()));
		mobileView=(TextView)activity.findViewById(activity.getResources().getIdentifier("mobile_view","id",activity.getPackageName()));
		checkCodeView=(EditText)activity.findViewById(activity.getResources().getIdentifier("check_code_view","id",activity.getPackageName()));
		getCheckCodeButton=(TextView)activity.findViewById(activity.getResources().getIdentifier("get_check_code_button","id",activity.getPackageName()));
		oldPasswordLayout=(LinearLayout)activity.findViewById(activity.getResources().getIdentifier("old_password_layout","id",activity.getPackageName()));
		oldPasswordView=(TextView)activity.findViewById(activity.getResources().getIdentifier("old_password_view","id",activity.getPackageName()));
		oldPasswordLineView=activity.findViewById(activity.getResources().getIdentifier("old_password_line_view","id",activity.getPackageName()));
		newPasswordView=(TextView)activity.findViewById(activity.getResources().getIdentifier("new_password_view","id",activity.getPackageName()));
		confirmPasswordView=(TextView)activity.findViewById(activity.getResources().getIdentifier("confirm_password_view","id",activity.getPackageName()));
	}

	@Override
	public void find(View view) {
		// The view's own context supplies the resources and package, and the search stays inside
		// this view's subtree, so views outside it come back null.
		Context context=view.getContext();
		titleView=(TextView)view.findViewById(context.getResources().getIdentifier("title_view","id",context.getPackageName()));
		mobileView=(TextView)view.findViewById(context.getResources().getIdentifier("mobile_view","id",context.getPackageName()));
		checkCodeView=(EditText)view.findViewById(context.getResources().getIdentifier("check_code_view","id",context.getPackageName()));
		getCheckCodeButton=(TextView)view.findViewById(context.getResources().getIdentifier("get_check_code_button","id",context.getPackageName()));
		oldPasswordLayout=(LinearLayout)view.findViewById(context.getResources().getIdentifier("old_password_layout","id",context.getPackageName()));
		oldPasswordView=(TextView)view.findViewById(context.getResources().getIdentifier("old_password_view","id",context.getPackageName()));
		oldPasswordLineView=view.findViewById(context.getResources().getIdentifier("old_password_line_view","id",context.getPackageName()));
		newPasswordView=(TextView)view.findViewById(context.getResources().getIdentifier("new_password_view","id",context.getPackageName()));
		confirmPasswordView=(TextView)view.findViewById(context.getResources().getIdentifier("confirm_password_view","id",context.getPackageName()));
	}

}
