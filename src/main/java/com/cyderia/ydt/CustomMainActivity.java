/*
 * Provides a base for the main screen: Back opens a quit confirmation, and confirming it finishes
 * the activity through CloseClick. onDestroy then ends the whole process.
 */
package com.cyderia.ydt;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.cyderia.cargo.R;

public class CustomMainActivity extends CustomActivity
{
	//确认退出
	protected void QuitConfirm()
	{
		(new AlertDialog.Builder(this))
				.setIcon(R.drawable.ic_launcher).setTitle(R.string.quit_title)
				.setMessage(R.string.quit_text)
				.setPositiveButton(R.string.ok, new CloseClick())
				.setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event)
	{
		boolean bRet = false;
		// Returning true consumes Back, so the default handling that would finish the activity
		// does not run; all other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			QuitConfirm();
			bRet = true;
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// super.onDestroy runs first so the activity's teardown completes before the process
		// exits.
		System.exit(0);
	}
}
