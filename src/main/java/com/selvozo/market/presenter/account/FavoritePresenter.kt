/*
 * Holds the favourite products list that is shared with its view, and uses ProductLogic to load
 * and cancel favourites. loadFavorites runs on every resume and replaces the list contents.
 * cancelFavorite toggles the product on the server, then tells the view to drop the selected row
 * and removes the id locally, showing loading until the request ends.
 */
package com.selvozo.market.presenter.account

import android.databinding.ObservableArrayList
import com.selvozo.market.data.models.Product
import com.selvozo.market.domain.LocalData
import com.selvozo.market.domain.ProductLogic
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class FavoritePresenter(view: FavoriteView) : BasePresenter<FavoriteView>(view) {
    val products = ObservableArrayList<Product>()

    fun loadFavorites() {
        ProductLogic.loadFavorites().subscribe(sub(Action1 {
            products.clear()
            products.addAll(it)
            view.showEmptyView()
        }, Action1 {
            view.showMessage(it.message)
            view.showLoadFailed()
            view.showEmptyView()
        }))
    }

    fun cancelFavorite(product: Product) {
        view.showLoading()
        // Cancelling uses the toggle call, which acts as a removal because the product is in the
        // favourites list.
        ProductLogic.toggleFavorite(product.productId!!).subscribe(sub(Action1 {
            view.removeSelectedFavorite()
            // The id is removed from the local favourite ids only after the server toggle succeeds.
            LocalData.removeFavoriteId(product.productId!!)
        }, Action1 {
            view.showMessage(it.message)
        }, Action0 { view.hideLoading() }))
    }

    override fun onResume() {
        loadFavorites()
    }
}
