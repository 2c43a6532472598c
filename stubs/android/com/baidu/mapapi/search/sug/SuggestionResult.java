// Stand-in for the Baidu map SDK's SuggestionResult, for this project.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult {
    final List<SuggestionInfo> infos = new ArrayList<>();

    public List<SuggestionInfo> getAllSuggestions() {
        return infos;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String address;
        public LatLng pt;
    }
}
