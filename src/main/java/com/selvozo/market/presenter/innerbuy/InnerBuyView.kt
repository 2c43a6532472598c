/*
 * Screen contract for the item loader; showInnerBuy accepts null when the response carries no
 * data.
 */
package com.selvozo.market.presenter.innerbuy

import com.selvozo.market.data.models.InnerBuy
import name.zeno.android.presenter.LoadDataView

interface InnerBuyView : LoadDataView {

    fun showInnerBuy(innerBuy: InnerBuy?)
}
