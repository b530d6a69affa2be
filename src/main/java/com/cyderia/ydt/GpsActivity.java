/*
 * Shows a cell-based location and a GPS location side by side and reports whether they match.
 * onResume checks the cell identifiers held by the base class, resolves a location ID with
 * CurrentLocation, and registers GpsListener if the GPS provider is enabled; onPause unregisters
 * it. Each fix stores lat and lng and starts GpsToAddrTask, which turns the coordinates into
 * province, city and district through an HTTP reverse-geocoding service off the UI thread. Its
 * onPostExecute passes those names with the cell identifiers to FmpClient.FmpcSetGps and compares
 * the returned ID with lbs_loc.
 */
package com.cyderia.ydt;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyderia.cargo.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GpsActivity extends CustomActivity
{
    private TextView tvLbsState;    // LBS设备状况
    private TextView tvLbsData;     // LBS数据
    private TextView tvLbsLoc;      // LBS所在地点
    private TextView tvGpsState;    // GPS设备状况
    private TextView tvGpsCoord;    // GPS经纬度坐标
    private TextView tvGpsAddr;     // GPS经纬度对应的地址
    private TextView tvGpsLoc;      // GPS所在地点
    private TextView tvLocMatch;    // 地点匹配情况
    private TextView tvLocChanged;  // LBS与GPS的地点是否相同

    /**
     * Written by onLocationChanged and read again by GpsToAddrTask.onPostExecute, which uses these
     * fields rather than the task's parameters, so it sends FmpcSetGps whatever fix was stored
     * last.
     */
    private double lat, lng;        // GPS定位的经纬度坐标
    /**
     * Stays 0 until onResume finds usable cell data; 0 also marks a failed lookup, and
     * onPostExecute compares the GPS location ID against it.
     */
    private int lbs_loc = 0;        // LBS定位的地点


    //---------------------------------------------------------------------
    // 覆盖Activity方法
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gps);

        tvLbsState = (TextView)findViewById(R.id.tvLbsState);
        tvLbsData = (TextView)findViewById(R.id.tvLbsData);
        tvLbsLoc = (TextView)findViewById(R.id.tvLbsLoc);
        tvGpsState = (TextView)findViewById(R.id.tvGpsState);
        tvGpsCoord = (TextView)findViewById(R.id.tvGpsCoord);
        tvGpsAddr = (TextView)findViewById(R.id.tvGpsAddr);
        tvGpsLoc = (TextView)findViewById(R.id.tvGpsLoc);
        tvLocMatch = (TextView)findViewById(R.id.tvLocMatch);
        tvLocChanged = (TextView)findViewById(R.id.tvLocChanged);

        ((Button)findViewById(R.id.btnClose)).setOnClickListener(new CloseClick());
        // 常亮防休眠
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A negative mnc_sid or cid_bid, or an lac_nid of zero or less, counts as no cell data;
        // GPS is then not started either, so no fix and no address lookup happen on this visit.
        if (mnc_sid < 0 || lac_nid <= 0 || cid_bid < 0)
        {
            tvLbsState.setText(R.string.loc_state_0);
            tvLbsData.setText("");
            tvLbsLoc.setText("");
            tvGpsState.setText("");
            tvGpsCoord.setText("");
        }
        else
        {
            tvLbsState.setText(R.string.loc_state_1);
            // For mnc_sid 0, lac_nid 4512 and cid_bid 12345 this shows "0,4512,12345".
            tvLbsData.setText(Integer.toString(mnc_sid)+","+Integer.toString(lac_nid)+","+Integer.toString(cid_bid));
            lbs_loc = CurrentLocation();
            if (lbs_loc != 0)
                tvLbsLoc.setText(FmpClient.LocIdToName(lbs_loc));
            else
                tvLbsLoc.setText(R.string.loc_fault);

            LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked; a minimum distance of 0 leaves the 30-second
            // interval as the only limit on updates.
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                tvGpsState.setText(R.string.loc_state_1);
                tvGpsCoord.setText(R.string.loc_checking);
                // 启动GPS定位，参数为最短刷新间隔30秒
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 0, GpsListener);
            }
            else
            {
                tvGpsState.setText(R.string.loc_state_0);
                tvGpsCoord.setText("");
            }
        }

        // Cleared on every resume, so results from an earlier visit are hidden until a new fix has
        // been resolved.
        tvGpsAddr.setText("");
        tvGpsLoc.setText("");

        String[] sLbs = getResources().getStringArray(R.array.loc_result);
        // The value returned by FmpcUserLocMatch is used directly as an index into the loc_result
        // string array.
        tvLocMatch.setText(sLbs[FmpClient.FmpcUserLocMatch()]);
    }

    @Override
    protected void onPause()
    {
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // Pairs with the registration in onResume; without it fixes would keep arriving and
        // updating views while the activity is in the background.
        lm.removeUpdates(GpsListener);

        super.onPause();
    }

    //--------------------------------------------------------------------
    // GPS变化事件响应
    private LocationListener GpsListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location l)
        {
            // Each fix starts its own lookup task, so a slow lookup can still be running when the
            // next fix arrives.
            lat = l.getLatitude();
            lng = l.getLongitude();
            tvGpsCoord.setText(Double.toString(lat)+"\n"+Double.toString(lng));
            tvGpsAddr.setText(R.string.loc_checking);
            // 反向地址解析放到异步线程去做，并在结果返回再执行地址处理
            new GpsToAddrTask().execute(lat, lng);
        }

        @Override
        public void onProviderDisabled(String provider) { }

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }

    };

    //---------------------------------------------------------------------
    // 行政地址查询Task
    private class GpsToAddrTask extends AsyncTask<Double, Integer, String[]>
    {
        @Override
        protected String[]  doInBackground(Double... params)
        {
            try
            {
                // The service expects latitude first, then longitude, and is asked for a JSON
                // reply.
                String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location="+
                        Double.toString(params[0])+","+Double.toString(params[1])+"&output=json";
                HttpGet hReq = new HttpGet(url);
                HttpResponse hResp = new DefaultHttpClient().execute(hReq);
                // A non-200 status, a non-zero "status" field, or any exception such as a network
                // error or a missing JSON key all end in returning null, which onPostExecute shows
                // as loc_fault.
                if (hResp.getStatusLine().getStatusCode() == 200)
                {
                    String result = EntityUtils.toString(hResp.getEntity(), "utf-8");
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 0)
                    {
                        json = json.getJSONObject("result").getJSONObject("addressComponent");
                        // onPostExecute relies on this order: province, city, district.
                        return new String[]{json.getString("province"), json.getString("city"), json.getString("district")};
                    }
                }
            }
            catch (Exception e)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            if (result != null)
            {
                // The three names are joined without separators.
                tvGpsAddr.setText(result[0]+result[1]+result[2]);
                // 用经纬度和行政地址设置GPS地点，返回地点ID，0表示失败
                int gps_loc = FmpClient.FmpcSetGps(mnc_sid,lac_nid,cid_bid,lat,lng,result[0],result[1],result[2]);
                if (gps_loc != 0)
                {
                    tvGpsLoc.setText(FmpClient.LocIdToName(gps_loc));
                    String[] sLbs = getResources().getStringArray(R.array.loc_result);
                    tvLocMatch.setText(sLbs[FmpClient.FmpcUserLocMatch()]);
                    // Set only when the IDs differ; nothing here clears it when a later fix
                    // matches again.
                    if (gps_loc != lbs_loc)
                        tvLocChanged.setText(R.string.loc_changed);
                }
                else
                    tvGpsLoc.setText(R.string.loc_fault);
            }
            else
                tvGpsAddr.setText(R.string.loc_fault);

            super.onPostExecute(result);
        }
    }
}
