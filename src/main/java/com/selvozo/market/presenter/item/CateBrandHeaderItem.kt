/*
 * Supplies a fixed header layout for the brand list, with no view binding, data handling or
 * listeners.
 */
package com.selvozo.market.presenter.item

import android.view.View

import com.selvozo.market.R

import kale.adapter.item.AdapterItem

class CateBrandHeaderItem : AdapterItem<Any> {
    override fun getLayoutResId(): Int {
        return R.layout.item_catebrand_header
    }

    override fun bindViews(view: View) {
    }

    override fun handleData(any: Any, position: Int) {
    }

    override fun setViews() {
    }
}
