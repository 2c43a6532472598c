/*
 * Binds one Order to a row that lists its products in a nested vertical list and shows consignee,
 * date, rebate, item count, total and status. The nested adapter reads the `carts` field, which
 * `onDataBound` refills for each order. A tap on the row or on any nested product calls
 * `onClickListener` with whichever order is bound at that moment.
 */
package com.selvozo.market.presenter.item

import android.databinding.ObservableArrayList
import android.support.v7.widget.LinearLayoutManager
import com.selvozo.market.R
import com.selvozo.market.data.OrderHelper
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.setVisibilityIfVerified
import kale.adapter.CommonRcvAdapter
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.item_order.view.*
import name.zeno.android.util.fixed
import org.jetbrains.anko.sdk25.coroutines.onClick

class OrderItem(val onClickListener: ((Order) -> Unit)) :
        BaseItem<Order>() {

    /**
     * Backs the nested adapter, so it lives as long as this item and is refilled for each order
     * rather than replaced.
     */
    private val carts = ObservableArrayList<Product>()

    override fun getLayoutResId(): Int = R.layout.item_order

    override fun setViews() {
        with(rootView) {
            onClick {
                onClickListener(data)
            }
            layout_container.layoutManager = LinearLayoutManager(context)
            layout_container.adapter = object : CommonRcvAdapter<Product>(carts) {
                override fun createItem(type: Any?): AdapterItem<*> = OrderCartItem { onClickListener(this@OrderItem.data) }
            }
        }
    }

    override fun onDataBound() {
        setVisibilityIfVerified(rootView.tv_order_rebate, useSetVisible = false)
        rootView.tv_order_consignee.text = data.consignee
        rootView.tv_order_date.text = data.createdAt
        rootView.tv_order_rebate.text = String.format("收益: ￥%s", data.rebate)
        // Clearing first keeps a recycled row from showing the previous order's products.
        carts.clear()
        carts += data.carts
        // Counts units, not lines: carts with counts 2 and 3 give 5. No carts gives 0.
        val quantity = data.carts.sumBy { it.count }
        rootView.tv_quality.text = rootView.context.getString(R.string.fmt_order_quality, quantity)
        // The coupon is truncated to an Int, and a missing coupon counts as 0. For example, a
        // total of 100.5 with face value 10.9 subtracts 10 and adds the coupon note. With 0 there
        // is no note.
        val coupon = data.coupon?.faceValue?.toInt() ?: 0
        rootView.tv_price.text = "合计: ${(data.totalPrice - coupon).fixed(2)}${if (coupon > 0) " (代金券 $coupon)" else ""}"
        rootView.tv_order_state.text = OrderHelper.getStatusLabel(data)
        rootView.iv_order_type.drawable.level = 0
    }
}
