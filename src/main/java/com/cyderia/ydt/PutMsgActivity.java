/*
 * Collects one message to post: from and to locations, what is offered and what is needed with
 * amounts and units, a comment, chosen phone numbers, a target site and optional repeat settings.
 * onCreate reads a site id and a semicolon-joined phone list from the launching intent's extras.
 * It then wires pickers whose callbacks write into iCity and the button labels. Submitting, or
 * choosing a history entry, ends in StartPut, which returns every field to the caller as an
 * activity result and finishes. The confirmed phone choice is kept across instances in the static
 * sTelSave.
 */
package com.cyderia.ydt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.cyderia.cargo.R;

public final class PutMsgActivity extends CustomActivity implements RadioGroup.OnCheckedChangeListener, SiteSelector.Events, LocationSelector.Events {
	private Button btnFrom, btnTo, btnHave, btnNeed, btnTel, btnPut;
	private Spinner spnHave, spnNeed, spnRepeatTime, spnRepeatCount;
	private EditText edtHave, edtNeed, edtComment;
	private CheckBox chkRepeat;

	/**
	 * Index 0 is the from location, 1 the to location and 2 the posting site id; PutClick passes
	 * them in the order site, from, to.
	 */
	private int[] iCity = new int[3];
	/**
	 * PutClick indexes this by the p_repeat_time spinner position, so the array and the string
	 * resource must match in length and order.
	 */
	private final int[] iRepeatTime = {30, 60, 120, 180}; // 广播间隔
	/**
	 * Indexed by the p_repeat_count spinner position, so it must match that string array in length
	 * and order.
	 */
	private final int[] iRepeatCount = {2, 3, 4, 5, 6}; // 广播次数

	private boolean bIsV = false;

	private ArrayAdapter<String> adsCargo, adsCar;
	private ArrayAdapter<String> adsRepeatTime, adsRepeatCount;
	/**
	 * bTel[i] marks whether sTel[i] is selected; the multi-choice dialog is handed this array and
	 * toggles it in place.
	 */
	private boolean[] bTel;
	/**
	 * Static so the last confirmed phone numbers outlive this activity and can be pre-ticked by
	 * SetTelChecked on the next launch.
	 */
	private static String[] sTelSave = new String[0];
	private String[] sTel;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set layout
        setContentView(R.layout.putmsg);

        // controls
        btnFrom = (Button)findViewById(R.id.btnFrom);
        btnTo = (Button)findViewById(R.id.btnTo);
        btnHave = (Button)findViewById(R.id.btnHave);
        edtHave = (EditText)findViewById(R.id.edtHave);
        spnHave = (Spinner)findViewById(R.id.spnHave);
    	btnNeed = (Button)findViewById(R.id.btnNeed);
    	edtNeed = (EditText)findViewById(R.id.edtNeed);
    	spnNeed = (Spinner)findViewById(R.id.spnNeed);
    	edtComment = (EditText)findViewById(R.id.edtComment);
    	btnTel = (Button)findViewById(R.id.btnTel);
        btnPut = (Button)findViewById(R.id.btnPut);
        chkRepeat = (CheckBox)findViewById(R.id.chkRepeat);
        spnRepeatTime = (Spinner)findViewById(R.id.spnRepeatTime);
        spnRepeatCount = (Spinner)findViewById(R.id.spnRepeatCount);
        
        // control parameters
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras must be present and hold a "tel" string as well, or the split below fails on
        // null.
        iCity[2] = bundle.getInt("site"); // set site

        // telphones
    	sTel = bundle.getString("tel").split(";");
    	bTel = new boolean[sTel.length];
    	// Needs bTel allocated first; it only sets flags, relying on the new array starting all
    	// false.
    	SetTelChecked();
    	
    	// location
    	LocationSelector ls = new LocationSelector(this, this);
		btnFrom.setOnClickListener(ls);
    	iCity[0] = CurrentLocation();
    	// A result of 0 is treated as no known location, so the button keeps its layout label.
    	if (iCity[0] != 0) {
    		btnFrom.setText(FmpClient.LocIdToName(iCity[0]));
    	}
		// One LocationSelector serves both buttons; OnSelected tells them apart by the caller
		// view's id.
		btnTo.setOnClickListener(ls);

		// cat
	    ((RadioGroup)findViewById(R.id.rbgCat)).setOnCheckedChangeListener(this);
	    adsCargo = new ArrayAdapter<String>(this, R.layout.spn, FmpClient.ResStrGetArray("cargounit"));
	    adsCargo.setDropDownViewResource(R.layout.dropdown_item);
	    adsCar = new ArrayAdapter<String>(this, R.layout.spn, FmpClient.ResStrGetArray("carunit"));
	    adsCar.setDropDownViewResource(R.layout.dropdown_item);
	    
