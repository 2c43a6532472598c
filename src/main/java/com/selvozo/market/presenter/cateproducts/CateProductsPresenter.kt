/*
 * Loads a category's hot products page by page into products, the list that the fragment's adapter
 * shows. The first page replaces the list and later pages append to it. updateView then picks
 * empty, pullToLoad or loadAll from the list and the last PageData. setCategoryId must run before
 * the first load, or categoryId stays 0.
 */
package com.selvozo.market.presenter.cateproducts

import android.databinding.ObservableArrayList
import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.models.Product
import com.selvozo.market.domain.ProductLogic
import name.zeno.android.presenter.BasePresenter

class CateProductsPresenter(view: CateProductsView) : BasePresenter<CateProductsView>(view) {

    private var categoryId = 0L
    private var pageData = PageData<Product>()

    val products = ObservableArrayList<Product>()

    fun setCategoryId(cateId: Long) {
        categoryId = cateId
    }

    private fun loadPage(page: Int = 1) {
        ProductLogic.instance.loadHotProducts(categoryId, page).subscribe(
                sub({
                    pageData = it
                    if (pageData.isFirstPage()) {
                        products.clear()
                    }
                    products.addAll(pageData.data)
                    updateView()
                }, {
                    // On failure the list and pageData are left unchanged, but updateView still
                    // reports their state.
                    view.showMessage(it.message)
                    updateView()
                }))
    }

    fun loadFirstPage() {
        loadPage()
    }

    fun loadNextPage() {
        // The next page is the last loaded page plus one; for example, after page 2 it asks for
        // page 3.
        loadPage(pageData.currentPage + 1)
    }

    private fun updateView() {
        if (products.isEmpty()) {
            view.empty()
        } else {
            if (pageData.isLoadAll()) view.loadAll() else view.pullToLoad()
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // When the view is recreated, nothing reloads if products already holds items.
        if (products.isEmpty()) loadFirstPage()
    }
}
