/*
 * Provides a base activity with shared helpers: a toast, an info dialog, a network check, a
 * listener that finishes the activity, and cell-location lookup. CurrentLocation reads the serving
 * GSM or CDMA cell, stores its ids in static fields, and passes them to the native FmpcSetLbs. For
 * GSM it falls back to neighbouring cells when that call returns 0. CurrentLocationSite then
 * converts the resulting location id into a message-site id.
 */
package com.cyderia.ydt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.Toast;

import com.cyderia.cargo.R;

import java.util.List;

/**
 * The three static cell-id fields are shared by every subclass instance. They stay -1 until
 * CurrentLocation reads a cell with valid ids, and they keep the last valid ids even when a later
 * lookup fails.
 */
public class CustomActivity extends Activity
{
	//从Lbs获得的站点等参数
	protected static int mnc_sid = -1;//GSM运营商代码或CDMA系统识别码
	protected static int lac_nid = -1;//GSM区域码或CDMA网络识别码
	protected static int cid_bid = -1;//GSM小区码或CDMA基站识别码
    // 提示
	protected void MsgHint(CharSequence text)
	{
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	// 对话框
	protected void MsgDlg(CharSequence avTitle, CharSequence avMessage)
	{
		(new AlertDialog.Builder(this))
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(avTitle)
				.setMessage(avMessage)
				.setPositiveButton(R.string.ok, null).show();
	}
	//网络是否有效
	protected boolean NetAvailable()
	{
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ani = conn.getActiveNetworkInfo();
		// With no active network there is nothing to query, so the method returns false; otherwise
		// it returns the active network's connected state.
		if (ani == null)
            return false;
        else
        	return ani.isConnected();
	}
	//关闭当前Activity
	protected class CloseClick implements View.OnClickListener, DialogInterface.OnClickListener
	{
		/**
		 * Both overloads just finish the activity, so one instance can be attached to a view or to
		 * a dialog button, as QuitConfirm does.
		 */
		@Override
		public void onClick(View v)
		{
			finish();
		}
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			finish();
		}
	}
	//从邻近基站获取站点Id
	private int NeighboringLocation(TelephonyManager tm, int mnc)
	{
		// loc is overwritten by each qualifying neighbour, so the method returns the FmpcSetLbs
		// result of the last GPRS or EDGE neighbour with valid ids. It returns 0 when none
		// qualifies.
		int loc = 0;
		List<NeighboringCellInfo> list = tm.getNeighboringCellInfo();
		if (list != null)
		{
			for (NeighboringCellInfo item : list)
			{
				switch (item.getNetworkType())
				{
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
					{
						int lac = item.getLac();
						int cid = item.getCid();
						// Here -1 marks an unknown id, and an area code above 65535 is rejected.
						// GSM gives no coordinates, so Integer.MAX_VALUE is passed for latitude
						// and longitude.
						if (-1 != lac && -1 != cid && lac <= 65535)
						{
							loc = FmpClient.FmpcSetLbs(mnc, lac,
									cid, Integer.MAX_VALUE, Integer.MAX_VALUE);
						}
					}
					break;
				default:
					break;
				}
			}//for item
		}//if list
		return loc;
	}
	// 获得本机当前站点Id
	protected int CurrentLocation()
	{
		int loc = 0;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation cl = tm.getCellLocation();
		if (cl != null)
		{
			if (cl instanceof GsmCellLocation)
			{
				GsmCellLocation gsm = (GsmCellLocation) cl;
				String nopr = tm.getNetworkOperator();
				// The network operator string is the country code followed by the network code.
				// For example, "12345" gives substring(3, 5) = "45", so mnc = 45; strings shorter
				// than five characters are skipped.
				if (nopr != null && nopr.length() >= 5)
				{
					int mnc, lac, cid;
					mnc = Integer.valueOf(nopr.substring(3, 5));
					lac = gsm.getLac();
					cid = gsm.getCid();
					if (-1 != lac && -1 != cid && lac <= 65535)
					{
						// The static fields are set before the lookup, so they hold these ids even
						// if FmpcSetLbs returns 0.
						mnc_sid = mnc;
						lac_nid = lac;
						cid_bid = cid;
						loc = FmpClient.FmpcSetLbs(mnc, lac, cid, Integer.MAX_VALUE, Integer.MAX_VALUE);
						if (0 == loc)
						{
							// This neighbour fallback runs only for GSM; the CDMA branch makes a
							// single attempt using the base station's own coordinates.
							loc = NeighboringLocation(tm, mnc);
						}
					}
					
				}
			}
			else if (cl instanceof CdmaCellLocation)
			{
				CdmaCellLocation cdma = (CdmaCellLocation) cl;
				int sid, nid, bid;
				sid = cdma.getSystemId();
				nid = cdma.getNetworkId();
				bid = cdma.getBaseStationId();
				if (-1 != sid && -1 != nid && -1 != bid)
				{
					mnc_sid = sid;
					lac_nid = nid;
					cid_bid = bid;
					loc = FmpClient.FmpcSetLbs(sid, nid, bid,
							cdma.getBaseStationLatitude(), cdma.getBaseStationLongitude());
				}
			}
		}
		return loc;
	}
	// 获得本机当前消息系统站点Id
	protected int CurrentLocationSite()
	{
		int loc = CurrentLocation();
		int site = 0;
		if (loc != 0)
		{
			site = FmpClient.LocToMsgSite(loc);
			// A site equal to the location id counts as no site found, so the method returns 0. It
			// also returns 0 when no location was resolved.
			if (site == loc)
					site = 0;
		}
		return site;			
	}
}
