/*
 * Drives the suit detail screen: on view creation it shows the suit and passes its id to
 * ProductLogic.requestPackage, and on each resume it re-reads the cart total from ProductDao for
 * the view. The lateinit suit must be set before onViewCreated runs.
 */
package com.selvozo.market.presenter.product

import com.selvozo.market.data.dao.ProductDao
import com.selvozo.market.data.models.Suit
import com.selvozo.market.domain.ProductLogic
import name.zeno.android.presenter.BasePresenter

class SuitDetailPresenter(view: SuitDetailView) : BasePresenter<SuitDetailView>(view) {

    lateinit var suit: Suit

    private var cartCount = 0

    /**
     * A null products list skips the loop, but the cart total is still re-read afterwards.
     */
    fun selectAllProducts() {
        suit.products?.forEach {
            it.selected = true
            ProductDao.adjustCount(it, 1)
        }
        updateCartCount()
    }


    fun updateCartCount() {
        cartCount = ProductDao.getTotalCount()
        view.showCartCount(cartCount)
    }

    override fun onResume() {
        super.onResume()
        updateCartCount()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view.showSuit(suit)
        ProductLogic.requestPackage(suit.id)
    }
}