	    // repeat
	    adsRepeatTime = new ArrayAdapter<String>(this, R.layout.spn, getResources().getStringArray(R.array.p_repeat_time));
	    adsRepeatTime.setDropDownViewResource(R.layout.dropdown_item);
	    spnRepeatTime.setAdapter(adsRepeatTime);
	    adsRepeatCount = new ArrayAdapter<String>(this, R.layout.spn, getResources().getStringArray(R.array.p_repeat_count));
	    adsRepeatCount.setDropDownViewResource(R.layout.dropdown_item);
	    spnRepeatCount.setAdapter(adsRepeatCount);

	    // bind events
	    btnTel.setText(GetTelChecked());
	    btnTel.setOnClickListener(new TelClick());
	    
	    // put site
	    btnPut.setText(FmpClient.MsgSiteIdToName(iCity[2]));
	    btnPut.setOnClickListener(new SiteSelector(this, this));
	    
	    // bind events
	    ((Button)findViewById(R.id.btnSubmit)).setOnClickListener(new PutClick());
	    ((Button)findViewById(R.id.btnHistory)).setOnClickListener(new HistoryClick());
	    ((Button)findViewById(R.id.btnCancel)).setOnClickListener(new CloseClick());
	    // Installs the item pickers and unit adapters before any radio button changes.
	    SetCat(false);
    }
    
    /**
     * Finishing on every pause means leaving this screen discards the form without a result.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	finish();
    }
    
    /**
     * Marks each sTel entry that also occurs in sTelSave, comparing every pair; numbers saved
     * earlier but no longer offered are ignored.
     */
    private void SetTelChecked() {
    	for (int i = 0; i < sTel.length; i++) {
    		for (int j = 0; j < sTelSave.length; j++) {
    			if (sTelSave[j].equals(sTel[i])) {
    				bTel[i] = true;
    				break;
    			}
    		}
    	}
    }
    
    /**
     * c counts appended numbers so ";" goes only between entries: flags {true,false,true} over
     * {"a","b","c"} give "a;c". No selection yields "", which PutClick rejects.
     */
    private String GetTelChecked() {
    	StringBuilder tel = new StringBuilder(160);
    	int c = 0;
    	for (int i = 0; i < bTel.length; i++) {
    		if (bTel[i]) {
    			if (c != 0) tel.append(";");
    			tel.append(sTel[i]);
    			c++;
    		}
    	}
    	return tel.toString();
    }
    
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    	// Only the rdoCat20003 button passes true.
    	SetCat(checkedId == R.id.rdoCat20003);
	}

    /**
     * One object opens the dialog, receives each tick and handles OK; ticks go straight into bTel,
     * while only OK refreshes the button label and sTelSave.
     */
    private class TelClick implements View.OnClickListener, DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {
    	public void onClick(View v) {
    		new AlertDialog.Builder(PutMsgActivity.this).setTitle(R.string.p_tel).setMultiChoiceItems(sTel, bTel, this).setPositiveButton(R.string.ok, this).setNegativeButton(R.string.cancel, null).show();
    	}

		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			bTel[which] = isChecked;
		}

		public void onClick(DialogInterface dialog, int which) {
			String tel = GetTelChecked();
			btnTel.setText(tel);
			// An empty selection stores {""}, which matches no real number next time.
			sTelSave = tel.toString().split(";");
		}
    }

	public void OnSelected(final LocationSelector ls, int locid, String locname) {
		// The caller view's id decides which end of the route was picked.
		if (ls.vwCaller.getId() == btnFrom.getId()) {
			iCity[0] = locid;
			btnFrom.setText(locname);
		} else {
			iCity[1] = locid;
			btnTo.setText(locname);
		}
	}
	
    /**
     * Builds fresh ListClick dialogs on each call and records the choice in bIsV, which PutClick
     * sends.
     */
    private void SetCat(boolean isv) {
   		if (isv) {
   			btnHave.setOnClickListener(new ListClick("cargo", R.string.p_cargo, 3, btnHave));
   			spnHave.setAdapter(adsCargo);    			
    		btnNeed.setOnClickListener(new ListClick("car", R.string.p_car, 2, btnNeed));
   			spnNeed.setAdapter(adsCar);    			
    	} else {
    		btnHave.setOnClickListener(new ListClick("cargo", R.string.p_cargo, 3, btnHave));
			spnHave.setAdapter(adsCargo);    			
    		btnNeed.setOnClickListener(new ListClick("car", R.string.p_car, 2, btnNeed));
			spnNeed.setAdapter(adsCar);    			
    	}
		bIsV = isv;
	}

	/**
	 * The site name is mapped back to its id for iCity[2].
	 */
	public void OnSelected(String site) {
		iCity[2] = FmpClient.MsgSiteNameToId(site);
		btnPut.setText(site);
	}

	protected void AddToHistoryAndStartPut(boolean isv, int put, int from, int to, String havename, String havenum, String haveunit, String needname, String neednum, String needunit, String comment, String tel, int repeattime, int repeatcount) {
		PutMsgHistory history = new PutMsgHistory();
		// Loading first makes Add prepend to the stored list rather than replace it; repeat
		// settings are not kept in history.
		history.Load(this);
		history.Add(isv, put, from, to, havename, havenum, haveunit, needname, neednum, needunit, comment, tel);
		history.Save(this);
		StartPut(isv, put, from, to, havename, havenum, haveunit, needname, neednum, needunit, comment, tel, repeattime, repeatcount);
	}
    
	protected void StartPut(boolean isv, int put, int from, int to, String havename, String havenum, String haveunit, String needname, String neednum, String needunit, String comment, String tel, int repeattime, int repeatcount) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("v", isv);
		bundle.putInt("put", put);
		bundle.putInt("from", from);
		bundle.putInt("to", to);
		bundle.putString("havename", havename);
		bundle.putString("havenum", havenum);
		bundle.putString("haveunit", haveunit);
		bundle.putString("needname", needname);
		bundle.putString("neednum", neednum);
		bundle.putString("needunit", needunit);
		bundle.putString("comment", comment);
		bundle.putString("tel", tel);
		bundle.putInt("repeattime", repeattime);
		bundle.putInt("repeatcount", repeatcount);
		// Reusing the launching intent keeps its extras; putExtras adds these keys and overwrites
		// the incoming "tel".
		Intent intent = getIntent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
    }

	private class PutClick implements View.OnClickListener {
		public void onClick(View v) {
			int rt = 0, rc = 0;
			String havename, havenum, haveunit;
			String needname, neednum, needunit;
			String tel, comment;

			havename = btnHave.getText().toString();
			havenum = edtHave.getText().toString().trim();
			// A unit is recorded for the offer only when an amount was entered; the needed unit is
			// always taken.
			haveunit = (havenum.length() > 0) ? spnHave.getSelectedItem().toString() : ""; 
			
			needname = btnNeed.getText().toString();
			neednum = edtNeed.getText().toString().trim();
			needunit = spnNeed.getSelectedItem().toString();
			
			comment = edtComment.getText().toString().trim();
			tel = btnTel.getText().toString();
			
			// Without a phone number the form stays open with a hint.
			if (tel.length() == 0) {
				MsgHint(getString(R.string.p_choisetel));
				return;
			}
			
			// Unchecked leaves both at 0; positions 1 and 2 give rt = 60 and rc = 4.
			if (chkRepeat.isChecked()) { // set repeat parameters
				rt = iRepeatTime[spnRepeatTime.getSelectedItemPosition()];
				rc = iRepeatCount[spnRepeatCount.getSelectedItemPosition()];
			}
			AddToHistoryAndStartPut(bIsV, iCity[2], iCity[0], iCity[1], havename, havenum, haveunit, needname, neednum, needunit, comment, tel, rt, rc);
		}
	}

	/**
	 * Reloads on every click so the list matches storage; dialog positions equal Items indexes
	 * because GetStringArray keeps that order. Replaying passes no repeat settings and adds no new
	 * history entry.
	 */
	protected class HistoryClick implements View.OnClickListener, DialogInterface.OnClickListener {
		private PutMsgHistory history = new PutMsgHistory();
		
		public void onClick(View v) {
			history.Load(PutMsgActivity.this);
			new AlertDialog.Builder(PutMsgActivity.this).setTitle(R.string.s_history).setItems(history.GetStringArray(), this).setNegativeButton(R.string.cancel, null).show();
		}

		public void onClick(DialogInterface dialog, int which) {
			PutMsgHistory.PutMsgHistoryItem Item = history.Items.get(which);
			StartPut(Item.bIsV, Item.iPut, Item.iFrom, Item.iTo, Item.sHaveName, Item.sHaveNum, Item.sHaveUnit, Item.sNeedName, Item.sNeedNum, Item.sNeedUnit, Item.sComment, Item.sTel, 0, 0);
		}
	}


	/**
	 * The grid dialog is built once per instance with col columns; picking an entry closes it and
	 * copies the entry's text onto listbtn.
	 */
	private class ListClick implements View.OnClickListener, AdapterView.OnItemClickListener {
		private ArrayAdapter<String> aa;
		private GridView grid;
		private AlertDialog dlg;
		private Button listbtn;

		ListClick(String arg, int title, int col, Button btn) {
			aa = new ArrayAdapter<String>(PutMsgActivity.this, R.layout.grid_item, FmpClient.ResStrGetArray(arg));
			grid = (GridView)getLayoutInflater().inflate(R.layout.grid, null);
			grid.setOnItemClickListener(this);
			grid.setNumColumns(col);
			grid.setAdapter(aa);
			dlg = new AlertDialog.Builder(PutMsgActivity.this).setTitle(title).setView(grid).setNegativeButton(R.string.cancel, null).create();
			listbtn = btn;
		}

		public void onClick(View v) {
			dlg.show();
		}

		public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
			dlg.dismiss();
			listbtn.setText(aa.getItem(pos));
		}
	}
	
}
