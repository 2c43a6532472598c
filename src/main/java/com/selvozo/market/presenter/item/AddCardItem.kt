/*
 * Renders a fixed add-card row whose bank-card cell forwards taps to an optional callback and
 * ignores the bound data.
 */
package com.selvozo.market.presenter.item

import android.view.View
import com.selvozo.market.R
import kale.adapter.item.AdapterItem
import name.zeno.android.listener.Action0
import name.zeno.android.widget.FormCell
import org.jetbrains.anko.sdk25.coroutines.onClick

class AddCardItem : AdapterItem<Any> {
    lateinit var rootView: View
    var listener: Action0? = null

    override fun bindViews(root: View) {
        rootView = root
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_add_card
    }

    override fun handleData(data: Any, position: Int) {
    }

    override fun setViews() {
        // The listener is read at tap time, so a listener assigned after setViews still receives
        // taps; rootView must already be set by bindViews.
        rootView.findViewById<FormCell>(R.id.cell_bank_card).onClick { listener?.call() }
    }

}
