/*
 * Keeps up to ten recently posted messages in the private SharedPreferences file "putmsg2", stored
 * as one JSON string under "history" shaped {"items":[{...}]}. Callers load, add and save in that
 * order: Load replaces Items from storage, Add prepends and trims, and Save rewrites the whole
 * list. GetStringArray gives one display line per item, in Items order.
 */
package com.cyderia.ydt;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PutMsgHistory {
	/**
	 * An inner class, so items are created through an enclosing PutMsgHistory, as Load and Add do.
	 */
	public class PutMsgHistoryItem {
		public boolean bIsV;
		public int iPut, iFrom, iTo;
		public String sHaveName, sHaveNum, sHaveUnit;
		public String sNeedName, sNeedNum, sNeedUnit;
		public String sComment, sTel;
	};
	
	/**
	 * Newest first: index 0 is the latest entry and index 9 the oldest kept.
	 */
	public ArrayList<PutMsgHistoryItem> Items = new ArrayList<PutMsgHistoryItem>();
	
	/**
	 * Load and Save share these keys; renaming one leaves previously stored entries unreadable.
	 */
	private final String sFile = "putmsg2";
	private final String sHistory = "history";
	private final String sItems = "items";
	private final String bIsV = "v";
	private final String sPut = "put";
	private final String sFrom = "from";
	private final String sTo = "to";
	private final String sHaveName = "havename";
	private final String sHaveNum = "havenum";
	private final String sHaveUnit = "haveunit";
	private final String sNeedName = "needname";
	private final String sNeedNum = "neednum";
	private final String sNeedUnit = "needunit";
	private final String sComment = "comment";
	private final String sTel = "tel";

	/**
	 * Clears Items first, so nothing stored yields an empty list. On a JSONException, entries
	 * parsed before the bad one stay and later ones are dropped.
	 */
	public void Load(Context cxt) {
		Items.clear();
		String json = cxt.getSharedPreferences(sFile, Context.MODE_PRIVATE).getString(sHistory, "");
		if (json.length() <= 0)
			return;
        JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject JsonObject = (JSONObject) jsonParser.nextValue();
			JSONArray items = JsonObject.getJSONArray(sItems);
			PutMsgHistoryItem Item;
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Item = new PutMsgHistoryItem();
				Item.bIsV = item.getBoolean(bIsV);
				Item.iPut = item.getInt(sPut);
				Item.iFrom = item.getInt(sFrom);
				Item.iTo = item.getInt(sTo);
				Item.sHaveName = item.getString(sHaveName);
				Item.sHaveNum = item.getString(sHaveNum);
				Item.sHaveUnit = item.getString(sHaveUnit);
				Item.sNeedName = item.getString(sNeedName);
				Item.sNeedNum = item.getString(sNeedNum);
				Item.sNeedUnit = item.getString(sNeedUnit);
				Item.sComment = item.getString(sComment);
				Item.sTel = item.getString(sTel);
				
				Items.add(Item);
			}
		} catch (JSONException e) {}
	}
	/**
	 * An entry that fails to serialize is skipped. If building the outer object fails, "" is
	 * written, which Load reads as no history.
	 */
	public void Save(Context cxt) {
		JSONArray items = new JSONArray();
		for (PutMsgHistoryItem Item : Items) {
			JSONObject item;
			try {
				item = new JSONObject();
				item.put(bIsV, Item.bIsV);
				item.put(sPut, Item.iPut);
				item.put(sFrom, Item.iFrom);
				item.put(sTo, Item.iTo);
				item.put(sHaveName, Item.sHaveName);
				item.put(sHaveNum, Item.sHaveNum);
				item.put(sHaveUnit, Item.sHaveUnit);
				item.put(sNeedName, Item.sNeedName);
				item.put(sNeedNum, Item.sNeedNum);
				item.put(sNeedUnit, Item.sNeedUnit);
				item.put(sComment, Item.sComment);
				item.put(sTel, Item.sTel);
			} catch (JSONException e) {
				continue;
			}
			items.put(item);
		}
		JSONObject history = new JSONObject();
		String json = new String("");
		try {
			history.put(sItems, items);
			json = history.toString();
		} catch (JSONException e) {}
		SharedPreferences cfg = cxt.getSharedPreferences(sFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = cfg.edit();
		ed.putString(sHistory, json);
		ed.commit();
	}

	public void Add(boolean isv, int put, int from, int to, String havename, String havenum, String haveunit, String needname, String neednum, String needunit, String comment, String tel) {
		PutMsgHistoryItem Item = new PutMsgHistoryItem();
		Item.bIsV = isv;
		Item.iPut = put;
		Item.iFrom = from;
		Item.iTo = to;
		Item.sHaveName = havename;
		Item.sHaveNum = havenum;
		Item.sHaveUnit = haveunit;
		Item.sNeedName = needname;
		Item.sNeedNum = neednum;
		Item.sNeedUnit = needunit;
		Item.sComment = comment;
		Item.sTel = tel;
		
		// 插入最新的记录,并保持最多10条历史
		Items.add(0, Item);
		while (Items.size() > 10) {
			Items.remove(10);
		}
    }

	/**
	 * Each line is the site name in brackets followed by the stored fields concatenated in this
	 * order.
	 */
	public String[] GetStringArray() {
    	String[] items = new String[Items.size()];
    	
    	for(int i = 0; i < Items.size(); i++) {
    		items[i] = new String("[" + FmpClient.MsgSiteIdToName(Items.get(i).iPut) + "]" + Items.get(i).sNeedUnit + Items.get(i).sHaveName + Items.get(i).sHaveNum + Items.get(i).sHaveUnit + " " + Items.get(i).sNeedName + Items.get(i).sNeedNum + " " + Items.get(i).sComment + " " + Items.get(i).sTel);
    	}
    	return items;
	}
}
