/*
 * Hosts a freight search screen that turns the chosen origin, destination, keywords and tab into a
 * SearchCore query and renders the results in a scrollable list. Filter popups, keyword chips from
 * the adapter, tab clicks and the service connecting all end in search(). searchListener then
 * replaces, appends or prepends the shared dataList that SearchAdapter draws. While auto refresh
 * is on, touches pause it and new items arriving while the list is scrolled down are held in
 * refreshList until the top is reached. Tapping an item's call action fetches the message, dials
 * its first mobile number and saves a browse record.
 */
package com.cyderia.ydt.common.fragment;

import android.animation.ValueAnimator;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.cyderia.core.MessageCore;
import com.cyderia.core.RecordCore;
import com.cyderia.core.SearchCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.core.listener.SearchListListener;
import com.cyderia.data.database.module.BrowseRecord;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.MessageInfo;
import com.cyderia.data.module.SearchItem;
import com.cyderia.data.module.User;
import com.cyderia.lib.util.MobileUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.BrowseActivity;
import com.cyderia.ydt.common.activity.MessageActivity;
import com.cyderia.ydt.common.adapter.SearchAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.helper.ViewHelper;
import com.cyderia.ydt.common.view.LoadScrollView;
import com.cyderia.ydt.common.view.ToggleButton;
import com.cyderia.ydt.common.window.BoxKeyWindow;
import com.cyderia.ydt.common.window.DockWindow;
import com.cyderia.ydt.common.window.LocationWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
@AutoFind
public class SearchBoxFragment extends BaseFragment<SearchBoxViewFinder> implements View.OnClickListener, ToggleButton.OnToggleChanged {
    /**
     * The selected tab index picks the entry at the same index here, and that entry is passed to
     * searchCore.search as the type.
     */
    private static final int[] TYPES = {2, 4, 4, 5};

    /**
     * Popups are created on first use and then reused, so their listeners are set only once.
     */
    private DockWindow fromWindow;
    private LocationWindow toWindow;
    private BoxKeyWindow keyWindow;

    /**
     * Sizes tabs and both tab loops, and divides the screen width for the tab underline.
     */
    private final int tabNumber = 4;
    private View[] tabs;
    /**
     * search() and showFromWindow read only the first origin id.
     */
    private List<Integer> fromList;
    private List<Integer> toList;
    /**
     * The same instance is handed to SearchAdapter and is only changed in place with clear/addAll,
     * never reassigned.
     */
    private List<String> keyList;
    /**
     * Keywords saved before a keyword tap, so goLastKey can restore them.
     */
    private List<String> lastKeyList;

    /**
     * Backing list of the adapter; it is trimmed to 50 items on refresh.
     */
    private List<SearchItem> dataList;
    /**
     * New refresh results that arrived while the list was not scrolled to the top, newest first.
     */
    private List<SearchItem> refreshList;

    private SearchAdapter adapter;
    private ValueAnimator tabLineAnimator;
    private SoundPool soundPool;

    private int type;
    /**
     * -1 means the tip sound is not loaded, and playSound then does nothing.
     */
    private int soundId = -1;
    private GetMessageListener getMessageListener;

    /**
     * Refresh results that arrive while this is true are dropped.
     */
    private boolean isTouch; // 触摸标识
    /**
     * Mirrors the toggle; every start or cancel of auto refresh checks it first.
     */
    private boolean autoRefresh;

    @Auto
    public SearchCore searchCore;
    @Auto
    public RecordCore recordCore;

    @Auto
    public MessageCore messageCore;

