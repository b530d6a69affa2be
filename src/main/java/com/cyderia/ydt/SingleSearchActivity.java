/*
 * Runs the quick search form, which gathers OR keywords only for a fixed site taken from the
 * Intent's "site" extra and always searches with iCatMix and an empty AND string. Keywords come
 * from typed text or from location buttons, all passing through AddKey, and tapping a keyword
 * removes it. On submit, an empty list triggers fallbacks: the btnAddLoc1 location is added first,
 * then any typed text, and a hint is shown only if both leave the list empty. The search is then
 * recorded in history and started. The activity finishes itself whenever it is paused.
 */
package com.cyderia.ydt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.cyderia.cargo.R;

import java.util.ArrayList;

public final class SingleSearchActivity extends CustomSearch implements AdapterView.OnItemClickListener
{
	private int iSite;
	private ArrayList<String> lsOrKey;
	private ArrayAdapter<String> aasOrKey;
	private Button btnAddLoc1;
	private EditText edtKey;
	private CheckBox chkSiteIsFrom;

	private class KeyAddClick implements Button.OnClickListener
	{
		public void onClick(View v)
		{
			// Full-width commas are normalised so both separators split the input; empty pieces
			// are rejected by AddKey, and the grid is redrawn once after the loop.
			String s = edtKey.getText().toString().replaceAll("，", ",");
			String[] keys = s.split(",");
			for (String sKey:keys)
				AddKey(sKey.trim(), false);
			aasOrKey.notifyDataSetChanged();
			edtKey.setText(R.string.empty);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlesearch);
	
		Intent intent = getIntent();
		Bundle bi = intent.getExtras();
		// The site is read only from the extra; unlike SearchActivity, no location-derived site
		// overrides it.
		iSite = bi.getInt("site");
		
		lsOrKey = new ArrayList<String>();
		aasOrKey = new ArrayAdapter<String>(this, R.layout.list_item1, lsOrKey);

		edtKey = (EditText)findViewById(R.id.edtKey);
		chkSiteIsFrom = (CheckBox)findViewById(R.id.chkSiteIsFrom);
		
		GridView grdOrKey = (GridView)findViewById(R.id.grdOrKey);
		grdOrKey.setAdapter(aasOrKey);
		grdOrKey.setOnItemClickListener(this);
		
		LocClick LocClickHandler = new LocClick();
		btnLoc0 = (Button)findViewById(R.id.btnLoc0);
		btnLoc0.setOnClickListener(LocClickHandler);
		btnLoc1 = (Button)findViewById(R.id.btnLoc1);
		btnLoc1.setOnClickListener(LocClickHandler);
		btnLoc2 = (Button)findViewById(R.id.btnLoc2);
		btnLoc2.setOnClickListener(LocClickHandler);
		btnAddLoc1 = (Button)findViewById(R.id.btnAddLoc1);
		btnAddLoc1.setOnClickListener(new LocAddClick());
		((Button)findViewById(R.id.btnAddLoc1All)).setOnClickListener(new LocAddClick());
		((Button)findViewById(R.id.btnAddLoc2)).setOnClickListener(new LocAddClick());
		((Button)findViewById(R.id.btnAddLoc2All)).setOnClickListener(new LocAddClick());
		((Button)findViewById(R.id.btnCargo)).setOnClickListener(new ListClick("cargo", R.string.s_cargo, 3));
		((Button)findViewById(R.id.btnCar)).setOnClickListener(new ListClick("car", R.string.s_car, 2));
		((Button)findViewById(R.id.btnAdd)).setOnClickListener(new KeyAddClick());
		((Button)findViewById(R.id.btnSubmit)).setOnClickListener(new SearchClick());
		((Button)findViewById(R.id.btnHistory)).setOnClickListener(new HistoryClick());
		((Button)findViewById(R.id.btnCancel)).setOnClickListener(new CloseClick());
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		lsOrKey.remove(position);
		aasOrKey.notifyDataSetChanged();
	}
	
	@Override
	protected boolean AddKey(String s, boolean bDraw)
	{
		// A key is added only if it is non-empty, the list holds fewer than 50 entries, and it is
		// not already in the list.
		if (s.length() > 0)
		{
			if (lsOrKey.size() < 50)
			{
				if (lsOrKey.indexOf(s) < 0)
				{
					lsOrKey.add(s);
					if (bDraw)
						aasOrKey.notifyDataSetChanged();
					return true;
				}
			}
		}
		return false;
	}
	@Override
	protected void AddLocEx(String loc)
	{
		if (loc.length() > 0)
		{
			// Each child location goes through AddKey, so keys beyond the cap and duplicates are
			// dropped without notice.
			String[] ls = FmpClient.LocGetChildren(loc);
			for (String s : ls)
				AddKey(s, false);
			aasOrKey.notifyDataSetChanged();
		}
	}
	private class SearchClick implements View.OnClickListener
	{
		public void onClick(View v)
		{
			if (lsOrKey.size() == 0)
			{
				LocAddClick lac = new LocAddClick();
				// The click is replayed with btnAddLoc1 as the view so the location handler acts
				// as if that button were pressed.
				lac.onClick(btnAddLoc1);
				if (lsOrKey.size() == 0)
				{
					KeyAddClick kac = new KeyAddClick();
					// KeyAddClick never reads its View argument, so passing null here is fine.
					kac.onClick(null);
					if (lsOrKey.size() == 0)
					{
						MsgHint(getString(R.string.s_nokey));
						return;
					}
				}
			}
			boolean bFrom = chkSiteIsFrom.isChecked();
			String sOrKeys = ListToString(lsOrKey);
			String sAndKeys = new String("");
			AddToHistory(SearchConst.iModeFast, iSite, SearchConst.iCatMix, bFrom, sOrKeys, sAndKeys);
			StartSearch(SearchConst.iModeFast, iSite, SearchConst.iCatMix, bFrom, sOrKeys, sAndKeys);
		}
	}
}
