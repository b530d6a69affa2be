/*
 * Builds the "me" tab: a profile header, two four-item option grids (orders and services), a
 * settings list, and dialogs showing the results of remote checks. onCreateView registers three
 * broadcast receivers and onDestroyView unregisters the same instances, so the header,
 * authentication badge and location label can refresh while the view exists. onActivityCreated
 * then fills the views from the cached user in UserManager and attaches click handling. Remote
 * calls through systemCore and userCore each start with showWaiting, and their ActionListener
 * fields call hideWaiting before showing a TipDialog or toast.
 */
package com.cyderia.ydt.common.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyderia.core.SystemCore;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.User;
import com.cyderia.data.module.VersionInfo;
import com.cyderia.lib.util.ImageUtil;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.AuthenticationActivity;
import com.cyderia.ydt.common.activity.CheckIdActivity;
import com.cyderia.ydt.common.activity.CheckUserActivity;
import com.cyderia.ydt.common.activity.MileageActivity;
import com.cyderia.ydt.common.activity.MoneyActivity;
import com.cyderia.ydt.common.activity.MoneyRecordActivity;
import com.cyderia.ydt.common.activity.MoreActivity;
import com.cyderia.ydt.common.activity.ProfileActivity;
import com.cyderia.ydt.common.activity.SuggestActivity;
import com.cyderia.ydt.common.activity.WebActivity;
import com.cyderia.ydt.common.adapter.GridOptionAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.server.LocationServer;
import com.cyderia.ydt.common.view.BaseScrollView;
import com.cyderia.ydt.common.view.RoundTransform;
import com.cyderia.ydt.common.window.DownloadWindow;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.soltevio.view.finder.AutoFind;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@AutoFind
public class MeFragment extends BaseFragment<MeViewFinder> implements View.OnClickListener {

	/**
	 * Grid positions are bound to meaning by array order: the order grid's click handler switches
	 * on the index, so reordering or inserting entries changes which screen each tile opens.
	 */
	private final GridOptionAdapter.GridOption[] orderOptions = new GridOptionAdapter.GridOption[] {
			new GridOptionAdapter.GridOption(R.drawable.icon_trade_ing, "运输中"),
			new GridOptionAdapter.GridOption(R.drawable.icon_trade_complete, "已完成"),
			new GridOptionAdapter.GridOption(R.drawable.icon_trade_back, "退款中"),
			new GridOptionAdapter.GridOption(R.drawable.icon_trade_comment, "评价"),
	};
	private List<GridOptionAdapter.GridOption> orderList;
	private GridOptionAdapter orderAdapter;

	/**
	 * Same position contract as orderOptions: indices 0 to 3 are matched in the service grid's
	 * click switch.
	 */
	private final GridOptionAdapter.GridOption[] serviceOptions = new GridOptionAdapter.GridOption[] {
			new GridOptionAdapter.GridOption(R.drawable.icon_service_check_user, "防骗技巧"),
			new GridOptionAdapter.GridOption(R.drawable.icon_service_check_id, "身份证核查"),
			new GridOptionAdapter.GridOption(R.drawable.icon_service_distance, "里程查询"),
			new GridOptionAdapter.GridOption(R.drawable.icon_service_notification, "查看公告"),
	};
	private List<GridOptionAdapter.GridOption> serviceList;
	private GridOptionAdapter serviceAdapter;

	private final String[] FONT_SIZES = new String[] { "小", "中", "大", "超大" };

	/**
	 * Title bar height in pixels, read once in initScrollView and used as the offset in the fade
	 * calculation.
	 */
	private int titleHeight;

	/**
	 * Injected collaborators, presumably filled in by the base fragment, used only when a click
	 * triggers a remote call.
	 */
	@Auto public SystemCore systemCore;
	@Auto public UserCore userCore;

	@Override
	protected int getFragmentLayout() {
		return R.layout.fragment_me;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The receivers are registered before the view is inflated and unregistered in
		// onDestroyView with the same instances, so registration and teardown stay paired per view
		// lifetime.
		ProfileActivity.registerUpdateHeadReceiver(getContext(), updateHeadReceiver);
		AuthenticationActivity.registerUpdateAuthenticationReceiver(getContext(), updateAuthenticationReceiver);
		LocationServer.register(getContext(), locationReceiver);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		ProfileActivity.unregisterUpdateHeadReceiver(getContext(), updateHeadReceiver);
		AuthenticationActivity.unregisterUpdateAuthenticationReceiver(getContext(), updateAuthenticationReceiver);
		LocationServer.unregister(getContext(), locationReceiver);
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each init step reads views through finder, so this runs only after the view exists;
		// profileButton is wired separately from the other header views.
		initScrollView();
		initProfile();
		initOrder();
		initService();
		initButton();

		finder.profileButton.setOnClickListener(this);
	}

