package kale.adapter.item;

import android.support.annotation.LayoutRes;
import android.view.View;

/**
 * One kind of row (or page) of the kale adapters. An adapter inflates getLayoutResId(), then calls
 * bindViews with the inflated root and setViews once; handleData runs on every bind with the data
 * of that position.
 */
public interface AdapterItem<T> {

    @LayoutRes
    int getLayoutResId();

    /**
     * Called once with the inflated layout root, to look up the views.
     */
    void bindViews(View root);

    /**
     * Called once after bindViews, to set up what does not depend on the data.
     */
    void setViews();

    /**
     * Called on every bind with the item's data and adapter position.
     */
    void handleData(T t, int position);
}
