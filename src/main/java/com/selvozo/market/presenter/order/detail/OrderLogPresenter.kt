/*
 * Changes delivery and install dates and loads status logs for orders through OrderLogic, writing
 * the results onto the Order objects. After a date update it tells the view which row changed.
 * setTransOrders must have received the displayed list before a date update's success callback
 * runs, because that callback finds the row position with indexOf on that list. Each request shows
 * loading first, and loading is hidden in the error or completion callback.
 */
package com.selvozo.market.presenter.order.detail

import com.selvozo.market.R
import com.selvozo.market.data.OrderHelper
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.OrderLog
import com.selvozo.market.domain.OrderLogic
import com.selvozo.market.kotlin.longToDateString
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.Calendar
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.util.ZDate

class OrderLogPresenter(view: OrderLogView) : BasePresenter<OrderLogView>(view) {

    /**
     * This is the list the view displays, and it is used only to find row positions.
     */
    private var orders: List<Order>? = null

    fun updateDeliverDate(order: Order, deliverDate: Calendar) {
        view.showLoading()

        val deliverDateStr = deliverDate.timeInMillis.longToDateString()
        var installDate = order.installDate

        // The earliest install date allowed by the new delivery date is computed with OrderHelper
        // and formatted the same way. If the existing install string compares lower than it, the
        // install date is cleared. For example, an install string that sorts before the computed
        // one becomes null.
        val installDateStr = OrderHelper.computeDeliveryDate(deliverDate).timeInMillis.longToDateString()

        // an install date earlier than the new delivery allows is dropped
        if (installDate != null && installDateStr > installDate) {
            installDate = null
        }

        // A cleared install date is sent as an empty string. The Order fields change only in the
        // success callback, so a failed request leaves them as they were.
        OrderLogic.updateTransOrderDate(order.id, deliverDateStr, installDate ?: "")
                .subscribe(sub(Action1<Any> {
                    order.deliverDate = deliverDateStr
                    order.installDate = installDate
                    val index = orders!!.indexOf(order)
                    view.onItemChanged(index)
                    view.showMessage(R.string.snack_edit_success)
                }, Action1<ZException> { e ->
                    view.showMessage(e.message)
                }, Action0 {
                    view.hideLoading()
                }))
    }

    /**
     * If the order already holds logs, next is called with them right away and no request or
     * loading indicator happens.
     */
    fun getOrderStatus(order: Order, next: (List<OrderLog>) -> Unit) {
        val logs = order.logs

        if (logs != null) {
            next(logs)
        } else {
            view.showLoading()

            // The fetched logs are stored on the order, so later calls skip the network.
            OrderLogic.transOrderLogs(order.id)
                    .subscribe(Consumer { orderLogs ->
                        order.logs = orderLogs
                        next(orderLogs)
                    }, Consumer<Throwable> { e ->
                        view.showMessage(e.message)
                        view.hideLoading()
                    }, Action { view.hideLoading() })
        }
    }

    fun setTransOrders(orders: List<Order>) {
        this.orders = orders
    }

    fun updateInstallDate(order: Order, installDate: Calendar) {
        view.showLoading()
        // Formatted as yyyy-MM-dd. The delivery date is sent as null, and the local deliverDate
        // stays unchanged.
        val date = ZDate.longToString(installDate.timeInMillis, "yyyy-MM-dd")
        OrderLogic.updateTransOrderDate(order.id, null, date)
                .subscribe(sub(Action1<String> {
                    order.installDate = date
                    val index = orders!!.indexOf(order)
                    view.onItemChanged(index)
                    view.showMessage(R.string.snack_edit_success)
                }, Action1<ZException> { e ->
                    view.showMessage(e.message)
                    view.hideLoading()
                }, Action0 {
                    view.hideLoading()
                }))
    }
}