    public SearchBoxFragment() {
        tabs = new View[tabNumber];
        fromList = new ArrayList<>();
        toList = new ArrayList<>();
        keyList = new ArrayList<>();
        lastKeyList = new ArrayList<>();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_search_box;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        finder.fromView.setOnClickListener(this);
        finder.toView.setOnClickListener(this);
        finder.keyView.setOnClickListener(this);

        finder.autoRefreshView.setOnToggleChanged(this);
        // The toggle starts on, and autoRefresh is set to match, because setToggleOn is not relied
        // on to call onToggle.
        finder.autoRefreshView.setToggleOn();
        autoRefresh = true;

        finder.soundView.setOnClickListener(this);
        finder.soundView.setSelected(true);
        finder.recordButton.setOnClickListener(this);
        finder.clearKeyButton.setOnClickListener(this);
        finder.keyBackView.setOnClickListener(this);
        finder.topView.setOnClickListener(this);
        // initFrom and initTabs must run before any search, because search() reads fromList and
        // type.
        initFrom();
        initTabs();
        initTabLineView();
        initListView();
        initSound();
    }

    @Override
    public void serviceConnected() {
        super.serviceConnected();
        // 每次都刷新界面
        search();

        if (autoRefresh) {
            searchCore.autoRefresh(searchListener);
        }
    }

