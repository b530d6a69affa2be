/*
 * Lets the user pick a start and end point and shows the driving distance between them in
 * kilometres. Each end is chosen in two steps: a drop-down city picker (LocationWindow) fills a
 * city label and discards that end's detail window, then a detail window seeded with that city
 * text supplies a point and its name. checkMileage needs both points and starts a driving search
 * on the RoutePlanSearch made in onCreate. The shared listener writes the first route's distance
 * into the mileage label. The search object is released in onDestroy.
 */
package com.cyderia.ydt.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.mapapi.model.LatLng;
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
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.module.LocationItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.window.LocationDetailWindow;
import com.cyderia.ydt.common.window.LocationWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.List;

@AutoFind
public class MileageActivity extends BaseActivity<MileageViewFinder> {

    /**
     * Pickers are built lazily on first use and then reused; the detail windows are set back to
     * null whenever a new city is picked for their end.
     */
    private LocationWindow fromWindow;
    private LocationDetailWindow fromDetailWindow;

    private LocationWindow toWindow;
    private LocationDetailWindow toDetailWindow;

    private RoutePlanSearch routePlanSearch;

    /**
     * Route end points, null until a suggestion is picked in the matching detail window;
     * checkMileage refuses to search while either is null.
     */
    private LatLng from;
    private LatLng to;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_mileage;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWhiteStatusBar();
        finder.titleView.setText("里程查询");

        // The listener field is already set here because field initializers run when the object is
        // constructed, before onCreate.
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(listener);
    }

    @Override
    protected void onDestroy() {
        // Releases the search object made in onCreate; it is not used after this point.
        routePlanSearch.destroy();
        super.onDestroy();
    }

    public void selectFromCity(View v) {
        if (fromWindow == null) {
            fromWindow = new LocationWindow(this, 0);
            fromWindow.setOnLocationSelectedListener(new LocationWindow.OnLocationSelectedListener() {
                @Override
                public void onLocationSelected(LocationItem item) {
                    finder.fromCityView.setText(MpcHelper.locIdToName(item.id, 1));
                    fromDetailWindow = null;
                }
            });
            fromWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finder.fromCityView.setSelected(false);
                }
            });
        }
        // Marks the from-city label selected while its drop-down is open and clears the to-city
        // mark; the dismiss listener clears the from mark again.
        fromWindow.showAsDropDown(finder.fromCityView);
        finder.fromCityView.setSelected(true);
        finder.toCityView.setSelected(false);
    }

    public void selectToCity(View v) {
        if (toWindow == null) {
            toWindow = new LocationWindow(this, 0);
            toWindow.setOnLocationSelectedListener(new LocationWindow.OnLocationSelectedListener() {
                @Override
                public void onLocationSelected(LocationItem item) {
                    finder.toCityView.setText(MpcHelper.locIdToName(item.id, 1));
                    toDetailWindow = null;
                }
            });
            toWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finder.toCityView.setSelected(false);
                    finder.fromLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        // The from row is hidden while the to-city drop-down is open and shown again by the
        // dismiss listener. The popup is shown from a posted task rather than at once, so it runs
        // after this click has been handled and the row has been hidden.
        finder.fromLayout.setVisibility(View.GONE);
        finder.fromLayout.post(new Runnable() {
            @Override
            public void run() {
                toWindow.showAsDropDown(finder.toCityView);
                finder.toCityView.setSelected(true);
                finder.fromCityView.setSelected(false);
            }
        });
    }

    public void editFromDetail(View v) {
        if (fromDetailWindow == null) {
            // The city text is read when this window is built. Picking a new city drops the old
            // window, so it is built again with that city.
            fromDetailWindow = new LocationDetailWindow(this, finder.fromCityView.getText().toString());
            fromDetailWindow.setOnLocationDetailSelectedListener(new LocationDetailWindow.OnLocationDetailSelectedListener() {
                @Override
                public void onLocationDetailSelected(SuggestionResult.SuggestionInfo info) {
                    // Only the point and the label change here; a later city change does not clear
                    // from, so the old point stays in use until another suggestion is picked.
                    from = info.getPt();
                    finder.fromLocationView.setText(info.getKey());
                }
            });
        }
        fromDetailWindow.show(findViewById(android.R.id.content));
    }

    public void editToDetail(View v) {
        if (toDetailWindow == null) {
            toDetailWindow = new LocationDetailWindow(this, finder.toCityView.getText().toString());
            toDetailWindow.setOnLocationDetailSelectedListener(new LocationDetailWindow.OnLocationDetailSelectedListener() {
                @Override
                public void onLocationDetailSelected(SuggestionResult.SuggestionInfo info) {
                    to = info.getPt();
                    finder.toLocationView.setText(info.getKey());
                }
            });
        }
        toDetailWindow.show(findViewById(android.R.id.content));
    }

    public void checkMileage(View v) {
        // Both ends are required; the start is checked first, so with neither set only the start
        // prompt is shown.
        if (from == null) {
            toast("请输入出发地");
        } else if (to == null) {
            toast("请输入目的地");
        } else {
            PlanNode fromNode = PlanNode.withLocation(from);
            PlanNode toNode = PlanNode.withLocation(to);
            DrivingRoutePlanOption option = new DrivingRoutePlanOption().from(fromNode).to(toNode);
            // The outcome is delivered to listener's onGetDrivingRouteResult, not returned here.
            routePlanSearch.drivingSearch(option);
        }
    }

    private OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // Any error other than NO_ERROR leaves the old figure shown and gives a failure message.
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<DrivingRouteLine> lines = drivingRouteResult.getRouteLines();
                // A search with no error can still bring no routes; that case gets the same
                // failure message. Only the first route's distance is used.
                if (lines != null && lines.size() != 0) {
                    DrivingRouteLine line = lines.get(0);
                    // distance is in metres, shown in kilometres
                    int mileage = line.getDistance() / 1000;
                    // Integer division truncates: 999 m gives 0 and shows "<1", 12,999 m gives 12,
                    // not 13.
                    if (mileage < 1) {
                        finder.mileageView.setText("<1");
                    } else {
                        finder.mileageView.setText(String.valueOf(mileage));
                    }
                } else {
                    toast("查找路线失败");
                }
            } else {
                toast("查找路线失败");
            }
        }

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
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };
}
