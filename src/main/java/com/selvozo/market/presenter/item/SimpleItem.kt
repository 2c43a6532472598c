package com.selvozo.market.presenter.item

import android.support.annotation.LayoutRes

/**
 * This item only shows a fixed layout. It ignores its data, so both onDataBound and setViews are empty.
 */
class SimpleItem(@LayoutRes private val layoutResId: Int) : BaseItem<Any>() {

    override fun onDataBound() {

    }

    override fun getLayoutResId(): Int = layoutResId

    override fun setViews() {

    }
}