	private void initScrollView() {
		titleHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
		finder.scrollView.setOnBaseScrollChangedListener(new BaseScrollView.OnBaseScrollChangedListener() {
			@Override
			public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
				int marginHeight = finder.profileLayout.getHeight();
				// A height of zero means the header has not been laid out yet, so no alpha is
				// applied rather than computing with a meaningless range.
				if (marginHeight != 0) {
					// Fade the title background in while the profile header scrolls under the title bar
					if (top < marginHeight - titleHeight) {
						finder.titleLayout.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
						// Squaring eases the fade in: with a 300 px header and a 100 px title bar,
						// top = 100 gives 100/200 = 0.5, which becomes an alpha of 0.25.
						float changeAlpha = (top * 1f) / (marginHeight - titleHeight);
						changeAlpha *= changeAlpha;
						finder.backgroundView.setAlpha(changeAlpha);
					} else {
						finder.backgroundView.setAlpha(1);
					}
				}
			}
		});
	}

	private void initProfile() {
		User user = UserManager.getUser();
		int corner = getResources().getDimensionPixelOffset(R.dimen.head_corner);
		String url = ImageUtil.getImageUrl(user.userident, "ydt", 96);
		Picasso.with(getContext()).load(url).transform(new RoundTransform(corner))
				.placeholder(R.drawable.icon_default_head).into(finder.headView);
		finder.nameView.setText(user.username);
		finder.dayView.setText(user.days + "天后到期");
		// Both authentication views start hidden and only become visible when
		// updateAuthenticationReceiver fires.
		finder.authView.setVisibility(View.GONE);
		finder.authLayout.setVisibility(View.GONE);
		finder.authLayout.setOnClickListener(this);
		finder.typeNameView.setText(user.isFreeUser() ? "体验用户" : "VIP会员");
		// The VIP upgrade entry is shown only to free users; its click sends the upgrade request
		// handled in onClick.
		finder.vipView.setVisibility(user.isFreeUser() ? View.VISIBLE : View.GONE);
		finder.vipView.setOnClickListener(this);
	}

	private void initOrder() {
		orderList = new ArrayList<>();
		for (GridOptionAdapter.GridOption option : orderOptions) {
			orderList.add(option);
		}
		orderAdapter = new GridOptionAdapter(getContext(), orderList);
		finder.orderView.setAdapter(orderAdapter);
		finder.orderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case 0:
						MoneyRecordActivity.startActivity(getActivity(), 6);
						break;
					case 1:
						MoneyRecordActivity.startActivity(getActivity(), 3);
						break;
					case 2:
						MoneyRecordActivity.startActivity(getActivity(), 4);
						break;
					case 3:
						// The review page's Tid flips by role: user type 1 sends 2, any other type
						// sends 1, plus the user's ident as the key.
						int tid = UserManager.getUser().getUserType() == 1 ? 2 : 1;
						String unikey = UserManager.getUser().userident;
						String url = "http://share.vendor.example/Driver/EvaluationList.aspx?Tid=" + tid + "&UniKey=" + unikey;
						WebActivity.openWithUrl(getContext(), "我的评价", url);
						break;
				}
			}
		});
	}

	private void initService() {
		serviceList = new ArrayList<>();
		for (GridOptionAdapter.GridOption option : serviceOptions) {
			serviceList.add(option);
		}
		serviceAdapter = new GridOptionAdapter(getContext(), serviceList);
		finder.serviceView.setAdapter(serviceAdapter);
		finder.serviceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case 0:
						go(CheckUserActivity.class);
						break;
					case 1:
						go(CheckIdActivity.class);
						break;
					case 2:
						go(MileageActivity.class);
						break;
					case 3:
						// The wait indicator is cleared by checkNotificationListener on both
						// success and error.
						showWaiting();
						systemCore.checkConsignorNotification(checkNotificationListener);
						break;
				}
			}
		});
	}

	private void initButton() {
		// A loc_id of 0 is treated as no fix yet; locationReceiver applies the same test when it
		// refreshes the label.
		if (UserManager.getUser().loc_id == 0) {
			finder.locationView.setText("正在定位");
		}
		else {
			finder.locationView.setText(UserManager.getUser().loc_name);
		}

		finder.versionView.setText("1.0.78");
		finder.locationLayout.setOnClickListener(this);
		finder.versionLayout.setOnClickListener(this);
		finder.moneyLayout.setOnClickListener(this);
		finder.suggestLayout.setOnClickListener(this);
		finder.fontSizeLayout.setOnClickListener(this);
		// The stored font size label must match one of FONT_SIZES so that the option window can
		// preselect it from this text.
		finder.fontSizeView.setText(LastData.getFontSize());
		finder.useHelpLayout.setOnClickListener(this);
		finder.moreLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.profile_button:
				go(ProfileActivity.class);
				break;
			case R.id.auth_layout:
				go(AuthenticationActivity.class);
				break;
			case R.id.location_layout:
				checkLocation();
				break;
			case R.id.version_layout:
				showWaiting();
				// The wait indicator shown here is cleared in checkVersionListener on both success
				// and error.
				systemCore.checkConsignorVersion(100078, checkVersionListener);
				break;
			case R.id.money_layout:
				go(MoneyActivity.class);
				break;
			case R.id.suggest_layout:
				go(SuggestActivity.class);
				break;
			case R.id.font_size_layout:
				ListOptionWindow optionWindow = new ListOptionWindow(getContext(),
						"信息字体大小", Arrays.asList(FONT_SIZES));
				// Preselects the current choice by matching the label text; selecting an option
				// updates the label and persists it, keeping the two in sync.
				optionWindow.setIndex(finder.fontSizeView.getText().toString());
				optionWindow.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
					@Override
					public void onListOptionItemSelected(int position, String option) {
						finder.fontSizeView.setText(option);
						LastData.saveFontSize(option);
					}
				});
				// The window is anchored to the activity's root content view so it can be shown
				// from the bottom of the screen.
				optionWindow.showBottom(getActivity().findViewById(android.R.id.content));
				break;
			case R.id.use_help_layout:
				WebActivity.openWithUrl(getActivity(), "使用指南", "http://pc.vendor.example/cargohelp.aspx");
				break;
			case R.id.more_layout:
				go(MoreActivity.class);
				break;
			case R.id.vip_view:
				showWaiting();
				// The upgrade request is keyed by username; upgradeUserListener clears the wait
				// indicator and reports the outcome.
				userCore.upgradeUser(UserManager.getUser().username, upgradeUserListener);
				break;
		}
	}

	/**
	 * Shows a dialog summarising the cached location: place name and stay days for every user,
	 * plus the last upload time for users whose type is not 1 when a LocationMessage is stored.
	 */
	private void checkLocation() {
		User user = UserManager.getUser();
		StringBuilder builder = new StringBuilder();
		builder.append("当前位置：").append(user.loc_name).append("\n")
				.append("停留时间：").append(user.getStayDay()).append("天");

		if (user.getUserType() != 1) {
			LocationMessage locationMessage = LastData.getLocationMessage();
			if (locationMessage != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// getTime is passed to Date as milliseconds since the epoch and formatted to the
				// minute, for example a value on some afternoon prints as yyyy-MM-dd 14:05.
				builder.append("\n").append("上传时间：")
						.append(sdf.format(new Date(locationMessage.getTime())));
			}
		}

		TipDialog.create(getContext()).setTitle("定位状态")
				.setContent(builder.toString())
				.setContentGravity(Gravity.LEFT)
				.show();
	}

	/**
	 * Reloads the avatar with the same URL, corner radius and placeholder as initProfile when the
	 * profile screen broadcasts a head change.
	 */
	private BroadcastReceiver updateHeadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int corner = getResources().getDimensionPixelOffset(R.dimen.head_corner);
			String url = ImageUtil.getImageUrl(UserManager.getUser().userident, "ydt", 96);
			Picasso.with(getContext()).load(url).transform(new RoundTransform(corner))
					.placeholder(R.drawable.icon_default_head).into(finder.headView);
		}
	};

	/**
	 * The badge and the authentication entry are mutually exclusive: an authenticated user sees
	 * authView and loses authLayout, an unauthenticated user sees authLayout as the way in.
	 */
	private BroadcastReceiver updateAuthenticationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			User user = UserManager.getUser();
			finder.authView.setVisibility(user.isAuth() ? View.VISIBLE : View.GONE);
			finder.authLayout.setVisibility(user.isAuth() ? View.GONE : View.VISIBLE);
			finder.authLayout.setOnClickListener(MeFragment.this);
		}
	};

	/**
	 * Waits ten seconds (10 * 1000 ms) before reading the user again, so the label shows whatever
	 * location UserManager holds at that later time rather than at broadcast time.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getView().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (UserManager.getUser().loc_id == 0) {
						finder.locationView.setText("正在定位");
					}
					else {
						finder.locationView.setText(UserManager.getUser().loc_name);
					}
				}
			}, 10 * 1000);
		}
	};

	/**
	 * Both callbacks first clear the wait indicator started by the VIP click, then show a dialog;
	 * on error the server message is shown as is.
	 */
	private ActionListener<Void> upgradeUserListener = new ActionListener<Void>() {
		@Override
		public void onSuccess(Void data) {
			hideWaiting();
			TipDialog.create(getContext()).setTitle("申请VIP会员成功")
					.setContent("您的升级VIP会员申请已经发送成功，稍后有客服联系您，请耐心等待！")
					.setOkButtonTip("我知道了")
					.show();
		}

		@Override
		public void onError(int code, String message) {
			hideWaiting();
			TipDialog.create(getContext()).setTitle("申请VIP会员失败")
					.setContent(message)
					.show();
		}
	};

	private ActionListener<VersionInfo> checkVersionListener = new ActionListener<VersionInfo>() {
		@Override
		public void onSuccess(VersionInfo versionInfo) {
			hideWaiting();
			// Captured in a final local so the inner click listener can pass it to DownloadWindow
			// when the user accepts the upgrade.
			final String url = versionInfo.url;
			TipDialog.create(getContext()).setTitle("升级提示")
					.setContent(formatVersionInfo(versionInfo))
					.setContentGravity(Gravity.LEFT)
					.setOkButtonListener("马上升级", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DownloadWindow downloadWindow = new DownloadWindow(getContext(), url);
							downloadWindow.show(getView());
						}
					})
					.setCancelButtonTip("暂不升级")
					.show();
		}

		@Override
		public void onError(int code, String message) {
			hideWaiting();
			// Error code 0 is handled as "already on the latest version" and only toasts; any
			// other code shows the message in a dialog.
			if (code == 0) {
				toast("最新版本 1.0.78，无需更新");
			}
			else {
				TipDialog.create(getContext()).setTitle("加载版本信息失败").setContent(message).show();
			}
		}
	};

	private ActionListener<String> checkNotificationListener = new ActionListener<String>() {
		@Override
		public void onSuccess(String data) {
			hideWaiting();
			// The notice text is parsed with Html.fromHtml, so markup in the returned string is
			// rendered as styled text instead of shown raw.
			TipDialog.create(getContext()).setTitle("公告")
					.setContent(Html.fromHtml(data))
					.show();
		}

		@Override
		public void onError(int code, String message) {
			hideWaiting();
			TipDialog.create(getContext()).setTitle("加载公告信息失败").setContent(message).show();
		}
	};


	/**
	 * Builds the upgrade dialog body from the current version label, the latest versionName, the
	 * update time and a numbered change list.
	 */
	private String formatVersionInfo(VersionInfo versionInfo) {
		StringBuilder contentBuilder = new StringBuilder();
		contentBuilder.append("当前版本：1.0.78").append("\n");
		contentBuilder.append("最新版本：" + versionInfo.versionName).append("\n");
		contentBuilder.append("更新时间：" + versionInfo.time).append("\n");
		contentBuilder.append("更新内容：").append("\n");
		// The pipe is escaped because split takes a regex; trailing empty pieces are dropped, so a
		// log of "a|b|" yields two entries.
		String[] contentArray = versionInfo.log.split("\\|");
		// Items are numbered from 1 with a newline only between them, so a log of "a|b" becomes
		// "(1) a", a newline, then "(2) b", with no trailing newline.
		for (int i=0; i<contentArray.length; i++) {
			contentBuilder.append("(").append(i+1).append(") ")
					.append(contentArray[i]);
			if (i != contentArray.length - 1) {
				contentBuilder.append("\n");
			}
		}
		return contentBuilder.toString();
	}

}
