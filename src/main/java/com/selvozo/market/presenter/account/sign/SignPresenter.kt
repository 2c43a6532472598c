/*
 * Drives one screen used for four account flows picked by data.signType: 0 binds a mobile number,
 * 1 resets a password, 2 registers, and 3 is the auth page. onViewCreated sets the title and field
 * visibility for each type. sendCode then fetches an SMS code and stores the reply in smsCode,
 * which every submit flow needs before it calls BuyerLogic. The view writes mobile, code and
 * password, and each flow reports back through SignView while switching its loading state.
 */
package com.selvozo.market.presenter.account.sign

import com.selvozo.market.R
import com.selvozo.market.data.models.Doc
import com.selvozo.market.data.models.SmsCode
import com.selvozo.market.data.models.Token
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.CommonLogic
import com.selvozo.market.domain.LocalData
import com.selvozo.market.presenter.intentdata.SignData
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.util.ZRex
import name.zeno.android.util.ZString

class SignPresenter(view: SignView) : BasePresenter<SignView>(view) {

    /**
     * Must be assigned before onViewCreated, submit or sendCode run, since each reads signType and
     * reading a lateinit before assignment throws.
     */
    lateinit var data: SignData
    private var doc: Doc? = null
    /**
     * Holds the reply of the last successful sendCode and stays null until then; validateCode
     * blocks submitting while it is null.
     */
    private var smsCode: SmsCode? = null

    var mobile: String = ""
    var code: String = ""
    var password: String = ""

    /**
     * Returns true when the input fails, so callers stop on true. A 5-digit code stops at the
     * length check before smsCode is looked at.
     */
    private fun validateCode(): Boolean = when {
        ZString.length(this.code) != 6 -> {
            view.showMessage("您输入的 6 位数字验证码")
            true
        }
        this.smsCode == null -> {
            view.showMessage("验证码发送未成功，请重试")
            true
        }
        else -> false
    }

    /**
     * Also returns true on failure: a password whose ZString.trimLength is below 6 shows a message
     * and blocks the request.
     */
    private fun validatePassword(): Boolean = when {
        ZString.trimLength(this.password) < 6 -> {
            view.showMessage("您输入的密码过于简单")
            true
        }
        else -> false
    }

    private fun register() {
        when {
            this.validateCode() -> return
            this.validatePassword() -> return
            else -> {
                view.showLoading()
                BuyerLogic
                        .register(mobile = this.mobile, password = this.password, unionId = null, code = this.code)
                        .subscribe(sub({
                            LocalData.saveBuyer(it)
                            view.showSuccess("注册成功，返回登陆")
                        }, {
                            view.showMessage(it.message)
                        }, {
                            view.hideLoading()
                        }))
            }
        }
    }


    private fun resetPassword() {
        when {
            this.validateCode() -> return
            this.validatePassword() -> return
            else -> {
                view.showLoading()
                BuyerLogic
                        .resetPassword(mobile = this.mobile, password = this.password, code = this.code)
                        .subscribe(sub({
                            // A logged-in buyer is changing its own password, so the returned
                            // value becomes its new token and is saved. Without a stored buyer
                            // there is no session, so the user is sent back to log in.
                            val buyer = LocalData.buyer
                            if (buyer != null) {
                                buyer.token = Token(token = it)
                                LocalData.saveBuyer(buyer)
                                view.showSuccess("密码修改成功")
                            } else {
                                view.showSuccess("密码找回成功，返回登陆")
                            }
                            // There is no shared final handler here, so both branches hide loading
                            // themselves.
                            view.hideLoading()
                        }, {
                            view.showMessage(it.message)
                            view.hideLoading()
                        }))
            }
        }
    }

    private fun bindMobile() {
        when {
            this.validateCode() -> return
            // An already registered number binds without a new password, so the password check is
            // skipped. The !! holds because validateCode returned false, which means smsCode is
            // set.
            this.smsCode!!.isRegistered -> {
            }
            ZString.trimLength(this.password) < 6 -> {
                view.showMessage("您输入的密码过于简单")
                return
            }
        }

        view.showLoading()
        // A registered number is bound to signValue (the WeChat unionid) with the SMS code.
        // Otherwise a new account is registered with both.
        with(if (smsCode?.isRegistered == true) {
            BuyerLogic
                    .bindMobile(mobile = this.mobile, unionid = this.data.signValue, code = this.code)
        } else {
            BuyerLogic
                    .register(mobile = this.mobile, password = this.password, code = this.code, unionId = this.data.signValue)
        }) {
            subscribe(sub({
                LocalData.saveBuyer(it)
                view.showSuccess("绑定手机号成功")
            }, {
                view.showMessage(it.message)
            }, {
                view.hideLoading()
            }))
        }
    }

    /**
     * Fetches the doc once and caches it, and later calls pass the cached doc to next at once with
     * no loading indicator. On failure doc stays null and next is not called, so the following
     * call fetches again.
     */
    fun loadDoc(next: (Doc) -> Unit) {
        if (doc == null) {
            view.showLoading()
            CommonLogic
                    .fetchDoc(1L)
                    .subscribe(sub({
                        doc = it
                        next(it)
                        view.hideLoading()
                    }, {
                        view.showMessage(it.message)
                        view.hideLoading()
                    }))
        } else {
            next(doc!!)
        }
    }

    fun submit() {
        when (data.signType) {
            0 -> bindMobile()
            1 -> resetPassword()
            2 -> register()
        }
    }

    fun sendCode() {
        when {
            !ZRex.validPhone(mobile) -> {
                view.showMessage(R.string.hint_invalid_phone)
                // Re-enables the send button so the user can correct the number and retry.
                view.resetSendButton()
            }
            else -> {
                view.showLoading()
                // the auth page requests the same code type as registration
                val type = if (data.signType == 3) 2 else data.signType
                CommonLogic
                        .fetchSmsCode(mobile, type)
                        .subscribe(sub({
                            view.showMessage("验证码已发送")
                            smsCode = it
                            // When binding, the password field appears only for an unregistered
                            // number, because bindMobile then registers a new account with that
                            // password.
                            if (data.signType == 0) {
                                view.setPasswordVisible(!it.isRegistered)
                            }
                        }, {
                            view.showMessage(it.message)
                            view.resetSendButton()
                        }, {
                            view.hideLoading()
                        }))
            }
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()

        // init ui by data
        when (data.signType) {
            0 -> {
                // Stays hidden until sendCode learns whether the number is registered.
                view.setPasswordVisible(false)
                view.showTitle(R.string.sign_title_bind)
            }
            1 -> {
                if (LocalData.isLoggedIn) {
                    view.showTitle(R.string.sign_title_set_pwd)
                    // The number comes from the stored buyer and is locked, so a logged-in buyer
                    // sets the password for its own number. The !! assume the buyer and its mobile
                    // exist whenever isLoggedIn is true.
                    mobile = LocalData.buyer!!.mobile!!
                    view.showMobileLocked(mobile)
                } else {
                    view.setPasswordVisible(true)
                    view.showTitle(R.string.sign_title_reset_pwd)
                }
            }
            2 -> {
                view.setPasswordVisible(true)
                view.showTitle(R.string.sign_title_register)
            }
            3 -> {
                // The data's mobile pre-fills the number, and null gives an empty field.
                mobile = data.mobile ?: ""
                view.showMobile(mobile)
                view.setPasswordVisible(false)
                view.showTitle(R.string.sign_title_auth)
            }
        }
    }
}
