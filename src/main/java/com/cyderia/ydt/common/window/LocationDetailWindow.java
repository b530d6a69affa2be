/*
 * Popup where the user types a place and picks from Baidu map suggestions limited to one city.
 * afterTextChanged clears the list on empty text or sends a SuggestionSearch request. The result
 * listener refills dataList in place so the adapter sharing it redraws, and tapping a row hands
 * that suggestion to the listener and closes. The search object is created in show(View) and
 * destroyed on dismiss, so show must run before any typing or dismissal.
 */
package com.cyderia.ydt.common.window;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.SuggestAdapter;
import com.cyderia.ydt.common.helper.InputMethodHelper;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class LocationDetailWindow extends BasePopupWindow<LocationDetailViewFinder> implements TextWatcher, View.OnClickListener {
    @Override
    protected int getWindowLayout() {
        return R.layout.window_location_detail;
    }

    private OnLocationDetailSelectedListener onLocationDetailSelectedListener;

    /**
     * Created anew by every show call and destroyed by the dismiss listener; null between
     * construction and the first show.
     */
    private SuggestionSearch suggestionSearch;
    private String city;

    private List<SuggestionResult.SuggestionInfo> dataList;
    private SuggestAdapter adapter;

    public LocationDetailWindow(Context context, String city) {
        super(context);
        this.city = city;

        finder.searchView.addTextChangedListener(this);
        finder.cancelButton.setOnClickListener(this);

        dataList = new ArrayList<>();
        adapter = new SuggestAdapter(context, dataList);
        finder.suggestView.setAdapter(adapter);
        finder.suggestView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataList, the same list the adapter shows, so it matches
                // the tapped row.
                if (onLocationDetailSelectedListener != null) {
                    onLocationDetailSelectedListener.onLocationDetailSelected(dataList.get(position));
                }
                dismiss();
            }
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                suggestionSearch.destroy();
            }
        });

        // Posted so the keyboard request runs later on the UI thread rather than inside the
        // constructor; showInputMethod casts context to Activity, so the window needs an activity
        // context.
        finder.searchView.post(new Runnable() {
            @Override
            public void run() {
                showInputMethod();
            }
        });
    }

    private void showInputMethod() {
        InputMethodHelper.show((Activity) context, finder.searchView);
    }

    public void show(View parent) {
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(listener);

        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    private OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            // A null result or null suggestion list leaves the previous suggestions on screen.
            if (suggestionResult != null && suggestionResult.getAllSuggestions() != null) {
                dataList.clear();
                dataList.addAll(suggestionResult.getAllSuggestions());
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Rereads the whole box instead of using s. Empty text clears suggestions locally without
        // a request; other text asks for matches of that keyword within the city given to the
        // constructor.
        String key = finder.searchView.getText().toString();
        if (key.length() == 0) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        } else {
            SuggestionSearchOption option = new SuggestionSearchOption().city(city).keyword(key);
            suggestionSearch.requestSuggestion(option);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setOnLocationDetailSelectedListener(OnLocationDetailSelectedListener onLocationDetailSelectedListener) {
        this.onLocationDetailSelectedListener = onLocationDetailSelectedListener;
    }

    public interface OnLocationDetailSelectedListener {
        void onLocationDetailSelected(SuggestionResult.SuggestionInfo suggestion);
    }
}