    @Override
    public void serviceDisconnected() {
        super.serviceDisconnected();

        // 断开服务取消自动刷新
        if (autoRefresh) {
            searchCore.cancelRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels auto refresh before the view goes, so its callbacks stop reaching the views.
        if (autoRefresh) {
            searchCore.cancelRefresh();
        }
        if (soundPool != null) {
            soundPool.release();
            // Nulled after release so that playSound skips a released pool.
            soundPool = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onShow() {
        // Only when the scroll offset reads 0, scrolls to the top again after 50 ms, after the
        // view has been laid out.
        if (finder != null && finder.scrollView != null
                && finder.scrollView.getScrollsY() == 0) {
            finder.scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finder.scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 50);
        }

        // Lets the adapter pick up a font size that may have changed while the screen was hidden.
        if (adapter != null) {
            adapter.resetFontSize();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.from_view:
                showFromWindow();
                break;
            case R.id.to_view:
                showToWindow();
                break;
            case R.id.key_view:
                showKeyWindow();
                break;
            case R.id.sound_view:
                // The selected state of soundView is the sound-on flag that onRefreshSuccess
                // reads.
                if (finder.soundView.isSelected()) {
                    finder.soundView.setSelected(false);
                } else {
                    finder.soundView.setSelected(true);
                }
                break;
            case R.id.record_button:
                go(BrowseActivity.class);
                break;
            case R.id.clear_key_button:
                clearKey();
                break;
            case R.id.key_back_view:
                goLastKey();
                break;
            case R.id.top_view:
                finder.scrollView.fullScroll(ScrollView.FOCUS_UP);
                break;
        }
    }

    @Override
    public void onToggle(boolean on) {
        // Starts or stops the core's refresh and tells the user which one happened.
        autoRefresh = on;
        if (autoRefresh) {
            searchCore.autoRefresh(searchListener);
            toast("已开启自动刷新");
        } else {
            searchCore.cancelRefresh();
            toast("已停止自动刷新");
        }
    }

    /**
     * Builds the query from the current state. The origin is sent only when it differs from the
     * user's msgloc and its parent is not msgloc. Destinations are not sent as locations: each is
     * added as a keyword made of "*" and the location name, and the destination list is passed
     * empty.
     */
    public void search() {
        List<Integer> newFromList = new ArrayList<>();
        if (fromList.size() > 0) {
            int from = fromList.get(0), loc = UserManager.getUser().msgloc;
            // Either match leaves newFromList empty, so the query is sent with no origin.
            if (from != loc && MpcHelper.getParentLoc(from) != loc) {
                newFromList.add(from);
            }
        }

        List<Integer> newToList = new ArrayList<>();

        // A copy, so the "*" entries never reach keyList or the adapter.
        List<String> newKeyList = new ArrayList<>(keyList);
        for (int i = 0; i < toList.size(); i++) {
            newKeyList.add("*" + MpcHelper.locIdToName(toList.get(i), 1));
        }
        searchCore.search(type, newFromList, newToList, newKeyList, searchListener);
    }

    /**
     * 初始化出发地
     */
    private void initFrom() {
        // The starting origin is the user's msgloc, raised to its parent when it is a county.
        User user = UserManager.getUser();
        int locId = user.msgloc;
        if (MpcHelper.isCounty(locId)) {
            locId = MpcHelper.getParentLoc(locId);
        }
        fromList.add(locId);
        updateFromView();
    }

    /**
     * 初始化标签
     */
    private void initTabs() {
        tabs[0] = finder.typeView;
        // The first tab starts selected, and type starts as TYPES[0].
        tabs[0].setSelected(true);
        this.type = TYPES[0];

        tabs[1] = finder.type1View;
        tabs[2] = finder.type2View;
        tabs[3] = finder.type3View;

        // 绑定事件
        for (int i = 0; i < tabNumber; i++) {
            // The tag holds the tab index, which tabClickListener reads back as newSelect.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(tabClickListener);
        }
    }

    /**
     * 初始化标签线条
     */
    private void initTabLineView() {
        ViewHelper.ScreenSize screenSize = ViewHelper.getScreenSize(getContext());
        // Example for a 1080 px screen: 1080/4 = 270, minus 270/4 = 67 gives a 203 px line with a
        // left margin of 203/4/2 = 25 px.
        int tabLineWidth = screenSize.getWidth() / tabNumber;
        tabLineWidth -= tabLineWidth / 4;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) finder.tabLineView.getLayoutParams();
        layoutParams.width = tabLineWidth;
        layoutParams.leftMargin = tabLineWidth / 4 / 2;
        finder.tabLineView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        refreshList = new ArrayList<>();
        dataList = new ArrayList<>();
        // dataList and keyList are passed by reference, so later in-place changes to them reach
        // the adapter after notifyDataSetChanged.
        adapter = new SearchAdapter(getContext(), dataList, keyList);

        // The adapter's special mode is turned on only for this one usersite value.
        if (UserManager.getUser().usersite == 40332) {
            adapter.setSpecial(true);
        }

        adapter.setOnItemCallListener(new SearchAdapter.OnItemCallListener() {
            @Override
            public void onItemCall(SearchItem item) {
                // The waiting indicator is hidden again by GetMessageListener on both success and
                // error.
                showWaiting();
                getMessage(item);
            }

            @Override
            public void onItemKey(String key) {
                // Saves the current keywords before replacing them with the tapped one, so the key
                // back view can undo the replacement.
                lastKeyList.clear();
                lastKeyList.addAll(keyList);
                keyList.clear();
                keyList.add(key);
                updateKeyView();
                search();
                finder.keyBackView.setVisibility(View.VISIBLE);
            }
        });
        finder.listView.setAdapter(adapter);

        finder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions line up with dataList because the adapter is built on that list.
                SearchItem item = dataList.get(position);
                MessageActivity.startActivity(getActivity(), item);
            }
        });

        finder.scrollView.setOnScrollListener(new LoadScrollView.OnScrollListener() {
            @Override
            public void onScrollTop() {

            }

            @Override
            public void onScrollBottom() {
                // Loads the next page; onMoreSuccess and onError pass true to setCallScrollBottom
                // when the load ends.
                searchCore.searchMore(searchListener);
            }

            @Override
            public void onScrollChange() {
                // The scroll-to-top button shows only when the list is scrolled away from the top.
                finder.topView.setVisibility(finder.scrollView.isScrolledTop() ? View.GONE : View.VISIBLE);
            }
        });

        finder.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Auto refresh is paused while the finger moves and restarted on release
                        // or cancel, so refreshed items don't shift rows under the finger.
                        if (autoRefresh) {
                            searchCore.cancelRefresh();
                            System.err.println("停止刷新");
                        }
                        isTouch = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (autoRefresh) {
                            searchCore.autoRefresh(searchListener);
                            System.err.println("启动刷新");
                        }
                        isTouch = false;
                        break;
                }
                // Returns false, so the scroll view still handles the touch itself.
                return false;
            }
        });
    }

    /**
     * 移动标签线条
     */
    private void moveTabLine(int oldIndex, int newIndex) {
        // end() moves a running animation to its final margin before the new one starts from the
        // computed start.
        if (tabLineAnimator != null) {
            tabLineAnimator.end();
            tabLineAnimator.cancel();
        }
        // Each tab is typeView's width wide, and the line sits half a quarter-width inside it.
        // With a 270 px tab, moving from tab 0 to tab 2 runs from 33 to 573 px over 270 ms. When
        // no tab was selected, oldIndex is -1 and the start lies left of the first tab.
        final int start = finder.typeView.getWidth() * oldIndex + finder.typeView.getWidth() / 4 / 2;
        final int end = finder.typeView.getWidth() * newIndex + finder.typeView.getWidth() / 4 / 2;
        tabLineAnimator = ValueAnimator.ofInt(start, end);
        tabLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int left = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) finder.tabLineView.
                        getLayoutParams();

                layoutParams.leftMargin = left;
                finder.tabLineView.setLayoutParams(layoutParams);
            }
        });

        // The duration is half the pixel distance, so moving to the same tab takes 0 ms.
        tabLineAnimator.setDuration(Math.abs(start - end) / 2);
        tabLineAnimator.start();
    }

    /**
     * 显示出发地窗口
     */
    private void showFromWindow() {
        if (fromWindow == null) {
            fromWindow = new DockWindow(getContext());
            // Uses 0 when the list is empty; choosing dock 0 later clears the origin.
            fromWindow.setSelectedDock(fromList.size() != 0 ? fromList.get(0) : 0);
            fromWindow.setOnDockSelectedListener(new DockWindow.OnDockSelectedListener() {
                @Override
                public void onDockSelected(int dock, String name) {
                    fromList.clear();
                    // A dock of 0 leaves fromList empty, and updateFromView then shows the
                    // fallback label.
                    if (dock != 0) {
                        fromList.add(dock);
                    }
                    updateFromView();
                    search();
                }
            });
            fromWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clears the highlight that showFromWindow set when it opened.
                    finder.fromView.setSelected(false);
                }
            });
        }
        fromWindow.showAsDropDown(finder.titleLayout);
        finder.fromView.setSelected(true);
    }

    /**
     * 显示目的地窗口
     */
    private void showToWindow() {
        if (toWindow == null) {
            toWindow = new LocationWindow(getContext(), 2);
            // Same rule as the origin: 0 both means no preselection and, when picked, clears
            // toList.
            toWindow.setSelectedLocation(toList.size() != 0 ? toList.get(0) : 0);
            toWindow.setOnLocationSelectedListener(new LocationWindow.OnLocationSelectedListener() {
                @Override
                public void onLocationSelected(LocationItem locationItem) {
                    toList.clear();
                    if (locationItem.id != 0) {
                        toList.add(locationItem.id);
                    }
                    updateToView();
                    search();
                }
            });
            toWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finder.toView.setSelected(false);
                }
            });
        }
        toWindow.showAsDropDown(finder.lineView);
        finder.toView.setSelected(true);
    }

    /**
     * 显示关键字窗口
     */
    private void showKeyWindow() {
        if (keyWindow == null) {
            keyWindow = new BoxKeyWindow(getContext());
            keyWindow.setOnKeySelectedListener(new BoxKeyWindow.OnKeySelectedListener() {
                @Override
                public void onKeySelected(List<String> selectedList) {
                    // Replaces all keywords with the window's selection, which may be empty.
                    keyList.clear();
                    keyList.addAll(selectedList);
                    updateKeyView();
                    search();
                }
            });
            keyWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finder.keyView.setSelected(false);
                }
            });
        }
        keyWindow.showAsDropDown(finder.lineView);
        finder.keyView.setSelected(true);
    }

    /**
     * 清空关键字
     */
    private void clearKey() {
        keyList.clear();
        updateKeyView();
        search();
    }

    /**
     * 返回上一个关键字
     */
    private void goLastKey() {
        // Restores the keywords saved by onItemKey and empties the saved list, so the undo works
        // only once.
        keyList.clear();
        keyList.addAll(lastKeyList);
        lastKeyList.clear();

        updateKeyView();
        search();
        finder.keyBackView.setVisibility(View.GONE);
    }

    private void updateFromView() {
        // An empty origin list gives an empty string, which falls back to the label.
        String from = formatLocation(fromList);
        if (from.length() == 0) {
            finder.fromView.setText("全国");
        } else {
            finder.fromView.setText(from);
        }
    }

    private void updateToView() {
        String to = formatLocation(toList);
        if (to.length() == 0) {
            finder.toView.setText("");
        } else {
            finder.toView.setText(to);
        }
    }

    private void updateKeyView() {
        String key = formatKey(keyList);
        if (key.length() == 0) {
            finder.keyView.setText("");
        } else {
            finder.keyView.setText(key);
        }
    }

    /**
     * Joins the level-1 names of the ids with single spaces and returns "" for an empty list.
     */
    private String formatLocation(List<Integer> locationList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < locationList.size(); i++) {
            builder.append(MpcHelper.locIdToName(locationList.get(i), 1));
            if (i != locationList.size() - 1) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * Joins the keywords with single spaces and returns "" for an empty list.
     */
    private String formatKey(List<String> keyList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keyList.size(); i++) {
            builder.append(keyList.get(i));
            if (i != keyList.size() - 1) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * 请求消息详情
     */
    private void getMessage(SearchItem item) {
        // One listener is created lazily and reused, and its item is set before each request.
        if (getMessageListener == null) {
            getMessageListener = new GetMessageListener();
        }
        getMessageListener.setItem(item);
        messageCore.getMessage(item, getMessageListener);
    }

    private BrowseRecord createRecord(SearchItem item, MessageInfo info) {
        BrowseRecord record = new BrowseRecord();
        record.setId(item.id);
        record.setUser(info.user);
        record.setUserIdentity(info.photoident);
        record.setBrowseTime(System.currentTimeMillis());
        // The whole search item is stored as a fastjson string, next to the message fields copied
        // from info.
        record.setItem(JSON.toJSONString(item));
        return record;
    }

    /**************************** 提示音 ***************************/
    private void initSound() {
        try {
            // API 21 and up use SoundPool.Builder, older versions use the stream-type constructor,
            // both with a single stream.
            if (Build.VERSION.SDK_INT >= 21) {
                soundPool = new SoundPool.Builder().setMaxStreams(1).build();
            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            AssetFileDescriptor afd = getContext().getAssets().openFd("tip.mp3");
            soundId = soundPool.load(afd, 1);
            afd.close();
        } catch (Exception e) {
            // On any failure soundId stays -1, so playSound stays silent.
            e.printStackTrace();
        }
    }

    private void playSound() {
        if (soundPool != null && soundId != -1) {
            // Plays at full volume on both channels with no loop at normal rate.
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // oldSelect stays -1 if no tab is selected; moveTabLine receives that value.
            int oldSelect = -1;
            for (int i = 0; i < tabNumber; i++) {
                if (tabs[i].isSelected()) {
                    oldSelect = i;
                    break;
                }
            }
            int newSelect = (int) v.getTag();

            for (int i = 0; i < tabNumber; i++) {
                tabs[i].setSelected(i == newSelect);
            }

            moveTabLine(oldSelect, newSelect);

            // The new type takes effect at once in the query that search() sends.
            type = TYPES[newSelect];
            search();
        }
    };

    private SearchListListener<SearchItem> searchListener = new SearchListListener<SearchItem>() {
        @Override
        public void onSuccess(List<SearchItem> dataList, int count) {
            finder.totalView.setText("共" + count + "条");
            SearchBoxFragment.this.dataList.clear();
            SearchBoxFragment.this.dataList.addAll(dataList);
            adapter.notifyDataSetChanged();
            if (dataList.size() > 0) {
                finder.listView.setSelection(0);
            }
            // The load-more hint is shown only when the page has at least 6 items.
            finder.loadTipView.setVisibility(dataList.size() < 6 ? View.GONE : View.VISIBLE);
            finder.scrollView.fullScroll(ScrollView.FOCUS_UP);
        }

        @Override
        public void onRefreshSuccess(List<SearchItem> dataList, int count) {
            // The sound plays for any non-empty refresh while sound is on, even when the results
            // are then dropped because of a touch.
            if (dataList.size() > 0 && finder.soundView.isSelected()) {
                playSound();
            }
            if (!isTouch) {
                // The scroll view stays disabled while new results are held back, and is enabled
                // again only after a refresh arrives with the list at the top.
                finder.scrollView.setEnabled(false);
                finder.totalView.setText("共" + count + "条");
                if (!finder.scrollView.isScrolledTop()) {
                    // Not at the top: newer batches go in front of older held ones, so the visible
                    // rows don't move.
                    refreshList.addAll(0, dataList);
                } else {
                    if (refreshList.size() > 0) {
                        // Held items are older than this batch, so they are appended after it
                        // before the whole block is put at the head of the list.
                        dataList.addAll(refreshList);
                        refreshList.clear();
                    }
                    SearchBoxFragment.this.dataList.addAll(0, dataList);
                    // 如果过多就删除
                    if (SearchBoxFragment.this.dataList.size() > 50) {
                        // Trims from the end down to 50. Example: 45 shown, 3 new and 4 held gives
                        // 52, so indexes 51 and 50 are removed.
                        for (int i = SearchBoxFragment.this.dataList.size() - 1; i >= 50; i--) {
                            SearchBoxFragment.this.dataList.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Unlike the other handlers, this uses the total count rather than the batch
                    // size to decide on the hint.
                    finder.loadTipView.setVisibility(count < 6 ? View.GONE : View.VISIBLE);
                    finder.scrollView.setEnabled(true);
                }
            }
        }

        @Override
        public void onMoreSuccess(List<SearchItem> dataList, int count) {
            finder.totalView.setText("共" + count + "条");
            // A further page is appended at the end; an empty page only shows a toast.
            SearchBoxFragment.this.dataList.addAll(dataList);
            adapter.notifyDataSetChanged();
            if (dataList.size() == 0) {
                toast("没有更多数据了");
            }
            finder.loadTipView.setVisibility(dataList.size() < 6 ? View.GONE : View.VISIBLE);
            finder.scrollView.setCallScrollBottom(true);
        }

        @Override
        public void onError(int code, String message) {
            // On failure the hint follows the size of the list already shown.
            finder.loadTipView.setVisibility(SearchBoxFragment.this.dataList.size() < 6 ? View.GONE : View.VISIBLE);
            finder.scrollView.setCallScrollBottom(true);
        }
    };

    private ActionListener<Void> addRecordListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            // The record result is only logged; nothing on screen changes.
            System.err.println("添加记录成功");
        }

        @Override
        public void onError(int code, String message) {
            System.err.println("添加记录失败 : " + message);
        }
    };

    /**
     * Carries the tapped item across the async getMessage call, so the browse record can pair it
     * with the returned MessageInfo.
     */
    public class GetMessageListener implements ActionListener<MessageInfo> {
        private SearchItem item;

        public void setItem(SearchItem item) {
            this.item = item;
        }

        @Override
        public void onSuccess(MessageInfo data) {
            hideWaiting();
            String[] mobiles = MobileUtil.filterMobiles(data.tel);
            // Dials only the first mobile number found in the message's tel field, and saves a
            // record with that number. If no number is found, it only hides the waiting indicator.
            if (mobiles.length > 0) {
                Utils.callMobile(getContext(), mobiles[0]);
                BrowseRecord record = createRecord(item, data);
                record.setMobile(mobiles[0]);
                recordCore.addRecord(record, addRecordListener);
            }
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            // The error text is rendered as HTML inside the dialog.
            TipDialog.create(getContext())
                    .setTitle("获取货主联系方式失败")
                    .setContent(Html.fromHtml(message))
                    .show();
        }
    }
}
