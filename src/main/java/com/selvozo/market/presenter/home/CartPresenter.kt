/*
 * Keeps the cart screen's list in step with the cart stored locally through LitePal and works out
 * the totals the view shows. onCreate registers on the Otto bus and selects every product when
 * none is selected; for a logged-in user it also refreshes the cart remotely. Each onResume
 * reloads the list from the database and recomputes the totals. Count and selection events on the
 * bus trigger a new computation, and each computation posts a badge event with the total quantity.
 */
package com.selvozo.market.presenter.home

import android.databinding.ObservableArrayList
import com.selvozo.market.R
import com.selvozo.market.data.dao.ProductDao
import com.selvozo.market.data.models.Product
import com.selvozo.market.domain.LocalData
import com.selvozo.market.domain.ProductLogic
import com.selvozo.market.kotlin.postEvent
import com.selvozo.market.presenter.otto.CartCountChanged
import com.selvozo.market.presenter.otto.GoodsSelectChanged
import com.selvozo.market.presenter.otto.UpdateBadgeEvent
import com.squareup.otto.Subscribe
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.third.otto.OttoHelper
import org.litepal.crud.DataSupport

class CartPresenter(view: CartView) : BasePresenter<CartView>(view) {

    /**
     * The fragment's adapter wraps this same instance, so it is refilled in place.
     */
    val items = ObservableArrayList<Product>()

    /** 读取本地购物车中的全部商品 */
    private fun findCarts(): List<Product> = DataSupport.findAll<Product>(Product::class.java)

    private fun reloadItems() {
        items.clear()
        items += findCarts()
        updateTotals()
    }

    /**
     * Example: A has count 2, is selected, price 10, rebate 5; B has count 1 and is unselected.
     * That gives totalSize 3, checkSize 2, cost 20.0, rebate 10.0 and check-all false. On an empty
     * list all() is true, so the box shows as checked.
     */
    private fun updateTotals() {
        val totalSize = items.fold(0) { acc, cart -> acc + cart.count }
        val checkSize = items.fold(0) { acc, cart -> if (cart.selected) acc + cart.count else acc }
        val totalCost = items.fold(0.0) { acc, cart -> if (cart.selected) acc + cart.payPrice * cart.count else acc }
        val totalRebate = items.fold(0.0) { acc, cart -> if (cart.selected) acc + cart.payRebate * cart.count else acc }

        view.showTotals(totalCost, totalRebate)
        view.showCheckoutCount(checkSize)
        view.showEmptyState(totalSize == 0)
        view.setCheckAll(items.all { it.selected })
        postEvent(UpdateBadgeEvent(totalSize))
    }

    /**
     * Loading is shown, and the third callback hides it; success reloads and passes only when some
     * product is selected, and errors pass the exception message.
     */
    fun verifyCart(next: Action2<Boolean, String>) {
        view.showLoading()
        ProductLogic.refreshCarts().subscribe(sub(Action1<List<Product>> {
            reloadItems()

            if (ProductDao.hasSelected()) next.call(true, "OK,买吧!")
            else next.call(false, view.getString(R.string.cart_reverse_hint))

        }, Action1 { e: ZException ->
            next.call(false, e.message)

        }, Action0 {
            view.hideLoading()
        }))
    }

    /** 全选/反选 */
    fun selectAll(selected: Boolean) {
        // The list and totals change only when the database update touched at least one row, so an
        // empty cart leaves everything as it is.
        if (if (selected)
                    ProductDao.selectAll() > 0
                else
                    ProductDao.unselectAll() > 0) { // update db ok
            items.forEach { it.selected = selected } // apply to all list items
            view.notifyItemsChanged()
            updateTotals()
        }
    }


    override fun onCreate() {
        OttoHelper.instance().register(this)

        // No selection at all is taken as the starting state, and it is turned into select-all.
        if (!ProductDao.hasSelected()) { //购物车中默认全选
            ProductDao.selectAll()
        }

        if (LocalData.isLoggedIn) { //if login
            // The result is discarded; the list is rebuilt only in onResume or verifyCart.
            ProductLogic.refreshCarts().subscribe(sub(Action1<List<Product>> { }))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        OttoHelper.instance().unregister(this)
    }


    override fun onResume() {
        // Reloading on every resume picks up cart changes made on other screens.
        reloadItems()
    }

    // region ======  otto ======

    @Subscribe fun otto(event: CartCountChanged) {
        // A null product is ignored; a count of zero or less removes the item from the list,
        // otherwise the rows are just redrawn.
        val cart = event.product
        cart?.let {
            if (it.count <= 0) { // remove from list
                items -= cart //移除不在地购物车中的商品
            } else { // refresh view
                view.notifyItemsChanged()
            }
            updateTotals()
        }
    }

    /**
     * Any selection change recomputes the totals and the check-all state.
     */
    @Subscribe fun otto(event: GoodsSelectChanged) = updateTotals()

    // endregion

}
