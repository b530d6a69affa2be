/*
 * Shows one published message, passed in as a PublishBoxHistory, with its route, time and content,
 * above two tabbed lists: users who visited it and nearby cars recommended when the last known
 * location matches the message's origin. onCreate restores the history from saved state or the
 * launching intent, and closes the screen when there is none. It then wires both adapters with
 * their load-more and click handlers and starts both loads. Results come back through the listener
 * fields, which change the lists the adapters share. Tapping an item fetches contact numbers and
 * either calls directly or offers a picker, and the tab indicator line is animated by rewriting
 * its LinearLayout params.
 */
package com.cyderia.ydt.common.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cyderia.core.MessageCore;
import com.cyderia.core.NearbyCore;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.core.listener.ListListener;
import com.cyderia.data.database.module.PublishBoxHistory;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.module.NearbyItem;
import com.cyderia.data.module.UserDetail;
import com.cyderia.data.module.UserInfo;
import com.cyderia.data.module.VisitedItem;
import com.cyderia.lib.util.MobileUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.CarAdapter;
import com.cyderia.ydt.common.adapter.PublishVisitedAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.LoadListView;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.soltevio.view.finder.AutoFind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@AutoFind
public class PublishVisitedActivity extends BaseActivity<PublishVisitedViewFinder> {

    /**
     * One key serves both the launch intent extra and the saved-instance bundle, so onCreate can
     * read the history from whichever source is present.
     */
    public static final String FIELD_PUBLISH_HISTORY = "publish_history_field";

    /**
     * Puts the history in as a Serializable extra under FIELD_PUBLISH_HISTORY; onCreate casts it
     * back to PublishBoxHistory.
     */
    public static void startActivity(Activity fromActivity, PublishBoxHistory history) {
        Intent intent = new Intent(fromActivity, PublishVisitedActivity.class);
        intent.putExtra(FIELD_PUBLISH_HISTORY, history);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_publish_visited;
    }

    /**
     * The message on screen; its id keys every visited-list query, and onSaveInstanceState writes
     * it back so it survives recreation.
     */
    private PublishBoxHistory history;
    /**
     * Backing list shared with visitedAdapter; the listeners clear and add to it in place and then
     * notify the adapter, so it must stay the same instance.
     */
    private List<VisitedItem> visitedList;
    private PublishVisitedAdapter visitedAdapter;

    /**
     * Backing list for recommendAdapter, changed in place by getNearbyListener in the same way as
     * visitedList.
     */
    private List<NearbyItem> recommendList;
    private CarAdapter recommendAdapter;

    @Auto
    public MessageCore messageCore;
    @Auto
    public NearbyCore nearbyCore;
    @Auto
    public UserCore userCore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is checked first, so the copy written by onSaveInstanceState wins over the
        // original intent after recreation.
        if (savedInstanceState != null) {
            history = (PublishBoxHistory) savedInstanceState.getSerializable(FIELD_PUBLISH_HISTORY);
        } else {
            history = (PublishBoxHistory) getIntent().getSerializableExtra(FIELD_PUBLISH_HISTORY);
        }

        // Every load below dereferences history, so without it the screen finishes instead of
        // showing empty fields.
        if (history == null) {
            finish();
            return;
        }

        setWhiteStatusBar();

        finder.titleView.setText("信息详情");
        finder.fromView.setText(MpcHelper.locIdToName(history.getFrom()));
        finder.toView.setText(MpcHelper.locIdToName(history.getTo()));
        // Put time is read as epoch milliseconds and shown to the minute in the device's default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        finder.timeView.setText(format.format(new Date(history.getPutTime())));
        finder.contentView.setText(history.getContent());

        // The selected state of the two tip views records which tab is current; showVisitedList
        // and showRecommendList use it to return early.
        finder.visitedTipView.setSelected(true);

