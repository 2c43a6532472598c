/*
 * Replacement of roughike BottomBar's OnTabSelectListener for this project (the library is not
 * served by any registry). Told the id of the tab that became selected.
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
