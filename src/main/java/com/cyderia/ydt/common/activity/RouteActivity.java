/*
 * Shows a driving route between two region ids on a Baidu map. The ids arrive as intent extras
 * through the static starter, or from saved state after recreation; if either is 0, the screen
 * shows a toast and closes. onCreate builds the title from the two region names, takes the map
 * from the map view and starts one driving search. The listener for that search draws the first
 * route line as an overlay. The map view's resume, pause and destroy calls follow the matching
 * activity callbacks, and the search object is released on destroy.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.helper.DrivingRouteOverlay;
import com.soltevio.view.finder.AutoFind;

@AutoFind
public class RouteActivity extends BaseActivity<RouteViewFinder> {

    /**
     * Keys shared by the starter, onCreate and onSaveInstanceState; changing one of them breaks
     * the handoff of ids between these three.
     */
    private static final String FIELD_FROM = "from_field";
    private static final String FIELD_TO = "to_field";

    /**
     * Region ids. 0 means missing, because getIntExtra falls back to 0 and onCreate rejects that
     * value.
     */
    private int from, to;
    private BaiduMap map;
    private RoutePlanSearch search;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_route;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取参数
        if (savedInstanceState != null) {
            // After recreation the saved ids are used instead of the ones in the intent.
            from = savedInstanceState.getInt(FIELD_FROM);
            to = savedInstanceState.getInt(FIELD_TO);
        } else {
            from = getIntent().getIntExtra(FIELD_FROM, 0);
            to = getIntent().getIntExtra(FIELD_TO, 0);
        }
        // 合法性检验
        if (from == 0 || to == 0) {
            // Returning right after finish keeps the map and the search from being set up.
            // onDestroy still runs in that case, which is why it checks search for null.
            toast("路线出发到达不明确");
            finish();
            return;
        }
        setWhiteStatusBar();
        String fromName = MpcHelper.locIdToName(from, 1);
        String toName = MpcHelper.locIdToName(to, 1);
        String title = fromName + " → " + toName;
        finder.titleView.setText(title);
        // 启动路线查询
        map = finder.mapView.getMap();
        // map has to be assigned before the search starts, because the result listener draws onto
        // it.
        searchRoute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored so that onCreate can read the same ids back when the activity is recreated.
        outState.putInt(FIELD_FROM, from);
        outState.putInt(FIELD_TO, to);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        finder.mapView.onResume();
    }

    @Override
    protected void onPause() {
        finder.mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // search is still null when onCreate returned early because an id was missing.
        if (search != null) {
            search.destroy();
        }
        finder.mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Builds each plan node from the province name, passed as the city argument, and the city
     * name, passed as the place argument. Both names come from the same region id. It then issues
     * one asynchronous driving search, whose result arrives on listener.
     */
    private void searchRoute() {
        // 启动查询
        search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(listener);
        String fromProvience = MpcHelper.getProvinceName(from);
        String fromCity = MpcHelper.getCityName(from);
        PlanNode fromNode = PlanNode.withCityNameAndPlaceName(fromProvience, fromCity);
        String toProvience = MpcHelper.getProvinceName(to);
        String toCity = MpcHelper.getCityName(to);
        PlanNode toNode = PlanNode.withCityNameAndPlaceName(toProvience, toCity);
        DrivingRoutePlanOption option = new DrivingRoutePlanOption().from(fromNode).to(toNode);
        search.drivingSearch(option);
    }

    /**
     * Only the driving callback does anything; this screen requests no other route type, so the
     * other callbacks stay empty.
     */
    private OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // A null result or any error code other than NO_ERROR closes the screen with a
            // not-found toast.
            if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                toast("抱歉，未找到结果");
                finish();
            } else if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                toast("抱歉，未找到结果");
                finish();
            } else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // The overlay is set as the map's marker click listener and given only the first
                // route line. It is then added to the map and zoomed to its span.
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(map);
                map.setOnMarkerClickListener(overlay);
                overlay.setData(drivingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        }
    };

    /**
     * Starts the screen with the two region ids. Passing 0 for either one makes the screen close
     * at once.
     */
    public static void startActivity(Activity activity, int from, int to) {
        Intent intent = new Intent(activity, RouteActivity.class);
        intent.putExtra(FIELD_FROM, from);
        intent.putExtra(FIELD_TO, to);
        activity.startActivity(intent);
    }
}
