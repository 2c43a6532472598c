/*
 * Builds paged order queries from OrderData and gathers the results in orders, which the
 * fragment's adapter shows. reload goes back to page 1 and calls loadOrders. Each successful page
 * is appended, with page 1 clearing the list first, and the page number is advanced. The view is
 * then told whether everything is loaded. Starting a new load disposes the previous subscription,
 * so only the newest request delivers results.
 */
package com.selvozo.market.presenter.order

import android.databinding.ObservableArrayList

import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.PageData
import com.selvozo.market.domain.OrderLogic
import com.selvozo.market.presenter.intentdata.OrderData

import io.reactivex.disposables.Disposable

import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class OrderListPresenter(view: OrderListView) : BasePresenter<OrderListView>(view) {

    /**
     * Must be set before search or loadOrders, which both use it with !!.
     */
    var orderData: OrderData? = null
    private var disposable: Disposable? = null
    private var page = 1
    private val pageSize = 10
    private var loadAll = true

    val orders: ObservableArrayList<Order> = ObservableArrayList()

    fun search(keyword: String) {
        orderData!!.keyword = keyword
        reload()
    }

    fun reload() {
        page = 1
        loadAll = false
        loadOrders()
    }

    fun loadOrders() {
        // Cancels the older request so a slow response cannot append its page after a newer
        // request started.
        if (disposable?.isDisposed == false) {
            disposable!!.dispose(); disposable = null
        }
        var isPay: Int? = null
        var status: Int? = null
        // Type 0 sends isPay 0, type 1 sends isPay 1, type 2 sends status 5, and any other type
        // sends neither filter.
        when (orderData!!.type) {
            0 -> {
                isPay = 0
            }
            1 -> {
                isPay = 1
            }
            2 -> {
                status = 5
            }
        }
        val map: Map<String, Any?> = BodyBuilder()
                .param("isPay", isPay)
                .param("status", status)
                .param("mobile", orderData!!.mobile)
                .param("keyword", orderData!!.keyword)
                .page(page, pageSize)
                .build()
        OrderLogic.orders(map).subscribe(subWithDisposable(Action1<PageData<Order>> {
            // Clearing on page 1 makes reload replace the list: after two pages (20 orders), a
            // reload leaves only the 10 from page 1.
            if (page == 1) {
                orders.clear()
            }
            orders.addAll(it.data)
            loadAll = it.isLoadAll()
            // Advanced only on success, so after a failure the next load retries the same page.
            page++
            view.showOrders(orders, loadAll)
        }, Action1<ZException> {
            view.showMessage(it.message)
            // Called even on error so the view stops its spinner and restores the footer for the
            // current list.
            view.showOrders(orders, loadAll)
        }, Action1<Disposable> {
            // Kept so the next loadOrders can dispose this request.
            disposable = it
        }))
    }

    override fun onResume() {
        // Only an empty list triggers a reload, so returning to the screen keeps pages already
        // loaded.
        if (orders.isEmpty()) {
            reload()
        }
    }

    override fun onViewCreated() {
        if (orders.isNotEmpty()) {
            view.showOrders(orders, loadAll)
        } else {
            reload()
        }
    }

}
