/*
 * Lists parks for one location and lets the user narrow the list by picking another location from
 * a drop-down window or by typing a keyword, then opens a detail screen when a row is tapped.
 * Every load (at start, after a location pick and on search) calls serviceCore.loadPark with the
 * shared loadParkListener, which refills dataList in place so the adapter built on that list shows
 * the new rows. The location field holds the converted id sent to the service, while the title
 * shows the name of the id before conversion.
 */
package com.cyderia.ydt.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.cyderia.core.ServiceCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.ParkResult;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.ParkAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.window.LocationWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class ParkActivity extends BaseActivity<ParkViewFinder> {

    @Auto
    public ServiceCore serviceCore;

    /**
     * Built on the first selectLocation call and then reused, so its selection listener is
     * attached only once.
     */
    private LocationWindow locationWindow;

    private ParkAdapter adapter;
    /**
     * The adapter holds this same list, so results are cleared and re-added here rather than
     * assigned as a new list.
     */
    private List<ParkResult.Park> dataList;
    /**
     * The id passed to loadPark, always stored after the siteNameToId conversion rather than as
     * the raw loc_id or LocationItem id.
     */
    private int location;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_park;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteStatusBar();

        location = UserManager.getUser().loc_id;
        // The title is set from the unconverted id, before the conversion below overwrites
        // location.
        finder.titleView.setText(MpcHelper.locIdToName(location, 1));

        dataList = new ArrayList<>();
        adapter = new ParkAdapter(this, dataList);
        finder.listView.setAdapter(adapter);
        finder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList directly, which matches the rows because the adapter
                // was created on this same list.
                ParkDetailActivity.startActivity(ParkActivity.this, dataList.get(position).ID);
            }
        });

        // Hidden again in either loadParkListener callback.
        showWaiting();
        // Turns the id into a name and that name back into an id, and the result is what every
        // later load sends.
        location = MpcHelper.siteNameToId(MpcHelper.locIdToName(location));
        serviceCore.loadPark(location, "", loadParkListener);
    }

    public void selectLocation(View view) {
        if (locationWindow == null) {
            locationWindow = new LocationWindow(this, 0);
            locationWindow.setOnLocationSelectedListener(new LocationWindow.OnLocationSelectedListener() {
                @Override
                public void onLocationSelected(LocationItem locationItem) {
                    showWaiting();
                    location = locationItem.id;
                    finder.titleView.setText(MpcHelper.locIdToName(location, 1));
                    location = MpcHelper.siteNameToId(MpcHelper.locIdToName(location));
                    // The current keyword is sent with the new location, so a typed search term is
                    // not dropped when the location changes.
                    String key = finder.keyView.getText().toString();
                    serviceCore.loadPark(location, key, loadParkListener);
                }
            });
        }
        // The window opens below lineView each time, whether it was just built or reused.
        locationWindow.showAsDropDown(finder.lineView);
    }

    public void search(View view) {
        showWaiting();
        String key = finder.keyView.getText().toString();
        // Sends the location from the last conversion, either from onCreate or from the latest
        // window selection.
        serviceCore.loadPark(location, key, loadParkListener);
    }

    private ActionListener<List<ParkResult.Park>> loadParkListener = new ActionListener<List<ParkResult.Park>>() {
        @Override
        public void onSuccess(List<ParkResult.Park> data) {
            hideWaiting();
            dataList.clear();
            dataList.addAll(data);
            adapter.notifyDataSetChanged();
            // Scrolls back to the first row after each new result set; an empty result skips this
            // step.
            if (dataList.size() > 0) {
                finder.listView.setSelection(0);
            }
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            // On failure the list keeps its previous rows and only the service message is shown.
            TipDialog.create(ParkActivity.this)
                    .setTitle("加载园区数据失败")
                    .setContent(message)
                    .show();
        }
    };

}
