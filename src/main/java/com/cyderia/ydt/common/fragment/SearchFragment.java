/*
 * Drives a search screen whose filters are three lists: origin location ids, destination location
 * ids and keywords. Each change to them re-runs a query on SearchCore, and the results fill a
 * paged list through SearchAdapter. The filters start from a RouteCondition in the arguments,
 * which hides the filter bar, or else from the user's location. They are then changed through
 * three drop-down windows, a keyword tap inside a row, or a parsed recognition result. When
 * results come back short and nearby mode is on, a second SearchCore queries neighbouring
 * locations and appends its rows after a blank marker item, whose position controls a tip view.
 * Tapping a row's call action fetches contact numbers, dials the chosen one and stores a browse
 * record.
 */
package com.cyderia.ydt.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.cyderia.core.MessageCore;
import com.cyderia.core.RecordCore;
import com.cyderia.core.SearchCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.core.listener.SearchListListener;
import com.cyderia.data.database.module.BrowseRecord;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.LastData;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.MessageInfo;
import com.cyderia.data.module.RecognizeParseResult;
import com.cyderia.data.module.RouteCondition;
import com.cyderia.data.module.SearchItem;
import com.cyderia.data.module.User;
import com.cyderia.lib.util.MobileUtil;
import com.cyderia.lib.util.Utils;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.BrowseActivity;
import com.cyderia.ydt.common.activity.MessageActivity;
import com.cyderia.ydt.common.adapter.SearchAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.LoadListView;
import com.cyderia.ydt.common.window.KeyWindow;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.cyderia.ydt.common.window.LocationWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class SearchFragment extends BaseFragment<SearchViewFinder> implements View.OnClickListener{
    /**
     * Argument key for a Serializable RouteCondition. When it is present, the filters are preset
     * from it and the title, origin and destination bars are hidden.
     */
    public static final String FIELD_CONDITION = "condition_field";
    /**
     * Argument key for a boolean that enables the fallback nearby search. If the key is missing,
     * getBoolean yields false.
     */
    public static final String FIELD_OPEN_NEARBY = "open_nearby_field";

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_search;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreateView, so the filter lists are already filled
        // when onActivityCreated builds the views and runs the first search. Only the ids of the
        // LocationItems are kept, because SearchCore takes id lists.
        if(getArguments() != null){
            if(getArguments().getSerializable(FIELD_CONDITION) != null){
                condition = (RouteCondition) getArguments().getSerializable(FIELD_CONDITION);
                for (LocationItem item : condition.getFromList()){
                    fromList.add(item.id);
                }
                for (LocationItem item : condition.getToList()){
                    toList.add(item.id);
                }
                keyList.addAll(condition.getKeyList());
            }
            openNearby = getArguments().getBoolean(FIELD_OPEN_NEARBY);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        finder.recordButton.setOnClickListener(this);
        finder.keyBackView.setOnClickListener(this);

        // In condition mode, the origin and destination labels are never set, since their layouts
        // are hidden. Otherwise the origin comes from the user's location and the destination
        // starts empty.
        if(condition != null){
            initCondition();
        }else{
            initFrom();
            initTo();
        }

        // The first search runs last, after initListView has created dataList and the adapter that
        // searchListener writes into.
        initTabs();
        initListView();
        search();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.record_button:
                go(BrowseActivity.class);
                break;
            case R.id.key_back_view:
                goLastKey();
                break;
        }
    }

    /**
     * searchCore serves the main query, its paging and pull-to-refresh. nearbySearchCore is
     * non-null only while nearby results are the active paging source: startSearchNearby sets it
     * and searchListener.onSuccess clears it.
     */
    @Auto
    public SearchCore searchCore;
    public SearchCore nearbySearchCore;

    @Auto
    public MessageCore messageCore;

    @Auto
    public RecordCore recordCore;

    private RouteCondition condition;

    /**
     * Sizes the tabs array and bounds both loops over it. Indices 0, 1 and 2 map to the origin,
     * destination and keyword layouts in initTabs and tabClickListener.
     */
    private final int tabNumber = 3;
    private View[] tabs = new View[tabNumber];

    /**
     * Location id filters. An empty list is shown with the default label, and the location windows
     * never add an id of 0.
     */
    private List<Integer> fromList = new ArrayList<>();
    private List<Integer> toList = new ArrayList<>();
    private List<String> keyList = new ArrayList<>();
    /**
     * Holds the keywords that were in force before a keyword tap inside a row, so that goLastKey
     * can restore them.
     */
    private List<String> lastKeyList = new ArrayList<>();

    private LocationWindow fromWindow;
    private LocationWindow toWindow;
    private KeyWindow keyWindow;

    private boolean openNearby;
    /**
     * Index in dataList of the first item whose id is 0, meaning the marker placed before nearby
     * results, or -1 when there is none.
     */
    private int tipItemPosition;

    /**
     * Sends the current three lists to searchCore. The answer arrives in searchListener.onSuccess
     * or onError, and both of them stop the spinner started here.
     */
    private void search(){
        searchCore.search(
                2,
                fromList,
                toList,
                keyList,
                searchListener);
        finder.refreshLayout.setRefreshing(true);
    }

    /**
     * Condition mode leaves only the keyword tab visible, so only its label needs setting.
     */
    private void initCondition(){
        finder.titleLayout.setVisibility(View.GONE);
        finder.fromLayout.setVisibility(View.GONE);
        finder.toLayout.setVisibility(View.GONE);
        updateKeyView();
    }

    /**
     * Resolves the starting origin through a fallback chain: the user's loc_id, then the id of the
     * last stored location name, then msgloc, raised to its parent when it is a county. The final
     * value is added whatever it turns out to be.
     */
    private void initFrom(){
        User user = UserManager.getUser();
        int locationId = user.loc_id;
        if(locationId == 0){
            LocationMessage locationMessage = LastData.getLocationMessage();
            if(locationMessage != null){
                locationId = MpcHelper.locNameToId(locationMessage.getLocName());
            }
            if(locationId == 0){
                locationId = user.msgloc;
                if(MpcHelper.isCounty(locationId)){
                    locationId = MpcHelper.getParentLoc(locationId);
                }
            }
        }
        fromList.add(locationId);
        updateFromView();
    }

    /**
     * toList stays empty here, so the destination labels are set straight to the default label
     * rather than through updateToView.
     */
    private void initTo(){
        finder.toView.setText("全国");
        finder.toTextView.setText("全国");
    }

    /**
     * Each tab carries its index as its tag, and tabClickListener reads it back to choose a
     * window.
     */
    private void initTabs(){
        tabs[0] = finder.fromLayout;
        tabs[1] = finder.toLayout;
        tabs[2] = finder.keyLayout;

        for (int i = 0; i < tabNumber; i++) {
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(tabClickListener);
        }
    }

    /**
     * Marks only the clicked tab as selected. Each window's dismiss listener clears that mark
     * again.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();
            for (int i = 0; i < tabNumber; i++) {
                tabs[i].setSelected(i == index);
            }
            switch (index) {
                case 0:
                    showFromWindow();
                    break;
                case 1:
                    showToWindow();
                    break;
                case 2:
                    showKeyWindow();
                    break;
            }
        }
    };

    private SearchAdapter adapter;
    private List<SearchItem> dataList;

    /**
     * dataList is only ever changed in place, and each change is followed by notifyDataSetChanged,
     * so the adapter keeps the same list object.
     */
    private void initListView(){
        dataList = new ArrayList<>();
        adapter = new SearchAdapter(getContext(), dataList, keyList);
        adapter.setOnItemCallListener(new SearchAdapter.OnItemCallListener() {
            @Override
            public void onItemCall(SearchItem item) {
                showWaiting();
                getMessage(item);
            }

            @Override
            public void onItemKey(String key) {
                // Keyword taps act only when the title bar is visible, which means they are
                // ignored in condition mode.
                if(finder.titleLayout.getVisibility() != View.GONE){
                    // Saves the current keywords and then narrows the search to the tapped one.
                    // The back view lets goLastKey undo it.
                    lastKeyList.clear();
                    lastKeyList.addAll(keyList);
                    keyList.clear();
                    keyList.add(key);
                    updateKeyView();
                    search();
                    finder.keyBackView.setVisibility(View.VISIBLE);
                }
            }
        });
        finder.listView.setAdapter(adapter);
        finder.listView.setOnLoadListener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Paging goes to whichever core produced the tail of the list: the nearby core
                // once nearby results have been appended, and the main core otherwise.
                if(nearbySearchCore == null){
                    searchCore.searchMore(searchListener);
                }else{
                    nearbySearchCore.searchMore(nearbySearchListener);
                }
            }
        });
        finder.listView.setCustomOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the tip once the marker row has reached the top. For example, with the
                // marker at 7, a first visible item of 6 hides the tip and 7 shows it. A value of
                // -1 leaves the tip as it is.
                if(firstVisibleItem < 0 || firstVisibleItem >= dataList.size()){
                    return;
                }
                if(tipItemPosition == -1){
                    return;
                }
                finder.tipView.setVisibility(firstVisibleItem < tipItemPosition ? View.GONE : View.VISIBLE);
            }
        });
        finder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is used directly as the index into dataList.
                SearchItem item = dataList.get(i);
                MessageActivity.startActivity(getActivity(), item);
            }
        });
        finder.refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // Pull-to-refresh always goes to the main core. Its results arrive in
        // searchListener.onRefreshSuccess, which prepends them.
        finder.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchCore.searchRefresh(searchListener);
            }
        });
    }

    private SearchListListener<SearchItem> searchListener = new SearchListListener<SearchItem>() {
        @Override
        public void onSuccess(List<SearchItem> dataList, int nextIndex) {
            // A fresh main result leaves nearby mode and drops the marker, so any earlier nearby
            // rows are replaced below.
            nearbySearchCore = null;
            tipItemPosition = -1;
            finder.tipView.setVisibility(View.GONE);
            SearchFragment.this.dataList.clear();
            SearchFragment.this.dataList.addAll(dataList);
            adapter.notifyDataSetChanged();
            // A short first page, under 5 items, with nearby mode on tries a nearby search. For
            // example, 3 results start one. If it starts, the spinner keeps running until
            // nearbySearchListener stops it. If it does not, the spinner stops here and the list
            // jumps to the top.
            if(dataList.size() < 5 && openNearby){
                boolean success = startSearchNearby();
                if(!success){
                    finder.refreshLayout.setRefreshing(false);
                    if(dataList.size() > 0){
                        finder.listView.setSelection(0);
                    }
                }
            }else{
                finder.refreshLayout.setRefreshing(false);
                if(dataList.size() > 0){
                    finder.listView.setSelection(0);
                }
            }
        }

        @Override
        public void onRefreshSuccess(List<SearchItem> dataList, int nextIndex) {
            // Newer items go in at index 0. That shifts any marker down, so its position is
            // searched for again.
            SearchFragment.this.dataList.addAll(0, dataList);
            adapter.notifyDataSetChanged();
            finder.refreshLayout.setRefreshing(false);
            findTipItemPosition();
        }

        @Override
        public void onMoreSuccess(List<SearchItem> dataList, int nextIndex) {
            SearchFragment.this.dataList.addAll(dataList);
            adapter.notifyDataSetChanged();
            // An empty page means the main results are used up. With nearby mode on, the nearby
            // search takes over and its listener clears the loading state. Only when it cannot
            // start is the end toast shown here.
            if(dataList.size() == 0){
                if(openNearby){
                    boolean success = startSearchNearby();
                    if(!success){
                        toast("没有更多数据了");
                        finder.listView.setLoading(false);
                    }
                    return;
                }else{
                    toast("没有更多数据了");
                }
            }
            finder.listView.setLoading(false);
        }

        @Override
        public void onError(int code, String message) {
            finder.refreshLayout.setRefreshing(false);
            finder.listView.setLoading(false);
        }
    };

    private SearchListListener<SearchItem> nearbySearchListener = new SearchListListener<SearchItem>() {
        @Override
        public void onSuccess(List<SearchItem> dataList, int nextIndex) {
            //主查询结果少于5条时，视为新查询触发的附近查询，而非加载更多
            boolean reSearch = SearchFragment.this.dataList.size() < 5;
            // The size of dataList before appending decides the case. Under 5 means this nearby
            // search was started by a new query, so the list scrolls to the top. Otherwise it came
            // from paging, and an empty answer just shows the end toast.
            if(dataList.size() == 0){
                finder.refreshLayout.setRefreshing(false);
                finder.listView.setLoading(false);
                if(reSearch){
                    if(SearchFragment.this.dataList.size() > 0){
                        finder.listView.setSelection(0);
                    }
                }else{
                    toast("没有更多数据了");
                }
            }else{
                // A blank SearchItem goes in front of the nearby rows as the marker, which
                // findTipItemPosition finds by an id of 0. For example, 3 main items plus 4 nearby
                // items give 8 rows with the marker at 3.
                dataList.add(0, new SearchItem());
                SearchFragment.this.dataList.addAll(dataList);
                adapter.notifyDataSetChanged();
                finder.refreshLayout.setRefreshing(false);
                finder.listView.setLoading(false);
                findTipItemPosition();
                if(reSearch){
                    if(SearchFragment.this.dataList.size() > 0){
                        finder.listView.setSelection(0);
                    }
                }
            }
        }

        @Override
        public void onRefreshSuccess(List<SearchItem> dataList, int nextIndex) {
        }

        // Further nearby pages are appended below the marker. An empty page ends loading with the
        // end toast.
        @Override
        public void onMoreSuccess(List<SearchItem> dataList, int nextIndex) {
            SearchFragment.this.dataList.addAll(dataList);
            adapter.notifyDataSetChanged();
            finder.listView.setLoading(false);
            if(dataList.size() == 0){
                toast("没有更多数据了");
            }
        }

        @Override
        public void onError(int code, String message) {
            finder.refreshLayout.setRefreshing(false);
            finder.listView.setLoading(false);
        }
    };

    /**
     * Each window is built once and then reused, so its initial selection is set only on the first
     * open. Picking a location whose id is 0 empties fromList, which shows the default label and
     * searches without an origin filter.
     */
    private void showFromWindow(){
        if(fromWindow == null){
            fromWindow = new LocationWindow(getContext(), 1);
            fromWindow.setSelectedLocation(fromList.size() != 0 ? fromList.get(0) : 0);
            fromWindow.setOnLocationSelectedListener(new LocationWindow.OnLocationSelectedListener() {
                @Override
                public void onLocationSelected(LocationItem locationItem) {
                    fromList.clear();
                    if(locationItem.id != 0){
                        fromList.add(locationItem.id);
                    }
                    updateFromView();
                    search();
                }
            });
            fromWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finder.fromLayout.setSelected(false);
                }
            });
        }
        fromWindow.showAsDropDown(finder.lineView);
    }

    /**
     * Mirrors showFromWindow for the destination list.
     */
    private void showToWindow(){
        if(toWindow == null) {
            toWindow = new LocationWindow(getContext(), 2);
            toWindow.setSelectedLocation(toList.size() != 0 ? toList.get(0) : 0);
            toWindow.setOnLocationSelectedListener(new LocationWindow.OnLocationSelectedListener() {
                @Override
                public void onLocationSelected(LocationItem locationItem) {
                    toList.clear();
                    if(locationItem.id != 0){
                        toList.add(locationItem.id);
                    }
                    updateToView();
                    search();
                }
            });
            toWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finder.toLayout.setSelected(false);
                }
            });
        }
        toWindow.showAsDropDown(finder.lineView);
    }

    /**
     * The chosen keywords replace keyList completely. An empty selection leaves no keyword filter,
     * and the placeholder label is shown.
     */
    private void showKeyWindow(){
        if(keyWindow == null){
            keyWindow = new KeyWindow.Builder(getContext())
                    .canSelectName()
                    .build();
            keyWindow.setOnKeySelectedListener(new KeyWindow.OnKeySelectedListener() {
                @Override
                public void onKeySelected(List<String> selectedList) {
                    keyList.clear();
                    keyList.addAll(selectedList);
                    updateKeyView();
                    search();
                }
            });
            keyWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finder.keyLayout.setSelected(false);
                }
            });
        }
        keyWindow.showAsDropDown(finder.lineView);
    }

    /**
     * Restores the keywords saved by a row keyword tap and clears the saved copy, so a second
     * press cannot restore them again. The back view is hidden until the next tap.
     */
    private void goLastKey(){
        keyList.clear();
        keyList.addAll(lastKeyList);
        lastKeyList.clear();
        updateKeyView();
        search();
        finder.keyBackView.setVisibility(View.GONE);
    }

    /**
     * The tab label and the text view always show the same text. An empty joined name falls back
     * to the default label.
     */
    private void updateFromView(){
        String from = formatLocation(fromList);
        if(from.length() == 0){
            finder.fromView.setText("全国");
            finder.fromTextView.setText("全国");
        }else{
            finder.fromView.setText(from);
            finder.fromTextView.setText(from);
        }
    }

    private void updateToView(){
        String to = formatLocation(toList);
        if(to.length() == 0){
            finder.toView.setText("全国");
            finder.toTextView.setText("全国");
        }else{
            finder.toView.setText(to);
            finder.toTextView.setText(to);
        }
    }

    /**
     * Shows the placeholder text when there are no keywords, otherwise the keywords joined by
     * spaces.
     */
    private void updateKeyView(){
        String key = formatKey(keyList);
        if(key.length() == 0){
            finder.keyView.setText("刷选");
        }else{
            finder.keyView.setText(key);
        }
    }

    /**
     * Joins location names with single spaces and no trailing space. For example, two ids give
     * "NameA NameB", and an empty list gives an empty string, which the callers replace with the
     * default label.
     */
    private String formatLocation(List<Integer> locationList){
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < locationList.size(); i++) {
            int locationId = locationList.get(i);
            String locationName = MpcHelper.locIdToName(locationId, 1);
            builder.append(locationName);
            if(i != locationList.size() - 1){
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * Same joining rule as formatLocation, applied to the keyword strings themselves.
     */
    private String formatKey(List<String> keyList){
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            builder.append(key);
            if(i != keyList.size() - 1){
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * Returns true only when a nearby search was actually started. It needs exactly one id on at
     * least one side, and a province on a side counts as no id there. For example, origin [city]
     * and destination [] search the neighbours of the city against the unchanged empty
     * destination. Origin [province] with an empty destination returns false.
     */
    private boolean startSearchNearby(){
        if(fromList.size() == 1 || toList.size() == 1){
            int fromLocationId = 0;
            if(fromList.size() == 1){
                fromLocationId = fromList.get(0);
            }
            int toLocationId = 0;
            if(toList.size() == 1){
                toLocationId = toList.get(0);
            }
            if(MpcHelper.isProvince(fromLocationId)){
                fromLocationId = 0;
            }
            if(MpcHelper.isProvince(toLocationId)){
                toLocationId = 0;
            }
            if(fromLocationId != 0 || toLocationId != 0){
                List<Integer> fromNearbyList = null;
                List<Integer> toNearbyList = null;
                if(fromLocationId != 0 && toLocationId != 0){
                    // When both sides are specific, both are widened to their neighbours.
                    fromNearbyList = MpcHelper.getNearby(fromLocationId, 255);
                    toNearbyList = MpcHelper.getNearby(toLocationId, 255);
                }else{
                    if(fromLocationId != 0){
                        fromNearbyList = MpcHelper.getNearby(fromLocationId, 255);
                        toNearbyList = toList;
                    }else if(toLocationId != 0){
                        fromNearbyList = fromList;
                        toNearbyList = MpcHelper.getNearby(toLocationId, 255);
                    }
                }
                if(fromNearbyList != null && toNearbyList != null){
                    // The search is skipped only when both lists are empty. A single empty side is
                    // passed on as it is.
                    if(!(fromNearbyList.size() == 0 && toNearbyList.size() == 0)){
                        // A new core replaces any earlier one, and from then on paging is routed
                        // to it. The current keywords still apply.
                        nearbySearchCore = new SearchCore();
                        nearbySearchCore.search(
                                2,
                                fromNearbyList,
                                toNearbyList,
                                keyList,
                                nearbySearchListener);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Linear scan for the first item with id 0. The main results are expected to carry real ids,
     * so the first match is the nearby marker.
     */
    private void findTipItemPosition(){
        for (int i = 0; i < dataList.size(); i++) {
            if(dataList.get(i).id == 0){
                tipItemPosition = i;
                return;
            }
        }
        tipItemPosition = -1;
    }

    /**
     * One listener is reused for every call request. setItem overwrites the item, so a response is
     * matched with the most recently tapped row.
     */
    private GetMessageListener getMessageListener;

    private void getMessage(SearchItem item){
        if(getMessageListener == null){
            getMessageListener = new GetMessageListener();
        }
        getMessageListener.setItem(item);
        messageCore.getMessage(item, getMessageListener);
    }

    public class GetMessageListener implements ActionListener<MessageInfo> {

        private SearchItem item;

        public void setItem(SearchItem item) {
            this.item = item;
        }

        @Override
        public void onSuccess(final MessageInfo data) {
            hideWaiting();
            // The tel field is filtered into separate numbers, one per option. Choosing one dials
            // it and, if an item is set, stores a browse record with that number.
            String[] mobiles = MobileUtil.filterMobiles(data.tel);
            List<String> mobileList = new ArrayList<>();
            for (String mobile : mobiles){
                mobileList.add(mobile);
            }
            final ListOptionWindow optionWindow = new ListOptionWindow(getContext(), "货主 " + data.user, mobileList);
            optionWindow.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
                @Override
                public void onListOptionItemSelected(int position, String option) {
                    Utils.callMobile(getContext(), option);
                    if(item != null){
                        BrowseRecord record = createRecord(item, data);
                        record.setMobile(option);
                        recordCore.addRecord(record, addRecordListener);
                    }
                }
            });
            optionWindow.showBottom(getView());
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            // The error message is rendered as HTML in the dialog.
            TipDialog.create(getContext())
                    .setTitle("获取货主联系方式失败")
                    .setContent(Html.fromHtml(message))
                    .show();
        }
    }

    /**
     * Record saving only writes its outcome to standard error. Nothing on screen reacts to it.
     */
    private ActionListener<Void> addRecordListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            System.err.println("添加记录成功");
        }

        @Override
        public void onError(int code, String message) {
            System.err.println("添加记录失败 : " + message);
        }
    };

    /**
     * Builds a record from the item id, the poster details in MessageInfo and the current time.
     * The whole item is stored as fastjson text, and the caller adds the dialled number.
     */
    private BrowseRecord createRecord(SearchItem item, MessageInfo info){
        BrowseRecord record = new BrowseRecord();
        record.setId(item.id);
        record.setUser(info.user);
        record.setUserIdentity(info.photoident);
        record.setBrowseTime(System.currentTimeMillis());
        record.setItem(JSON.toJSONString(item));
        return record;
    }

    /**
     * Entry point for recognised text from outside this fragment. Null or empty text is ignored
     * without showing the waiting state.
     */
    public void receiveRecognizeResult(String result){
        if(result == null || result.length() == 0){
            return;
        }
        showWaiting();
        messageCore.parseRecognizeResult(result, parseRecognizeResultListener);
    }

    private ActionListener<RecognizeParseResult> parseRecognizeResultListener = new ActionListener<RecognizeParseResult>() {
        @Override
        public void onSuccess(RecognizeParseResult data) {
            hideWaiting();
            // A result with both locations replaces only the location filters. Otherwise a
            // non-empty key replaces the keywords. When neither holds, nothing is searched and the
            // filters stay as they were.
            if(data.getFrom() != 0 && data.getTo() != 0){
                fromList.clear();
                fromList.add(data.getFrom());
                toList.clear();
                toList.add(data.getTo());
                updateFromView();
                updateToView();
                search();
            }else if(!TextUtils.isEmpty(data.getKey())){
                keyList.clear();
                keyList.add(data.getKey());
                updateKeyView();
                search();
            }
        }

        @Override
        public void onError(int code, String message) {
            // The waiting state is cleared on both outcomes, matching the showWaiting call in
            // receiveRecognizeResult.
            hideWaiting();
            toast("识别失败，请重试");
        }
    };
}
