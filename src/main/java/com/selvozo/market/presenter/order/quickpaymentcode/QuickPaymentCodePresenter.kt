/*
 * Sends the SMS code request for an order and keeps the token it returns. Both the fragment's
 * submit check and its result read that token.
 */
package com.selvozo.market.presenter.order.quickpaymentcode

import com.selvozo.market.domain.OrderLogic
import com.selvozo.market.presenter.intentdata.QuickPaymentCodeData
import name.zeno.android.presenter.BasePresenter

class QuickPaymentCodePresenter(view: QuickPaymentCodeView) : BasePresenter<QuickPaymentCodeView>(view) {

    /**
     * This must be set before sendCode runs. Its openID and plantBankID must also be non-null, or
     * sendCode throws before any request is made.
     */
    var data: QuickPaymentCodeData? = null
    /**
     * Only a successful send writes this. A later failed send leaves an earlier token in place.
     */
    var token: String? = null
        private set

    fun sendCode() {
        view.showLoading()
        data!!.let {
            OrderLogic.pinganMsg(it.orderID, it.balancePay, it.openID!!, it.plantBankID!!)
                .subscribe(sub(
                    {
                        token = it
                        view.showMessage("短信发送成功")
                    },
                    {
                        view.showMessage(it.message)
                        view.resetSendButton()
                    },
                    {
                        view.hideLoading()
                    }
                ))
        }
    }

}
