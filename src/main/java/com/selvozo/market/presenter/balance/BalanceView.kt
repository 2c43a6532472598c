/*
 * Screen contract for showing the buyer, a created recharge order and the cash state, and for
 * asking for a bank card.
 */
package com.selvozo.market.presenter.balance

import com.selvozo.market.data.models.Bank
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.Order
import name.zeno.android.presenter.LoadDataView

interface BalanceView : LoadDataView {

    fun showBuyer(buyer: Buyer)

    fun showOrder(order: Order)

    fun requestBank(onBank: (Bank) -> Unit)

    fun showCash(cash: Boolean)
}
