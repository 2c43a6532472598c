// Stand-in for the Baidu map SDK's place-suggestion search, for this project. No Baidu service is
// reached: it searches the places a test has added with addPlace (none by default), matching the
// keyword inside a place's name or address, and answers on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private static final List<SuggestionResult.SuggestionInfo> PLACES = new ArrayList<>();

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    /** Test entry: adds a place that later searches can find. */
    public static void addPlace(String name, String address, String city, double latitude, double longitude) {
        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
        info.key = name;
        info.address = address;
        info.city = city;
        info.pt = new LatLng(latitude, longitude);
        synchronized (PLACES) {
            PLACES.add(info);
        }
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        final SuggestionResult result = new SuggestionResult();
        synchronized (PLACES) {
            for (SuggestionResult.SuggestionInfo p : PLACES) {
                boolean inCity = option.city == null || option.city.isEmpty() || option.city.equals(p.city);
                if (!keyword.isEmpty() && inCity && (contains(p.key, keyword) || contains(p.address, keyword))) result.infos.add(p);
            }
        }
        final OnGetSuggestionResultListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onGetSuggestionResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static boolean contains(String s, String keyword) {
        return s != null && s.contains(keyword);
    }
}
