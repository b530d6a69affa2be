/*
 * Builds a settings dialog whose seek bar and check box start at the values given to the
 * constructor. Pressing the back button passes the current progress and check state to the Events
 * callback, then closes the dialog. The dialog is only created in the constructor, so Show must be
 * called to display it.
 */
package com.cyderia.ydt;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.cyderia.cargo.R;

public class ConfigDialog implements View.OnClickListener
{
	//接口回调
	public interface Events
	{
		public void ConfigChaned(int aiFont, boolean abNotity);
	}
	private Events cbEvents;
	private AlertDialog dlgSite;
	private SeekBar sbrFont;
	private CheckBox chkTone;

	/**
	 * The layout is inflated with no parent, so it belongs to the dialog alone. The callback is
	 * kept so it can report the values when the back button is pressed.
	 */
	ConfigDialog(Activity Act, Events Func, int aiFont, boolean abNotity)
	{
		cbEvents = Func;
		LayoutInflater linflater = Act.getLayoutInflater();
		View vLayout = (View)linflater.inflate(R.layout.config, null);
		sbrFont = (SeekBar)vLayout.findViewById(R.id.sbrFont);
		sbrFont.setProgress(aiFont);
		chkTone = (CheckBox)vLayout.findViewById(R.id.chkTone);
		chkTone.setChecked(abNotity);
		Button btnCtrl = (Button) vLayout.findViewById(R.id.btnBack);
		btnCtrl.setOnClickListener(this);
		//创建对话框
		dlgSite = (new AlertDialog.Builder(Act)).create();
		// The title is removed before the dialog is first shown, because window features cannot be
		// requested after its content has been installed.
		dlgSite.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Zero spacing on all sides lets the inflated layout fill the dialog without AlertDialog's
		// default padding.
		dlgSite.setView(vLayout, 0, 0, 0, 0);
	}

	public void Show()
	{		
		dlgSite.show();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (((Button) v).getId())
		{
			case R.id.btnBack:
				// Both values are read before dismissing, and they are passed unchanged: the raw
				// progress and the checked state.
				cbEvents.ConfigChaned(sbrFont.getProgress(), chkTone.isChecked());
				dlgSite.dismiss();
				break;
			default:
				Show();
				break;
		}
	}
}
