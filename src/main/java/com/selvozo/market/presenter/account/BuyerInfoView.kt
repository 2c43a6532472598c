/*
 * View contract through which a presenter shows a buyer.
 */
package com.selvozo.market.presenter.account

import com.selvozo.market.data.models.Buyer
import name.zeno.android.presenter.LoadDataView

interface BuyerInfoView : LoadDataView {
    fun showBuyer(buyer: Buyer)
}
