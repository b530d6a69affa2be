/*
 * Shows a list of sites near the last saved location, held in a list that SiteAdapter displays.
 * onCreate wires the adapter, the load-more hook and the row-click handler, then calls load. One
 * shared listener, getNearbyListener, handles both the first page (replacing the list) and later
 * pages (appending). Tapping a row fetches that item's user details and shows them in a dialog.
 * The dialog's button offers the mobile numbers found in those details and dials the one chosen.
 */
package com.cyderia.ydt.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.cyderia.core.NearbyCore;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.core.listener.ListListener;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.module.NearbyItem;
import com.cyderia.data.module.UserDetail;
import com.cyderia.lib.util.MobileUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.SiteAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.LoadListView;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

/**
 * 货站信息页面
 */
@AutoFind
public class SiteActivity extends BaseActivity<SiteViewFinder>{
	
	/**
	 * Not assigned in this class; load dereferences it from onCreate, so it must already be set
	 * when onCreate runs.
	 */
	@Auto
	public NearbyCore nearbyCore;
	
	@Auto
	public UserCore userCore;
	
	/**
	 * Given to SiteAdapter in onCreate and only ever changed in place, each time followed by
	 * notifyDataSetChanged.
	 */
	private List<NearbyItem> dataList;
	private SiteAdapter adapter;
	
	@Override
	protected int getActivityLayout() {
		return R.layout.activity_site;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWhiteStatusBar();
		finder.titleView.setText("货站");
		dataList=new ArrayList<>();
		adapter=new SiteAdapter(this,dataList);
		finder.listView.setAdapter(adapter);
		// listview的加载更多
		finder.listView.setOnLoadListener(new LoadListView.OnLoadListener() {

			@Override
			public void onLoad() {
				loadMore();
			}
		});
		finder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showWaiting();
				// The clicked NearbyItem goes into the listener so its name can title the dialog
				// once details arrive.
				userCore.getUserDetail(dataList.get(position).ident,new GetUserDetailListener(dataList.get(position)));
			}
		});
		// Runs last, after the adapter and listeners are attached, so the first results have
		// somewhere to go.
		load();
	}
	
	private void load(){
		showWaiting();
		LocationMessage locationMessage= LastData.getLocationMessage();
		String locName=locationMessage.getLocName();
		// 地区名称转地区编码
		int locId= MpcHelper.locNameToId(locName);
		nearbyCore.getNearbySite(locId, locationMessage, getNearbyListener);
	}

	/**
	 * Shared by load and loadMore; its list parameter shadows the field, hence the
	 * SiteActivity.this qualifier.
	 */
	private ListListener<NearbyItem> getNearbyListener=new ListListener<NearbyItem>() {
		
		@Override
		public void onSuccess(List<NearbyItem> dataList) {
			hideWaiting();
			// Clearing first makes a first-page result replace the list rather than add to it.
			SiteActivity.this.dataList.clear();
			SiteActivity.this.dataList.addAll(dataList);
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public void onRefreshSuccess(List<NearbyItem> dataList) {
			
		}
		
		@Override
		public void onMoreSuccess(List<NearbyItem> dataList) {
			// A later page is appended, and an empty page adds nothing and triggers the toast
			// below; hideWaiting is not called because loadMore never showed it.
			SiteActivity.this.dataList.addAll(dataList);
			adapter.notifyDataSetChanged();
			finder.listView.setLoading(false);
			if (dataList.size()==0)
				toast("没有更多货站信息了");
		}
		
		@Override
		public void onError(int code, String message) {
			// Serves both load and loadMore, so it both hides the waiting state and clears the
			// list's loading state.
			hideWaiting();
			finder.listView.setLoading(false);
			TipDialog.create(SiteActivity.this)
					.setTitle("获取货站失败")
					.setContent(message)
					.show();
		}
	};

	// 加载更多
	private void loadMore(){
		// Results come back through the same listener as load.
		nearbyCore.getNearbyMore(getNearbyListener);
	}
	
	private class GetUserDetailListener implements ActionListener<UserDetail>{

		private NearbyItem item;

		public GetUserDetailListener(NearbyItem item){
			this.item=item;
		}
		@Override
		public void onSuccess(final UserDetail data) {
			hideWaiting();
			StringBuilder addressBuilder=new StringBuilder();
			String address=data.address;
			// Wraps the address into 12-character pieces, each break followed by a newline and six
			// tabs to indent under the label; a 30-character address becomes pieces of 12, 12 and
			// 6.
			while (address.length() > 12){
				addressBuilder.append(address.substring(0,12))
							.append("\n\t\t\t\t\t\t");
				address=address.substring(12);
			}
			addressBuilder.append(address);
			StringBuilder sb=new StringBuilder();
			sb.append("姓名\t:\t\t").append(data.username)
				.append("\n")
				.append("地址\t:\t\t").append(addressBuilder.toString());
			TipDialog td=TipDialog.create(SiteActivity.this)
				.setTitle(item.name)
				.setContent(sb.toString())
				.setContentGravity(Gravity.LEFT)
				.setOkButtonListener("联系货站",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null or empty result from filterMobiles falls to the failure toast
						// instead of opening the picker.
						String[] mobiles=MobileUtil.filterMobiles(data.mobile);
						if (mobiles!=null&&mobiles.length!=0){
							List<String> mobileList=new ArrayList<>();
							for (String mobile:mobiles)
								mobileList.add(mobile);
							ListOptionWindow optionWindow=new ListOptionWindow(
									SiteActivity.this,
									data.username,
									mobileList
							);
							optionWindow.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
								@Override
								public void onListOptionItemSelected(int position, String option) {
									// option is the selected number string from mobileList.
									Utils.callMobile(SiteActivity.this,option);
								}
							});
							optionWindow.showBottom(findViewById(android.R.id.content));
						}else{
							toast("联系货站失败");
						}
					}
				});
			td.show();
		}

		@Override
		public void onError(int code, String message) {
			hideWaiting();
			TipDialog.create(SiteActivity.this)
					.setTitle("获取货站信息失败")
					.setContent(message)
					.show();
		}
	}
}
