/*
 * Adds to LoadDataView a call the presenter makes to reset the send button after a failed send.
 */
package com.selvozo.market.presenter.order.quickpaymentcode

import name.zeno.android.presenter.LoadDataView

interface QuickPaymentCodeView : LoadDataView {
    fun resetSendButton()
}
