/*
 * Callbacks the suit detail presenter uses to show the suit and the cart total.
 */
package com.selvozo.market.presenter.product

import com.selvozo.market.data.models.Suit
import name.zeno.android.presenter.LoadDataView

interface SuitDetailView: LoadDataView{
    fun showSuit(suit: Suit)
    fun showCartCount(count: Int)
}
