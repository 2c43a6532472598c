/*
 * Binds an order to a list row showing its number, status, delivery and install dates, and newest
 * log entry, plus one nested OrderCartItem row per cart product. Taps on the row and on the two
 * date cells go to the constructor callbacks. The date cells are clickable only when
 * OrderHelper.isAccepted returns true. setViews must run before onDataBound, because it creates
 * the inflater that the cart rows use.
 */
package com.selvozo.market.presenter.item

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.OrderHelper
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.Product
import com.selvozo.market.presenter.base.SelvozoNav
import kotlinx.android.synthetic.main.item_trans_order.view.*
import name.zeno.android.listener.Action1
import org.jetbrains.anko.sdk25.coroutines.onClick

class TransOrderItem(private val onClick: Action1<Order>,
                     private val setDeliverDate: Action1<Order>,
                     private val setInstallDate: Action1<Order>
) : BaseItem<Order>() {
    private lateinit var inflater: LayoutInflater
    private val cartViews = arrayListOf<View>()

    /**
     * One lambda is shared by every cart row. It casts the row's context to Activity, so the row
     * must live in an Activity context.
     */
    private val click: (Product) -> Unit by lazy {
        { product: Product ->
            SelvozoNav.navToProduct(rootView.context as Activity, product)
        }
    }

    override fun getLayoutResId() = R.layout.item_trans_order

    override fun setViews() = with(rootView) {
        // onDataBound needs this inflater to build cart rows.
        inflater = LayoutInflater.from(this.context)
        onClick { onClick.call(data) }
        order_flow.setColorCircleRes(R.color.wx_grey)
        order_flow.setColorLineRes(R.color.wx_grey)
        cell_deliver_date.onClick { setDeliverDate.call(data) }
        cell_install_date.onClick { setInstallDate.call(data) }

    }

    // Treats the epoch date as no date
    private fun formatDate(date: String?): String {
        // A null date also becomes "", and any other string is returned unchanged.
        return if (date == "1970-01-01") "" else date.orEmpty()
    }

    override fun onDataBound() = with(rootView) {
        tv_order_no.text = "订单编号: ${data.orderNo}"
        tv_order_status.text = OrderHelper.getStatusText(data)
        cell_deliver_date.text = formatDate(data.deliverDate)
        cell_install_date.text = formatDate(data.installDate)

        val accepted = OrderHelper.isAccepted(data)
        cell_deliver_date.isClickable = accepted
        cell_install_date.isClickable = accepted

        // lastOrNull covers both a null and an empty log list, and either case shows the
        // placeholder text with a blank date.
        val latestLog = data.logs?.lastOrNull()
        if (latestLog != null) {
            tv_latest_log.text = latestLog.`abstract`
            tv_latest_log_date.text = latestLog.created_at
        } else {
            tv_latest_log.text = "暂无物流信息"
            tv_latest_log_date.text = ""
        }

        val carts = data.carts
        // Clearing first stops rows from a previously bound order staying on screen. With an empty
        // cart, 0..-1 is an empty range, so the container stays empty.
        layout_cart_container.removeAllViews()
        for (i in 0..carts.size - 1) {
            val product = carts[i]
            val view: View
            val item: OrderCartItem
            // A view already held in cartViews at this index is reused, and its item is read back
            // from the view's tag.
            if (cartViews.size > i) {
                view = cartViews[i]
                item = view.tag as OrderCartItem
            }else {
                item = OrderCartItem(onItemClick = click)
                // The view is not attached here because addView below adds it. The tag keeps the
                // item so it can be found again from the view.
                view = inflater.inflate(item.layoutResId, layout_cart_container, false)
                item.bindViews(view)
                item.setViews()
                view.tag = item
            }
            layout_cart_container.addView(view)
            item.handleData(product, i)
        }
    }


}
