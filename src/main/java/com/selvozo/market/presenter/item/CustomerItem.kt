/*
 * Shows an order customer's consignee and phone number. It forwards taps and long-presses to two
 * optional listeners. bindViews must run before setViews and handleData. Each handleData replaces
 * the customer and also stores it in the root view's tag.
 */
package com.selvozo.market.presenter.item

import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.OrderCustomer
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.item_customer.view.*
import name.zeno.android.listener.Action1
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onLongClick

class CustomerItem : AdapterItem<OrderCustomer> {

    private lateinit var customer: OrderCustomer
    private lateinit var root: View

    override fun getLayoutResId() = R.layout.item_customer

    override fun bindViews(root: View) {
        this.root = root
    }

    override fun setViews() {
        // Reads customer at click time. A click or long-press before the first handleData throws
        // because customer is lateinit.
        root.onClick { clickListener?.call(customer) }
        // Returning true marks the long-press as handled, so no ordinary click is sent after it.
        root.onLongClick(returnValue = true) { longClickListener?.call(customer) }
    }

    override fun handleData(customer: OrderCustomer, position: Int) {
        this.customer = customer
        // The tag lets code that holds only the view get back the bound customer.
        root.tag = customer
        root.tv_consignee.text = customer.consignee
        root.tv_mobile.text = customer.mobile
    }

    /**
     * When either listener is null, that gesture is ignored.
     */
    var clickListener: Action1<OrderCustomer>? = null
    var longClickListener: Action1<OrderCustomer>? = null
}
