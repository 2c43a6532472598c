/*
 * Pages through the suits of one category with ProductLogic.loadSuits and keeps them in an
 * observable list that the fragment's adapter reads. Setting a new category only flags a reload,
 * which then runs in onViewCreated. Each successful page either replaces the list (page 1) or
 * extends it, and then the page number moves on.
 */
package com.selvozo.market.presenter.product

import android.databinding.ObservableArrayList
import com.selvozo.market.data.models.Suit
import com.selvozo.market.data.models.SuitCate
import com.selvozo.market.domain.ProductLogic
import name.zeno.android.presenter.BasePresenter

class SuitListPresenter(view: SuitListView) : BasePresenter<SuitListView>(view) {

    private var selectedCate: SuitCate? = null

    private var needsReload = false

    val suits = ObservableArrayList<Suit>()

    private var page = 1

    private var total = 0

    private var pageSize = 0

    /**
     * With a total of 25, an empty list shows empty, 20 items show load more and 25 items show no
     * more.
     */
    private fun updateViewState() {
        if (suits.isEmpty()) view.showEmpty()
        else if (suits.size >= total) view.showNoMore()
        else view.showLoadMore()
    }

    fun setSuitCate(suitCate: SuitCate) {
        // The same id as the current category sets no flag, so the list already loaded stays.
        if (selectedCate != null && suitCate.id == selectedCate!!.id) return
        selectedCate = suitCate
        needsReload = true
    }

    fun reload() {
        page = 1
        loadPage()
    }

    fun loadPage() {
        ProductLogic.loadSuits(page, pageSize, selectedCate!!.id)
            .subscribe(sub({
                if (page == 1) {
                    suits.clear()
                    view.stopRefresh()
                }
                suits.addAll(it.data)
                total = it.total
                updateViewState()
                // The page advances only on success, so a failed page is retried with the same
                // number.
                page++
            }, {
                view.stopRefresh()
                view.showLoadMore()
            }))
    }


    override fun onViewCreated() {
        super.onViewCreated()
        if (needsReload) {
            needsReload = false
            reload()
        } else {
            updateViewState()
        }
    }

}
