/*
 * Lists the display operations VerifyPresenter calls: buyer identity, review status and details,
 * and refresh-button visibility.
 */
package com.selvozo.market.presenter.account

import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.BuyerVerify
import name.zeno.android.presenter.LoadDataView

interface VerifyView : LoadDataView {

    fun showBuyer(buyer: Buyer)

    fun showVerifyInfo(buyerVerify: BuyerVerify)

    fun showVerifyStatus(verify: String)

    fun setRefreshVisible(visible: Boolean)
}
