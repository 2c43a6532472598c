/*
 * Contract the presenter drives: showing the amount due and signalling successful payment.
 */
package com.selvozo.market.presenter.order.quickpayment

import name.zeno.android.presenter.LoadDataView

interface QuickPaymentView : LoadDataView {

    fun setPrice(price: Double)

    fun onPaymentSuccess()
}
