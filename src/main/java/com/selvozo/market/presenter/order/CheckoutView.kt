/*
 * Screen contract for checkout: it shows the items being bought and their price and rebate totals.
 */
package com.selvozo.market.presenter.order

import com.selvozo.market.data.models.Product
import name.zeno.android.presenter.LoadDataView

interface CheckoutView : LoadDataView {

    fun showProducts(data: List<Product>)
    fun showTotals(totalPrice: Double, totalRebate: Double)
}
