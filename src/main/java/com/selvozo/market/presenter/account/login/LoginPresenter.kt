/*
 * Runs the buyer login flow for a LoginView, by mobile and password or by a WeChat auth code, and
 * saves the logged-in buyer locally before telling the view. A password login records the mobile.
 * If that buyer has no union ID and the user agrees to bind, it sets wechatBind. A later
 * loginWithWechat then binds the WeChat union ID to that mobile instead of logging in directly. So
 * loginWithPassword, with binding accepted, must come before a WeChat login that binds. Each
 * request shows loading first and passes a hide-loading action to sub.
 */
package com.selvozo.market.presenter.account.login

import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class LoginPresenter(view: LoginView) : BasePresenter<LoginView>(view) {

    /**
     * Mobile from the last password login. The bind branch reads it with !!, which relies on
     * wechatBind only ever becoming true after this is assigned.
     */
    private var mobile: String? = null

    /**
     * Becomes true only when the user accepts binding after a password login, and it switches
     * loginWithWechat to the bind path.
     */
    private var wechatBind = false

    /**
     * Saves the buyer before calling onLoggedIn, so the view can read the stored buyer when it
     * reacts.
     */
    private fun handleBuyer(buyer: Buyer) {
        LocalData.saveBuyer(buyer)
        view.onLoggedIn()
    }

    fun loginWithWechat(code: String) {
        val request = BuyerLogic.wechatAuth(code)
        view.showLoading()
        if (wechatBind) {
            // Chains the bind onto the auth result, passing the WeChat union ID (possibly null)
            // with the remembered mobile.
            val nextReq = request.flatMap { BuyerLogic.bindMobile(mobile!!, it.wechat_user?.unionid, null) }
            nextReq.subscribe(sub(
                    Action1 { handleBuyer(it) },
                    Action1 { view.showMessageAndFinish("绑定微信失败，请稍候再试(${it.message})") },
                    Action0 { view.hideLoading() }
            ))
        } else {
            request.subscribe(sub(
                    Action1 {
                        // A buyer in the auth result means the WeChat account is already linked.
                        // Otherwise the view is asked to prompt binding, and the !! assumes
                        // wechat_user and its unionid are present.
                        if (it.buyer != null) {
                            handleBuyer(it.buyer!!)
                        } else {
                            view.showBindPrompt(it.wechat_user!!.unionid!!)
                        }
                    },
                    Action1 { view.showMessage(it.message) },
                    Action0 { view.hideLoading() }
            ))
        }
    }

    fun loginWithPassword(mobile: String, pwd: String) {
        this.mobile = mobile

        view.showLoading()
        BuyerLogic.login(mobile, pwd)
                .subscribe(sub(
                        Action1 { buyer ->
                            if (buyer.unionID.isNullOrBlank()) {    // 没有绑定微信
                                // A null, empty or whitespace union ID, such as "" or " ", counts
                                // as unbound and asks the user first.
                                view.confirmBind(Action1 { bind ->
                                    if (bind) {            // 绑定微信
                                        // Binding chosen: the buyer is saved but onLoggedIn is not
                                        // called. Login completes through loginWithWechat's bind
                                        // path.
                                        LocalData.saveBuyer(buyer)
                                        wechatBind = true
                                    } else {                   // 继续登录
                                        handleBuyer(buyer)
                                    }
                                })
                            } else {
                                handleBuyer(buyer)
                            }
                        },
                        Action1 { view.showMessage(it.message) },
                        Action0 { view.hideLoading() }
                ))
    }
}
