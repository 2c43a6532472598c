/*
 * Offers a Baidu web search as a BigBang action. The picked text is URL-encoded into the wd query
 * parameter of a link, and the link is opened with ACTION_VIEW.
 */
package name.zeno.android.presenter.bigbang.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import name.zeno.android.presenter.bigbang.core.BigBang;

/**
 * Searches the picked text on Baidu in the browser.
 */
public class BaiduSearchAction implements BigBang.Action {
    @Override public String title() {
        return "百度搜索";
    }

    @Override public void start(Context context, String text) {
        Uri uri = Uri.parse("https://www.baidu.com/s?wd=" + Uri.encode(text));
        // NEW_TASK lets the link open even when the context is not an activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
