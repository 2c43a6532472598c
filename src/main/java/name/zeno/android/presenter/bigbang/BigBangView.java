package name.zeno.android.presenter.bigbang;

import name.zeno.android.presenter.View;

/**
 * The word-split screen; it needs nothing beyond View.
 */
public interface BigBangView extends View {
}
