/*
 * Provides an abstract base for search screens. Subclasses supply AddKey and AddLocEx and assign
 * the three location buttons. The inner listeners open grid dialogs for a three-level location
 * picker, for fixed lists built from native resource strings, and for saved history, and each pick
 * becomes a search condition. StartSearch returns the chosen parameters to the caller as the
 * activity result, and AddToHistory loads, appends and saves the history.
 */
package com.cyderia.ydt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.cyderia.cargo.R;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CustomSearch extends CustomActivity
{
	//添加搜索条件
	protected abstract boolean AddKey(String sKey, boolean bOrCopy);
	/**
	 * Every location or list pick calls AddKey with true as its second argument, while the "All"
	 * buttons pass a stored location prefix to AddLocEx instead.
	 */
	protected abstract void AddLocEx(String sLoc);
	//组合搜索条件栏位信息
	protected String sLoc0 = "";//省、市
	/**
	 * sLoc1 holds sLoc0 joined with the level-1 name. It is cleared whenever a new level-0 name is
	 * picked, which also disables the level-2 picker.
	 */
	protected String sLoc1 = "";//区、县
	/**
	 * The listeners read and write these buttons without null checks, so a subclass must assign
	 * them before any listener fires.
	 */
	protected Button btnLoc0;
	protected Button btnLoc1;
	protected Button btnLoc2;
	//转换成分隔字符串
	protected String ListToString(ArrayList<String> alIn)
	{
		// Items are joined with CRLF and no trailing separator: ["a","b"] gives "a\r\nb", and an
		// empty list gives "".
		StringBuilder sbOut = new StringBuilder(256);
		Iterator<String> it = alIn.iterator();
		for (boolean bAnd = false; it.hasNext();)
		{
			if (bAnd)
				sbOut.append("\r\n");
			else
				bAnd = true;
			sbOut.append(it.next());
		}
		return sbOut.toString();
	}
	//搜索历史列表
	protected class HistoryClick implements View.OnClickListener, DialogInterface.OnClickListener
	{
		/**
		 * The history is reloaded on every click, so the shown rows match the current contents of
		 * Items.
		 */
		private SearchHistory history = new SearchHistory();
		
		@Override
		public void onClick(View v)
		{
			history.Load(CustomSearch.this);
			(new AlertDialog.Builder(CustomSearch.this)).setTitle(R.string.s_history).setItems(
					history.GetStringArray(), this).setNegativeButton(
					R.string.cancel, null).show();
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// which is the row position in the dialog and is used directly as an index into Items,
			// so GetStringArray must list entries in the same order as Items.
			SearchHistory.SearchHistoryItem Item = history.Items.get(which);
			StartSearch(Item.iMode, Item.iSite, Item.iCat, Item.bMatchFrom,
					Item.sOrKey, Item.sAndKey);
		}
		
	}
	//添加到搜索历史
	protected void AddToHistory(int iMode, int iSite, int iCat, boolean bMatchFrom,
			String sOrKey, String sAndKey)
	{
		SearchHistory history = new SearchHistory();
		history.Load(this);
		history.Add(iMode, iSite, iCat, bMatchFrom, sOrKey, sAndKey);
		history.Save(this);
	}
	//启动搜索
	protected void StartSearch(int iMode, int iSite, int iCat, boolean bMatchFrom,
			String sOrKey, String sAndKey)
	{
		Bundle extras = new Bundle();
		extras.putInt("mode", iMode);
		extras.putInt("site", iSite);
		extras.putInt("cat", iCat);
		extras.putBoolean("matchfrom", bMatchFrom);
		extras.putString("orkeys", sOrKey);
		extras.putString("andkeys", sAndKey);
		// The launching intent is reused, so these keys are merged with any extras it already
		// carried before being returned to the caller.
		Intent intent = getIntent();
		intent.putExtras(extras);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	// LocClick点击栏位搜索栏位
	protected class LocClick implements View.OnClickListener, AdapterView.OnItemClickListener
	{
		private AlertDialog dlg;
		private ArrayAdapter<String> aa;
		private GridView grid;
		private int iLayer;

		/**
		 * One grid and dialog are shared by all three levels; each click only replaces the
		 * adapter, column count and title.
		 */
		LocClick()
		{
			grid = (GridView) getLayoutInflater().inflate(R.layout.grid, null);
			grid.setOnItemClickListener(this);
			dlg = (new AlertDialog.Builder(CustomSearch.this)).setView(grid).setNegativeButton(
					R.string.cancel, null).create();
		}
		
		@Override
		public void onClick(View v)
		{
			String sLoc = "";
			int iCols;
			// Levels 1 and 2 open only after their parent level has been picked. Level 0 passes an
			// empty prefix to LocGetChildren.
			switch (((Button) v).getId())
			{
			case R.id.btnLoc0:
				iCols = 3;
				iLayer = 0;
				break;
			case R.id.btnLoc1:
				if (sLoc0.length() != 0)
				{
					sLoc = sLoc0;
					iCols = 2;
					iLayer = 1;
					break;
				}
				return;
			case R.id.btnLoc2:
				if (sLoc1.length() != 0)
				{
					sLoc = sLoc1;
					iCols = 2;
					iLayer = 2;
					break;
				}
				return;
			default:
				return;
			}
			aa = new ArrayAdapter<String>(CustomSearch.this,
					R.layout.grid_item,
					FmpClient.LocGetChildren(sLoc));
			grid.setAdapter(aa);
			grid.setNumColumns(iCols);
			if (iLayer == 0)
				dlg.setTitle(R.string.loc0);
			else
				dlg.setTitle(sLoc);
			dlg.show();
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			// iLayer, set by the last onClick, decides which button and which stored string the
			// pick updates.
			dlg.dismiss();
			//改变省、市、区
			String sLoc = aa.getItem(pos);
			switch (iLayer)
			{
			case 0:
				btnLoc0.setText(sLoc);
				btnLoc1.setText("");
				btnLoc2.setText("");
				sLoc0 = sLoc;
				sLoc1 = "";
				break;
			case 1:
				btnLoc1.setText(sLoc);
				btnLoc2.setText("");
				// For example, sLoc0 "A" plus a pick "B" gives sLoc1 "AB". That string is the
				// prefix for the level-2 list and the argument for btnAddLoc2All.
				sLoc1 = sLoc0 + sLoc;
				break;
			case 2:
				// A level-2 pick only changes the button label; nothing is stored.
				btnLoc2.setText(sLoc);
				break;
			}
		}

	}
	// LocAddClick 点击增加栏位搜索栏位为条件
	protected class LocAddClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			String sLoc;
			switch (((Button) v).getId())
			{
			case R.id.btnAddLoc1:
				sLoc = btnLoc0.getText().toString();
				// The upper 16 bits of the id are compared; for instance, an id of 0x000B0005
				// shifted right by 16 gives 11. For the four listed values the level-0 name is
				// added itself; for any other value, the level-1 button label is added.
				switch (FmpClient.LocNameToId(sLoc) >>> 16)
				{
					case 11://北京
					case 12://天津
					case 31://上海
					case 50://重庆
						AddKey(sLoc, true);
					break;
					default:
						sLoc = btnLoc1.getText().toString();
						AddKey(sLoc, true);
				}
				break;
			case R.id.btnAddLoc1All:
				sLoc = btnLoc0.getText().toString();
				switch (FmpClient.LocNameToId(sLoc) >>> 16)
				{
					case 11://北京
					case 12://天津
					case 31://上海
					case 50://重庆
						AddKey(sLoc, true);
					break;
					default:
						// Outside the four listed values, the stored level-0 name goes to AddLocEx
						// rather than AddKey.
						sLoc = sLoc0;
						AddLocEx(sLoc);
				}
				break;
			case R.id.btnAddLoc2:
				sLoc = btnLoc2.getText().toString();
				AddKey(sLoc, true);
				break;
			case R.id.btnAddLoc2All:
				sLoc = sLoc1;
				AddLocEx(sLoc);
				break;
			default:
					return;
			}
		}

	}
	// ListClick点击列表搜索栏位
	protected class ListClick implements View.OnClickListener, AdapterView.OnItemClickListener
	{
		private AlertDialog dlg;
		private ArrayAdapter<String> aa;
		private GridView grid;

		/**
		 * Entries are fixed at construction from ResStrGetArray, and the dialog is built once and
		 * shown again on every click.
		 */
		ListClick(String sRes, int iTitle, int iCols)
		{
			aa = new ArrayAdapter<String>(CustomSearch.this,
					R.layout.grid_item,
					FmpClient.ResStrGetArray(sRes));
			grid = (GridView) getLayoutInflater().inflate(R.layout.grid, null);
			grid.setOnItemClickListener(this);
			grid.setNumColumns(iCols);
			grid.setAdapter(aa);
			dlg = (new AlertDialog.Builder(CustomSearch.this)).setTitle(iTitle).setView(grid).setNegativeButton(
					R.string.cancel, null).create();
		}
		
		@Override
		public void onClick(View v)
		{
			dlg.show();
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			dlg.dismiss();
			String sKey = aa.getItem(pos);
			AddKey(sKey, true);
		}
	}

}