        visitedList = new ArrayList<>();
        visitedAdapter = new PublishVisitedAdapter(this, visitedList);
        visitedAdapter.setListener(new PublishVisitedAdapter.OnPublishVisitedItemClickListener() {
            @Override
            public void onClickInfo(VisitedItem item) {
                // The waiting indicator stays until getUserInfoListener hides it on success or
                // error.
                showWaiting();
                userCore.getUserInfo(item.username, getUserInfoListener);
            }

            @Override
            public void onClickLocation(VisitedItem item) {
                // The track screen gets a UserDetail built from the visited item's own
                // coordinates, name and time, with no server lookup first.
                UserDetail detail = new UserDetail();
                detail.ylat = item.userylat;
                detail.xlng = item.userxlng;
                detail.username = item.username;
                detail.time = item.time;
                DriverTrackActivity.startActivity(PublishVisitedActivity.this, detail);
            }
        });
        finder.visitedListView.setAdapter(visitedAdapter);
        // Reaching the end of the list asks for the next page; onMoreSuccess and onError clear the
        // loading flag again.
        finder.visitedListView.setOnLoadListener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadVisitedMore();
            }
        });

        recommendList = new ArrayList<>();
        recommendAdapter = new CarAdapter(this, recommendList);
        recommendAdapter.setListener(new CarAdapter.OnCarItemClickListener() {
            @Override
            public void onClickInfo(NearbyItem item) {
                showWaiting();
                userCore.getUserDetail(item.ident, getUserDetailListener);
            }

            @Override
            public void onClickLocation(NearbyItem item) {
                // Recommended cars open the track screen by ident alone, unlike visited items,
                // which pass a built UserDetail.
                DriverTrackActivity.startActivity(PublishVisitedActivity.this, item.ident);
            }
        });
        finder.recommendListView.setAdapter(recommendAdapter);
        finder.recommendListView.setOnLoadListener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadRecommendMore();
            }
        });
        // A tap on the row itself opens driver info; the position indexes recommendList directly.
        finder.recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NearbyItem item = recommendList.get(position);
                DriverInfoActivity.startActivity(PublishVisitedActivity.this, item.ident);
            }
        });

        // Animate the tab indicator in once layout has measured the tab width
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // The handler runs when the main queue goes idle after the first layout, so
                // getWidth returns a measured tab width.
                final int tabLength = finder.visitedTipView.getWidth();
                // The line grows from 0 to half the tab width while leftMargin (tab - width) / 2
                // keeps it centred; for a 200px tab it ends 100px wide at margin 50.
                ValueAnimator lineAnimator = ValueAnimator.ofInt(0, tabLength / 2);
                lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) finder.tabLineView.getLayoutParams();
                        params.width = value;
                        params.leftMargin = (tabLength - params.width) / 2;
                        finder.tabLineView.setLayoutParams(params);
                    }
                });
                lineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                lineAnimator.setDuration(500);
                lineAnimator.start();

                // Returning false removes the handler, so this intro animation plays only once.
                return false;
            }
        });

        // Both requests start together; only loadVisited shows the waiting indicator.
        loadVisited();
        loadRecommend();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The history is stored before super so it is in the bundle that onCreate reads first on
        // recreation.
        outState.putSerializable(FIELD_PUBLISH_HISTORY, history);
        super.onSaveInstanceState(outState);
    }

    /**
     * First page of visitors; getMessageVisitedListener.onSuccess replaces the whole list.
     */
    private void loadVisited() {
        showWaiting();
        messageCore.getMessageVisited(history.getId(), getMessageVisitedListener);
    }

    /**
     * Next page, appended by onMoreSuccess; no waiting indicator is shown here.
     */
    private void loadVisitedMore() {
        messageCore.getMessageVisitedMore(history.getId(), getMessageVisitedListener);
    }

    /**
     * Recommendations load only when the cached last location is valid and its looked-up id equals
     * the message's origin, with a county origin first replaced by its parent location; otherwise
     * the recommend list stays empty.
     */
    private void loadRecommend() {
        LocationMessage msg = LastData.getLocationMessage();
        if (msg != null && msg.isValid()) {
            String name = msg.getLocName();
            int loc = MpcHelper.locNameToId(name);
            int oldLoc = history.getFrom();
            if (MpcHelper.isCounty(oldLoc)) {
                oldLoc = MpcHelper.getParentLoc(oldLoc);
            }

            if (loc == oldLoc) {
                nearbyCore.getNearbyCar(100, 0, 0, 0,
                                        loc, msg, getNearbyListener);
            }
        }
    }

    /**
     * Takes no query arguments; results go to onMoreSuccess, which appends to recommendList.
     */
    private void loadRecommendMore() {
        nearbyCore.getNearbyMore(getNearbyListener);
    }

    /**
     * Shared by the first load and load-more: onSuccess replaces the list, onMoreSuccess appends,
     * and onRefreshSuccess does nothing.
     */
    private ListListener<VisitedItem> getMessageVisitedListener = new ListListener<VisitedItem>() {
        @Override
        public void onSuccess(List<VisitedItem> dataList) {
            hideWaiting();

            visitedList.clear();
            visitedList.addAll(dataList);
            visitedAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRefreshSuccess(List<VisitedItem> dataList) {
        }

        @Override
        public void onMoreSuccess(List<VisitedItem> dataList) {
            hideWaiting();
            visitedList.addAll(dataList);
            visitedAdapter.notifyDataSetChanged();
            finder.visitedListView.setLoading(false);
        }

        // Clearing the loading flag on failure lets a later scroll retry load-more; the server
        // message is shown in a dialog.
        @Override
        public void onError(int code, String message) {
            hideWaiting();
            finder.visitedListView.setLoading(false);

            TipDialog.create(PublishVisitedActivity.this)
                    .setTitle("获取访问列表失败")
                    .setContent(message)
                    .show();
        }
    };

    /**
     * Mirrors the visited listener but never touches the waiting indicator and reports errors only
     * to standard error, with no dialog.
     */
    private ListListener<NearbyItem> getNearbyListener = new ListListener<NearbyItem>() {
        @Override
        public void onSuccess(List<NearbyItem> dataList) {
            recommendList.clear();
            recommendList.addAll(dataList);
            recommendAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRefreshSuccess(List<NearbyItem> dataList) {
        }

        @Override
        public void onMoreSuccess(List<NearbyItem> dataList) {
            recommendList.addAll(dataList);
            recommendAdapter.notifyDataSetChanged();
            finder.recommendListView.setLoading(false);
        }

        @Override
        public void onError(int code, String message) {
            finder.recommendListView.setLoading(false);
            System.err.println("加载推荐司机失败：" + message);
        }
    };

    /**
     * Merges tel1 and mobile: no usable number does nothing, one number is called at once, and
     * several open a picker anchored to the content root.
     */
    private ActionListener<UserInfo> getUserInfoListener = new ActionListener<UserInfo>() {
        @Override
        public void onSuccess(UserInfo data) {
            hideWaiting();

            List<String> contactList = formatContact(data.tel1, data.mobile);
            // The indicator is already hidden, so an empty result ends silently.
            if (contactList.size() == 0) {
                return;
            }

            if (contactList.size() == 1) {
                Utils.callMobile(PublishVisitedActivity.this, contactList.get(0));
            } else {
                ListOptionWindow window = new ListOptionWindow(PublishVisitedActivity.this, "联系用户", contactList);
                window.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
                    @Override
                    public void onListOptionItemSelected(int position, String text) {
                        Utils.callMobile(PublishVisitedActivity.this, text);
                    }
                });
                window.showBottom(findViewById(android.R.id.content));
            }
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(PublishVisitedActivity.this)
                    .setTitle("获取联系方式失败")
                    .setContent(message)
                    .show();
        }
    };

    /**
     * Only the driver's mobile field is used, and the picker opens even when it holds a single
     * number.
     */
    private ActionListener<UserDetail> getUserDetailListener = new ActionListener<UserDetail>() {
        @Override
        public void onSuccess(UserDetail detail) {
            hideWaiting();
            List<String> contactList = formatContact(null, detail.mobile);
            if (contactList.size() == 0) {
                return;
            }

            // The picker title is the driver's username followed by a fixed suffix.
            ListOptionWindow window = new ListOptionWindow(PublishVisitedActivity.this, detail.username + " 师傅", contactList);
            window.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
                @Override
                public void onListOptionItemSelected(int position, String text) {
                    Utils.callMobile(PublishVisitedActivity.this, text);
                }
            });
            window.showBottom(findViewById(android.R.id.content));
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(PublishVisitedActivity.this)
                    .setTitle("获取联系方式失败")
                    .setContent(message)
                    .show();
        }
    };

    /**
     * Splits each non-empty input with MobileUtil.filterMobiles and keeps only entries longer than
     * six characters, so a five-character entry is dropped. The HashSet removes a number that
     * appears in both fields, and the returned order follows the set's iteration, not the input
     * order. Null or empty inputs add nothing, and the result can be an empty list.
     */
    public List<String> formatContact(String tel1, String mobile) {
        Set<String> contactSet = new HashSet<>();

        if (tel1 != null && !tel1.isEmpty()) {
            String[] tels = MobileUtil.filterMobiles(tel1);
            for (String tel : tels) {
                if (tel.length() > 6) {
                    contactSet.add(tel);
                }
            }
        }

        if (mobile != null && !mobile.isEmpty()) {
            String[] mobiles = MobileUtil.filterMobiles(mobile);
            for (String ss : mobiles) {
                if (ss.length() > 6) {
                    contactSet.add(ss);
                }
            }
        }

        List<String> list = new ArrayList<String>();
        for (String ss : contactSet) {
            list.add(ss);
        }

        return list;
    }

    /**
     * Returns if the visited tab is already current; otherwise it slides the line back to the
     * centre of the first tab, e.g. 200px tab and 100px line give margin 50.
     */
    public void showVisitedList(View v) {
        if (finder.visitedTipView.isSelected()) {
            return;
        }

        // Only leftMargin changes here; the line keeps the width set by the intro animation.
        LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) finder.tabLineView.getLayoutParams();
        int start = params0.leftMargin;
        int end = (finder.visitedTipView.getWidth() - params0.width) / 2;
        ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) finder.tabLineView.getLayoutParams();
                params.leftMargin = value;
                finder.tabLineView.setLayoutParams(params);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Selection and list visibility switch only when the slide ends, so until then the
                // old tab still counts as selected.
                finder.visitedTipView.setSelected(true);
                finder.visitedListView.setVisibility(View.VISIBLE);

                finder.recommendTipView.setSelected(false);
                finder.recommendListView.setVisibility(View.GONE);
            }
        });
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(300);
        anim.start();
    }

    public void showRecommendList(View v) {
        if (finder.recommendTipView.isSelected()) {
            return;
        }

        // The line's current margin is the start point, so the slide begins from wherever the line
        // is now.
        LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) finder.tabLineView.getLayoutParams();
        int start = params0.leftMargin;
        // Moves the line to the centre of the second tab (one tab width right of the first), e.g.
        // margin 50 to 250 for 200px tabs. showVisitedList moves it back to the centre of the first tab.
        int tabWidth = finder.visitedTipView.getWidth();
        int end = tabWidth + (tabWidth - params0.width) / 2;
        ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) finder.tabLineView.getLayoutParams();
                params.leftMargin = value;
                finder.tabLineView.setLayoutParams(params);
            }
        });
        // The end-of-slide swap mirrors showVisitedList: the recommend tip becomes selected and
        // only its list stays visible.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finder.visitedTipView.setSelected(false);
                finder.visitedListView.setVisibility(View.GONE);

                finder.recommendTipView.setSelected(true);
                finder.recommendListView.setVisibility(View.VISIBLE);
            }
        });
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(300);
        anim.start();
    }
}
