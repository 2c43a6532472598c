// Stand-in for the Baidu map SDK's suggestion listener, for this project.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
