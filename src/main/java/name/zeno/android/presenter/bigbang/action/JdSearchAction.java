package name.zeno.android.presenter.bigbang.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import name.zeno.android.presenter.bigbang.core.BigBang;

/**
 * Searches the picked text on JD (the JD app opens the link when installed, else the browser).
 */
public class JdSearchAction implements BigBang.Action {
    public static JdSearchAction create() {
        return new JdSearchAction();
    }

    @Override public String title() {
        return "京东搜索";
    }

    @Override public void start(Context context, String text) {
        Uri uri = Uri.parse("https://so.m.jd.com/ware/search.action?keyword=" + Uri.encode(text));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
