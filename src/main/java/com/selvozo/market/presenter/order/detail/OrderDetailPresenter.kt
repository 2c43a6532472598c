/*
 * Drives an order detail screen. On view creation it starts a detail request for the held order,
 * renders that order, and reads the current buyer from local data. A detail response forwards any
 * related orders on the Otto event bus and copies the invoice onto the held order before showing
 * it. Cancelling sends the order id and, on success, updates the local status and redraws the
 * order. Each request shows a loading indicator first, reports errors as view messages and passes
 * a third callback that hides the indicator.
 */
package com.selvozo.market.presenter.order.detail

import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.OrderDetail
import com.selvozo.market.domain.LocalData
import com.selvozo.market.domain.OrderLogic
import com.selvozo.market.presenter.otto.ReceivedOrderDetail
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.third.otto.OttoHelper

class OrderDetailPresenter(view: OrderDetailView) : BasePresenter<OrderDetailView>(view) {
    /**
     * Must be assigned before onViewCreated runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var order: Order

    /**
     * Stays null until onViewCreated reads it from LocalData; only this class can assign it.
     */
    var buyer: Buyer? = null
        private set

    private fun loadOrderDetail(order: Order?) {
        view.showLoading()
        // The !! requires a non-null order; the callback writes the invoice back to the held order
        // so it matches the fetched detail.
        OrderLogic.order(order!!.id).subscribe(sub<OrderDetail>(Action1 { orderDetail ->
            val relatedOrders = orderDetail.transOrders
            // Related orders are posted on the bus only when the detail carries them.
            if (relatedOrders != null) OttoHelper.instance().post(ReceivedOrderDetail(relatedOrders))
            this.order.invoice = orderDetail.invoice
            view.showInvoice(orderDetail.invoice)
        }, Action1<ZException> { view.showMessage("获取订单详情失败") }, Action0 { view.hideLoading() }))
    }

    // Action ------------------------------------------------------------------------------------//

    fun cancelOrder() {
        view.showLoading()
        OrderLogic.cancelOrder(order.id).subscribe(sub<String>(Action1 {
            view.showMessage("订单已取消")
            // The status is changed locally and the order redrawn; nothing is fetched again after
            // a successful cancel.
            order.status = 5
            view.showOrder(order)
        }, Action1<ZException> { e -> view.showMessage(e.message) }, Action0 { view.hideLoading() }))
    }

    // Override ----------------------------------------------------------------------------------//

    override fun onViewCreated() {
        super.onResume()
        // The detail request starts before the first render, but showOrder still draws from the
        // held order right away, and showInvoice later fills in the invoice.
        loadOrderDetail(order)
        view.showOrder(order)
        buyer = LocalData.buyer
    }

}
