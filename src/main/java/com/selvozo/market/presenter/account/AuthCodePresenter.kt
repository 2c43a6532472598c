/*
 * Runs the SMS code flow: checks the phone format, asks CommonLogic for a code of type codeType,
 * then verifies the entered code and calls next only on success. Loading, messages and button
 * resets go back through AuthCodeView.
 */
package com.selvozo.market.presenter.account

import com.selvozo.market.domain.CommonLogic
import com.selvozo.market.domain.LocalData
import name.zeno.android.listener.Action0
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.util.ZRex

class AuthCodePresenter(view: AuthCodeView) : BasePresenter<AuthCodeView>(view) {

    /**
     * Passed with each fetch; set it before sendAuthCode, or 0 is sent.
     */
    var codeType = 0

    val cachedMobile: String?
        get() {
            val buyer = LocalData.instance.buyer
            return buyer?.mobile
        }

    fun sendAuthCode(phone: String) {
        // Invalid numbers never reach the server, and resetting the button lets the user retry.
        if (!ZRex.validPhone(phone)) {
            view.showMessage("请填写正确的手机号码")
            view.resetSendButton()
            return
        }
        view.showLoading()
        CommonLogic.instance.fetchSmsCode(phone, codeType).subscribe(sub(
                { view.showMessage("验证码已发送，请注意查收") },
                {
                    view.showMessage(it.message)
                    view.resetSendButton()
                }, { view.hideLoading() }
        ))
    }

    fun verifyAuthCode(mobile: String, code: String, next: Action0) {
        view.showLoading()
        CommonLogic.instance.verifySmsCode(mobile, code).subscribe(sub({ next.call() },
                { view.showMessage(it.message) }, { view.hideLoading() }
        ))
    }
}
