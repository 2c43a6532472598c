/*
 * Loads a designer's orders page by page into an observable list that the view displays, and tells
 * the view which load state it is in.
 */
package com.selvozo.market.presenter.service

import android.databinding.ObservableArrayList

import com.selvozo.market.data.models.Designer
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.PageData
import com.selvozo.market.domain.BuyerLogic

import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class DesignerDetailPresenter(view: DesignerDetailView) : BasePresenter<DesignerDetailView>(view) {

    lateinit var designer: Designer

    val orders = ObservableArrayList<Order>()
    /**
     * Holds the most recent page response. loadNextPage reads its currentPage, so after page 2
     * arrives the next request is for page 3.
     */
    private var pageData = PageData<Order>()

    override fun onViewCreated() {
        super.onViewCreated()
        loadOrders()
        view.renderDesigner(designer)
    }

    private fun loadOrders(page: Int = 1) {
        BuyerLogic.fetchDesignerOrders(designer.id, page).subscribe(sub(Action1 { it: PageData<Order> ->
            pageData = it
            // The first page replaces the list, and later pages are appended to it.
            if (pageData.isFirstPage())
                orders.clear()
            orders.addAll(pageData.data)
            updateLoadState()
        }, Action1 { it: ZException ->
            view.showMessage(it.message)
            updateLoadState()
        }))
    }

    fun reload() {
        loadOrders()
    }

    fun loadNextPage() {
        loadOrders(pageData.currentPage + 1)
    }

    private fun updateLoadState() {
        // An empty list takes priority over the last-page state, so an empty first page reports
        // empty rather than loadAll.
        if (orders.isEmpty()) {
            view.empty()
        } else if (pageData.isLoadAll()) {
            view.loadAll()
        } else {
            view.pullToLoad()
        }
    }

}
