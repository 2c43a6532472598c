/*
 * Loads inner-buy orders 20 per page and keeps them in items, which the fragment's adapter shows.
 * The first view creation and refresh load page 1, and loadMore asks for the page after the last
 * one received.
 */
package com.selvozo.market.presenter.innerbuy

import android.databinding.ObservableArrayList
import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.models.InnerBuyOrder
import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import com.selvozo.market.kotlin.showPageState
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class InnerBuyLogPresenter(view: InnerBuyLogView) : BasePresenter<InnerBuyLogView>(view) {

    /**
     * Holds the last page received and stays unchanged on error, so after a failed loadMore the
     * next loadMore asks for the same page again.
     */
    private var pageData = PageData<InnerBuyOrder>()
    val items = ObservableArrayList<InnerBuyOrder>()

    fun refresh() {
        getData()
    }

    fun loadMore() {
        getData(pageData.currentPage + 1)
    }

    private fun getData(page: Int = 1) {
        // The !! on it.data throws if a response arrives without data.
        service.innerBuyOrders(ApiParam.create(BodyBuilder().page(page, 20).build())).wrap().map { it.data!! }
                .subscribe(sub(Action1<PageData<InnerBuyOrder>> {
                    pageData = it
                    // A first-page response replaces the list and later pages append to it. With
                    // currentPage 2, loadMore requests page 3 and adds its orders after the
                    // existing ones.
                    if (pageData.isFirstPage()) items.clear()
                    items.addAll(it.data)
                    showPageState(pageData, items, view)
                }, Action1<ZException> {
                    view.showMessage(it.message)
                    showPageState(pageData, items, view)
                }))
    }

    override fun onViewCreated() {
        super.onViewCreated()
        getData()
    }
}
