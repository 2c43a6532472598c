/*
 * Renders a service order row with a horizontal strip of product thumbnails and masked consignee,
 * phone and date. It implements AdapterItem directly, so it keeps its own `root` and `data`.
 * `bindViews` must run before `setViews` and `handleData`, or the `lateinit` root throws.
 * `handleData` casts its input to Order, so any other type throws ClassCastException.
 */
package com.selvozo.market.presenter.item

import android.databinding.ObservableArrayList
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.maskString
import kale.adapter.CommonRcvAdapter
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.item_order_service.view.*

class OrderServiceItem : AdapterItem<Any?> {
    private lateinit var data: Order
    private val carts = ObservableArrayList<Product>()
    private lateinit var root: View

    override fun setViews() {
        root.rcvOrderCarts.apply {
            layoutManager = LinearLayoutManager(root.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = object : CommonRcvAdapter<Product>(carts) {
                override fun createItem(type: Any?): AdapterItem<*> = OrderServiceCartItem()
            }
        }
    }

    override fun bindViews(root: View) {
        this.root = root
    }

    fun bindData(order: Order, pos: Int) {
        data = order
        carts.clear()
        carts += data.carts
        // The name is masked by `maskString` starting at index 1. A null consignee leaves the text
        // null.
        root.tvOrderConsignee.text = data.consignee?.maskString(from = 1)
        root.tvOrderPhone.text = data.mobile
        // Keeps only the first ten characters. A non-null string shorter than ten characters
        // throws IndexOutOfBoundsException.
        root.tvOrderDate.text = data.createdAt?.slice(0..9)
    }

    override fun handleData(data: Any?, pos: Int) = bindData(data as Order, pos)

    override fun getLayoutResId(): Int = R.layout.item_order_service
}
