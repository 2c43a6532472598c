/*
 * Base for adapter rows that keeps the root view, bound item and position, then hands rendering to
 * onDataBound.
 */
package com.selvozo.market.presenter.item

import android.view.View
import kale.adapter.item.AdapterItem

abstract class BaseItem<T : Any> : AdapterItem<T> {
    protected lateinit var rootView: View
    protected lateinit var data: T
    protected var position: Int = 0
        private set

    abstract fun onDataBound()

    final override fun bindViews(root: View) {
        rootView = root
    }

    override fun setViews() {
    }

    // A null item keeps the previously bound data
    final override fun handleData(newData: T?, position: Int) {
        if (newData != null) data = newData
        // Position still updates and onDataBound still runs for a null item; a null first bind
        // leaves data uninitialized, so reading it throws.
        this.position = position
        onDataBound()
    }
}
