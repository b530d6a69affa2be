/*
 * Keeps at most ten recent searches, newest first, stored as one JSON object with an "items" array
 * under the key "history" in the "search2" preference file. Load replaces the in-memory list from
 * storage, Add prepends a new entry and trims the list, Save writes the whole list back, and
 * GetStringArray formats the entries for display. Callers must call Save after Add for a change to
 * persist.
 */
package com.cyderia.ydt;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchHistory
{
	private final String sHistory = "history";//SharedPreferences key
	private final String sItems = "items";//JSON key
	public class SearchHistoryItem
	{
		public int iMode;
		public int iSite;
		public int iCat;
		public boolean bMatchFrom;
		public String sOrKey;
		public String sAndKey;
	}
	public ArrayList<SearchHistoryItem> Items;
	public SearchHistory()
	{
		Items = new ArrayList<SearchHistoryItem>();
	}
	
	public void Load(Context cxt)
	{
		Items.clear();
		SharedPreferences cfg = cxt.getSharedPreferences(SearchConst.sFile, Context.MODE_PRIVATE);
		String sJson = cfg.getString(sHistory, "");
		if (sJson.length() > 0)
		{
			JSONTokener jsonParser = new JSONTokener(sJson);
			try
			{
				JSONObject joHistory = (JSONObject) jsonParser.nextValue();
				JSONArray jaItems = joHistory.getJSONArray(sItems);
				for (int i = 0; i < jaItems.length(); i++)
				{
					JSONObject joItem = jaItems.getJSONObject(i);
					SearchHistoryItem Item = new SearchHistoryItem();
					Item.iMode = joItem.getInt(SearchConst.sMode);
					Item.iSite = joItem.getInt(SearchConst.sSite);
					// Records that carry the boolean "findv" are mapped to iCatV or iCatF;
					// otherwise the integer "cat" is read.
					if (joItem.has(SearchConst.sFindV))
						Item.iCat = joItem.getBoolean(SearchConst.sFindV) ? SearchConst.iCatV : SearchConst.iCatF;
					else
						Item.iCat = joItem.getInt(SearchConst.sCat);
					Item.bMatchFrom = joItem.getBoolean(SearchConst.sMatchFrom);
					Item.sOrKey = joItem.getString(SearchConst.sOrKey);
					Item.sAndKey = joItem.getString(SearchConst.sAndKey);
					Items.add(Item);
				}
			} catch (JSONException e) {}
		}
	}
	public void Save(Context cxt)
	{
		JSONArray jaItems = new JSONArray();
		for (SearchHistoryItem item : Items)
		{
			try
			{
				JSONObject joItem = new JSONObject();
				joItem.put(SearchConst.sMode, item.iMode);
				joItem.put(SearchConst.sSite, item.iSite);
				joItem.put(SearchConst.sCat, item.iCat);
				joItem.put(SearchConst.sMatchFrom, item.bMatchFrom);
				joItem.put(SearchConst.sOrKey, item.sOrKey);
				joItem.put(SearchConst.sAndKey, item.sAndKey);
				jaItems.put(joItem);
			} catch (JSONException e) {}
		}
		JSONObject joHistory = new JSONObject();
		// If building the object fails, the empty string is stored, which Load treats as having no
		// history.
		String sJson = new String("");
		try
		{
			joHistory.put(sItems, jaItems);
			sJson = joHistory.toString();
		} catch (JSONException e) { }
		SharedPreferences cfg = cxt.getSharedPreferences(SearchConst.sFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor cfgEditor = cfg.edit();
		cfgEditor.putString(sHistory, sJson);
		cfgEditor.commit();
	}
	public void Add(int iMode, int iSite, int iCat, boolean bMatchFrom, String sOrKey, String sAndKey)
	{
		SearchHistoryItem Item = new SearchHistoryItem();
		Item.iMode = iMode;
		Item.iSite = iSite;
		Item.iCat = iCat;
		Item.bMatchFrom = bMatchFrom;
		Item.sOrKey = sOrKey;
		Item.sAndKey = sAndKey;
		Items.add(0, Item);
		// Index 0 holds the newest entry, so the eleventh Add removes the oldest entry at index
		// 10.
		while (Items.size() > 10)
			Items.remove(10);
	}
	public String[] GetStringArray()
	{
		String[] idx = new String[Items.size()];
		for (int i = 0; i < Items.size(); i++)
			idx[i] = new String(
				"[" + (Items.get(i).iSite == 0 ? "全国" : FmpClient.MsgSiteIdToName(Items.get(i).iSite)) + "]" +
				"[" + SearchConst.sCats[Items.get(i).iCat] + "]" +
				(Items.get(i).bMatchFrom ? "[只搜本地出发]" : "") +
				"或[" + Items.get(i).sOrKey.replaceAll("\r\n", "|") + "]" +
				"并[" + Items.get(i).sAndKey.replaceAll("\r\n", "&") + "]");
		return idx;
	}
}
