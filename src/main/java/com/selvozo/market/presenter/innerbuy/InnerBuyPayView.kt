/*
 * Screen contract for the pay presenter: it first shows the item, then the pay order built from
 * the sign-up.
 */
package com.selvozo.market.presenter.innerbuy

import com.selvozo.market.data.models.InnerBuy
import com.selvozo.market.data.models.Order
import name.zeno.android.presenter.LoadDataView

interface InnerBuyPayView : LoadDataView {

    fun showInnerBuy(innerBuy: InnerBuy)

    fun showOrder(order: Order)
}
