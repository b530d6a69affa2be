/*
 * Presents a two-level site picker in a dialog. The grid first lists top-level names in 3 columns;
 * picking one fills btnSite0 and reloads the grid with that entry's children in 2 columns for
 * btnSite1. The btnSite field always points to whichever button the grid is currently filling, and
 * SetItems keeps it in step with the grid's contents. OK reports btnSite0's text joined with
 * btnSite1's text to Events.OnSelected, but only once the second level is chosen; the user-site
 * button reports the user's own site directly. A click on any other view opens the dialog.
 */
package com.cyderia.ydt;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.cyderia.cargo.R;

public class SiteSelector implements View.OnClickListener, AdapterView.OnItemClickListener
{
	public interface Events
	{
		void OnSelected(String site);
	}

	private Activity aOwner;
	private Events cbEvents;
	private Button btnSite, btnSite0, btnSite1;
	private GridView gvSite;
	private ArrayAdapter<String> aaSite;
	private AlertDialog dlgSite;
	
	SiteSelector(Activity owner, Events fnSelected)
	{
		aOwner = owner;
		cbEvents = fnSelected;
		
		View vSite = owner.getLayoutInflater().inflate(R.layout.site, null);
		btnSite0 = (Button)vSite.findViewById(R.id.btnSite0);
		btnSite0.setOnClickListener(this);
		btnSite1 = (Button)vSite.findViewById(R.id.btnSite1);
		btnSite1.setOnClickListener(this);
		// Both levels are prefilled from the current location site; the owner must be a
		// CustomActivity for this cast to succeed.
		String[] sa = FmpClient.MsgSiteIdToNameArray(((CustomActivity)owner).CurrentLocationSite());
		if (sa.length > 0)
		{
			btnSite0.setText(sa[0]);
			btnSite1.setText(sa[1]);
		}

		gvSite = (GridView)vSite.findViewById(R.id.gvSite);
		gvSite.setOnItemClickListener(this);
		// Starting at the top level also points btnSite at btnSite0 before the first grid tap.
		SetItems("", 3);
		((ImageButton)vSite.findViewById(R.id.btnUsrSite)).setOnClickListener(this);
		((Button)vSite.findViewById(R.id.btnOk)).setOnClickListener(this);
		((Button)vSite.findViewById(R.id.btnCancel)).setOnClickListener(this);
		
		dlgSite = new AlertDialog.Builder(owner).create();
		dlgSite.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgSite.setView(vSite, 0, 0, 0, 0);
	}
	
	public void Show()
	{
		dlgSite.show();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnOk:
			{
				// OK does nothing until a second-level site has been chosen.
				String s1 = btnSite1.getText().toString();
				if (s1.length() > 0)
				{
					String s0 = btnSite0.getText().toString();
					cbEvents.OnSelected(s0 + s1);
					dlgSite.dismiss();
				}
			}
			break;
		case R.id.btnCancel:
			dlgSite.dismiss();
			break;
		case R.id.btnSite0:
			SetItems("", 3);
			break;
		case R.id.btnSite1:
			{
				String s0 = btnSite0.getText().toString();
				// The second level can only be browsed after a first-level site is set.
				if (s0.length() > 0)
					SetItems(s0, 2);
			}
			break;
		case R.id.btnUsrSite:
			{
				String s = FmpClient.MsgSiteIdToName(FmpClient.FmpcUserSite());
				cbEvents.OnSelected(s);
				dlgSite.dismiss();
			}
			break;
		// Views the selector is attached to, such as the activity's site button, fall through here
		// and open the dialog.
		default: Show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		String s = aaSite.getItem(position);
		btnSite.setText(s);
		// Choosing a first-level site clears any stale second-level choice and moves the grid down
		// a level, while a second-level pick only sets its text.
		if (btnSite == btnSite0)
		{
			btnSite1.setText("");
			SetItems(s, 2);
		}
	}
	
	private void SetItems(String valueParent, int nColumns)
	{
		// Each call builds a new adapter from the children of valueParent, where "" lists the top
		// level.
		aaSite = new ArrayAdapter<String>(aOwner, R.layout.list_item1, FmpClient.MsgSiteGetChildren(valueParent));
		if (valueParent.length() == 0)
			btnSite = btnSite0;
		else
			btnSite = btnSite1;
		gvSite.setNumColumns(nColumns);
		gvSite.setAdapter(aaSite);
	}
}
