/*
 * Runs the advanced search form, where typed or location-derived keywords are collected into an OR
 * list shown in a grid or an AND list shown in a list, and the btnIsAnd toggle decides which list
 * receives them. Every keyword passes through AddKey, which enforces the shared rules for both
 * lists. The site comes from the SiteSelector dialog or is cleared by the area toggle, and the
 * category comes from btnCat. On submit the lists are flattened to strings and passed, with
 * identical arguments, first to AddToHistory and then to StartSearch. The activity finishes itself
 * whenever it is paused.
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
import android.widget.ListView;
import android.widget.ToggleButton;

import com.cyderia.cargo.R;

import java.util.ArrayList;

public final class SearchActivity extends CustomSearch implements SiteSelector.Events
{
	private ArrayList<String> lsOrKey;
	private ArrayAdapter<String> aasOrKey;
	private ArrayList<String> lsAndKey;
	private ArrayAdapter<String> aasAndKey;
	
	private Button btnSite;
	private ToggleButton btnArea;
	private EditText edtKey;
	private ToggleButton btnIsAnd;
	private CheckBox chkSiteIsFrom;
	private ToggleButton btnCat;
	
	private class AreaChanged implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// Turning the area toggle on clears the site label, and OnSelected turns the toggle
			// back off, so at any time either a site or the whole area is chosen.
			if (btnArea.isChecked())
				btnSite.setText(R.string.empty);
		}
	}
	private class KeyAddClick implements Button.OnClickListener
	{
		public void onClick(View v)
		{
			// Full-width commas are normalised first so both separators split the input; for
			// example "a，b, c" gives "a", "b" and "c" after trimming, and empty pieces are dropped
			// by AddKey.
			String s = edtKey.getText().toString().replaceAll("，", ",");
			String[] keys = s.split(",");
			for (String sKey:keys)
				AddKey(sKey.trim(), false);
			// AddKey ran with bDraw false, so only the list picked by the toggle can have changed
			// and only its adapter is redrawn, once.
			if (btnIsAnd.isChecked())
				aasAndKey.notifyDataSetChanged();
			else
				aasOrKey.notifyDataSetChanged();
			edtKey.setText(R.string.empty);
		}
	}
	private class AddOrKeyClick implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The adapter wraps lsOrKey directly, so the tapped position is the list index to
			// remove.
			lsOrKey.remove(position);
			aasOrKey.notifyDataSetChanged();
		}
	}
	private class AddAndKeyClick implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			lsAndKey.remove(position);
			aasAndKey.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		btnArea = (ToggleButton)findViewById(R.id.btnArea);
		btnArea.setOnClickListener(new AreaChanged());
		btnSite = (Button)findViewById(R.id.btnSite);
		btnCat = (ToggleButton)findViewById(R.id.btnCat);
		edtKey = (EditText)findViewById(R.id.edtKey);
		chkSiteIsFrom = (CheckBox)findViewById(R.id.chkSiteIsFrom);
		
		lsOrKey = new ArrayList<String>();
		aasOrKey = new ArrayAdapter<String>(this, R.layout.list_item1, lsOrKey);
		lsAndKey = new ArrayList<String>();
		aasAndKey = new ArrayAdapter<String>(this, R.layout.list_item2, lsAndKey);

		Intent intent = getIntent();
		Bundle bi = intent.getExtras();
		// A site derived from the current location takes precedence; the Intent's "site" extra is
		// used only when that returns 0.
		int iSite = CurrentLocationSite();
		if (iSite == 0)
			iSite = bi.getInt("site");
		btnSite.setText(FmpClient.MsgSiteIdToName(iSite));
		
		// The selector opens its dialog for clicks on btnSite (its default branch) and reports the
		// choice back through OnSelected.
		btnSite.setOnClickListener(new SiteSelector(this, this));
		
		GridView grdOrKey = (GridView)findViewById(R.id.grdOrKey);
		grdOrKey.setAdapter(aasOrKey);
		grdOrKey.setOnItemClickListener(new AddOrKeyClick());
		ListView lvAndKey = (ListView)findViewById(R.id.lvAndKey);
		lvAndKey.setAdapter(aasAndKey);
		lvAndKey.setOnItemClickListener(new AddAndKeyClick());
		
		btnIsAnd = (ToggleButton)findViewById(R.id.btnIsAnd);
		((Button)findViewById(R.id.btnAdd)).setOnClickListener(new KeyAddClick());
		LocClick LocClickHandler = new LocClick();
		btnLoc0 = (Button)findViewById(R.id.btnLoc0);
		btnLoc0.setOnClickListener(LocClickHandler);
		btnLoc1 = (Button)findViewById(R.id.btnLoc1);
		btnLoc1.setOnClickListener(LocClickHandler);
		btnLoc2 = (Button)findViewById(R.id.btnLoc2);
		btnLoc2.setOnClickListener(LocClickHandler);
		((Button)findViewById(R.id.btnAddLoc1)).setOnClickListener(new LocAddClick());
		((Button)findViewById(R.id.btnAddLoc1All)).setOnClickListener(new LocAddClick());
		((Button)findViewById(R.id.btnAddLoc2)).setOnClickListener(new LocAddClick());
		((Button)findViewById(R.id.btnAddLoc2All)).setOnClickListener(new LocAddClick());
		((Button)findViewById(R.id.btnCargo)).setOnClickListener(new ListClick("cargo", R.string.s_cargo, 3));
		((Button)findViewById(R.id.btnCar)).setOnClickListener(new ListClick("car", R.string.s_car, 2));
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
	public void OnSelected(String site)
	{
		btnSite.setText(site);
		btnArea.setChecked(false);
	}
	
	@Override
	protected boolean AddKey(String s, boolean bDraw)
	{
		// A key is added only if it is non-empty, the two lists together hold fewer than 50
		// entries (30 OR plus 20 AND rejects it), and it appears in neither list, so no keyword
		// can sit in both.
		if (s.length() > 0)
				if (lsOrKey.size() + lsAndKey.size() < 50)
					if (lsOrKey.indexOf(s) < 0)
						if (lsAndKey.indexOf(s) < 0)
						{
							if (btnIsAnd.isChecked())
							{
								lsAndKey.add(s);
								if (bDraw)
									aasAndKey.notifyDataSetChanged();
							}
							else
							{
								lsOrKey.add(s);
								if (bDraw)
									aasOrKey.notifyDataSetChanged();
							}
							return true;
						}
		return false;
	}
	@Override
	protected void AddLocEx(String loc)
	{
		// Each child location goes through AddKey, so the cap and duplicate rules still hold, and
		// children beyond the 50-key cap are dropped without notice.
		if (loc.length() > 0)
		{
			String[] ls = FmpClient.LocGetChildren(loc);
			for (String s : ls)
				AddKey(s, false);
			if (btnIsAnd.isChecked())
				aasAndKey.notifyDataSetChanged();
			else
				aasOrKey.notifyDataSetChanged();
		}
	}
	private class SearchClick implements View.OnClickListener
	{
		public void onClick(View v)
		{
			if (lsOrKey.size() + lsAndKey.size() == 0)
				MsgHint(getString(R.string.s_nokey));
			else
			{
				int iSite;
				// A checked area toggle sends site 0; otherwise the name shown on the button is
				// converted back to an id.
				if (btnArea.isChecked())
					iSite = 0;
				else
					iSite = FmpClient.MsgSiteNameToId(btnSite.getText().toString());
				// Only iCatV or iCatF is ever chosen here, never iCatMix.
				int iCat = btnCat.isChecked() ? SearchConst.iCatV : SearchConst.iCatF;
				boolean bFrom = chkSiteIsFrom.isChecked();
				String sOrKeys = ListToString(lsOrKey);
				String sAndKeys = ListToString(lsAndKey);
				AddToHistory(SearchConst.iModeAdv, iSite, iCat, bFrom, sOrKeys, sAndKeys);
				StartSearch(SearchConst.iModeAdv, iSite, iCat, bFrom, sOrKeys, sAndKeys);
			}
		}
	}
}
