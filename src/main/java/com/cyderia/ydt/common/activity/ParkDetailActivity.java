/*
 * Shows the details of one park, named by an id string passed in the launching Intent, and lets
 * the user dial one of the park's phone numbers. The id comes from the saved state when the
 * activity is recreated and from the Intent otherwise, and onSaveInstanceState writes it back
 * under the same key. Without an id the screen closes without loading anything. When
 * loadParkDetail succeeds it fills the text views and stores the telephone text, which call later
 * splits into numbers to choose from.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.core.ServiceCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.module.ParkDetail;
import com.cyderia.lib.util.MobileUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class ParkDetailActivity extends BaseActivity<ParkDetailViewFinder> {

    @Auto
    public ServiceCore serviceCore;

    /**
     * Used both as the Intent extra key and as the saved-state key, so a recreated activity finds
     * the id where onSaveInstanceState put it.
     */
    private static final String FIELD_ID = "id_field";

    /**
     * 园区id
     */
    private String id;

    /**
     * 联系电话
     */
    private String tel;

    /**
     * The id must not be null, or onCreate finishes the new screen at once.
     */
    public static void startActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, ParkDetailActivity.class);
        intent.putExtra(FIELD_ID, id);
        activity.startActivity(intent);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_park_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle takes precedence over the Intent, so a recreated screen reloads the same
        // park.
        if (savedInstanceState != null) {
            id = savedInstanceState.getString(FIELD_ID);
        } else {
            id = getIntent().getStringExtra(FIELD_ID);
        }
        if (id == null) {
            // Returns without calling setWhiteStatusBar or loading, so nothing is requested for a
            // missing id.
            finish();
        } else {
            setWhiteStatusBar();
            finder.titleView.setText("园区详情");
            showWaiting();
            serviceCore.loadParkDetail(id, loadParkDetail);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before the super call so the id goes into the bundle together with the
        // framework's own saved state.
        outState.putString(FIELD_ID, id);
        super.onSaveInstanceState(outState);
    }

    public void call(View view) {
        // tel stays null until the detail load succeeds, so a tap before then, or after a failed
        // load, does nothing.
        if (tel != null) {
            // Each string in the returned array becomes one row of the option window.
            String[] mobiles = MobileUtil.filterMobiles(tel);
            List<String> mobileList = new ArrayList<>();
            for (String mobile : mobiles) {
                mobileList.add(mobile);
            }
            ListOptionWindow optionWindow = new ListOptionWindow(this, "联系园区", mobileList);
            optionWindow.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
                @Override
                public void onListOptionItemSelected(int position, String option) {
                    // option is the selected row's text, which is the number that gets dialed.
                    Utils.callMobile(ParkDetailActivity.this, option);
                }
            });
            // Anchored to the activity's root content view so the window appears at the bottom of
            // the whole screen.
            optionWindow.showBottom(findViewById(android.R.id.content));
        }
    }

    private ActionListener<ParkDetail> loadParkDetail = new ActionListener<ParkDetail>() {
        @Override
        public void onSuccess(ParkDetail data) {
            hideWaiting();
            // Kept for call; the other fields are only displayed.
            tel = data.Telephone;
            finder.companyView.setText(data.CompanyName);
            finder.parkView.setText(data.ParkName);
            finder.addressView.setText(data.Address);
            finder.routerView.setText(data.RoadLine);
            finder.describeView.setText(data.CompanyContent);
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(ParkDetailActivity.this)
                    .setTitle("加载园区详情失败")
                    .setContent(message)
                    .show();
        }
    };

}
