/*
 * Adds callbacks to display the loaded buyer and confirm a saved form.
 */
package com.selvozo.market.presenter.account.buyerform

import com.selvozo.market.data.models.Buyer
import name.zeno.android.presenter.LoadDataView

interface BuyerFormView : LoadDataView {
    fun showBuyer(buyer: Buyer)
    fun showSuccess()
}
