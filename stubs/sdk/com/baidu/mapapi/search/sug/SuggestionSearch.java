/* Stand-in for the Baidu map search SDK (not served by any registry): only the members the app calls. */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.cyderia.stubs.Places.Place;

import java.util.ArrayList;
import java.util.List;

/** Suggests the places of the stand-in place data whose name contains the keyword, those of the city first. */
public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        result.suggestions = new ArrayList<>();
        Place city = Places.find(null, option.city);
        List<Place> all = new ArrayList<>();
        collect(0, all);
        for (Place place : all) {
            if (option.keyword == null || !place.fullName.contains(option.keyword)) continue;
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place.name;
            info.city = place.fullName;
            info.pt = Places.point(place);
            boolean inCity = city != null && place.fullName.startsWith(city.fullName);
            // Each in-city match is inserted at index 0, so those come first in reverse tree
            // order. The key, a full name as city and the point are set, and district is left
            // unset.
            result.suggestions.add(inCity ? 0 : result.suggestions.size(), info);
        }
        result.error = result.suggestions.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    private static void collect(int id, List<Place> into) {
        for (Place child : com.cyderia.stubs.Places.children(id)) {
            into.add(child);
            collect(child.id, into);
        }
    }

    public void destroy() {
        listener = null;
    }
}
