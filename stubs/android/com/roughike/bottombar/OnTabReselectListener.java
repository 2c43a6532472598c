/*
 * Replacement of roughike BottomBar's OnTabReselectListener for this project (the library is not
 * served by any registry). Told the id of the selected tab when it is selected again.
 */
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
