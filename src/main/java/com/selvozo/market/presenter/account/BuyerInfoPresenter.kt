/*
 * Shows the buyer's account details. On each resume it shows the locally stored buyer, then
 * fetches bank data, merges it into that buyer, shows it again and saves it. verify sends the
 * buyer's mobile and a code to bind WeChat, then replaces the held buyer with the one returned.
 */
package com.selvozo.market.presenter.account

import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class BuyerInfoPresenter(view: BuyerInfoView) : BasePresenter<BuyerInfoView>(view) {
    /**
     * Set in onResume before any request starts; loadBank and verify dereference it, so both rely
     * on onResume having run first.
     */
    private var buyer: Buyer? = null

    override fun onResume() {
        super.onResume()
        this.buyer = LocalData.getBuyer()
        view.showBuyer(this.buyer!!)

        loadBank()
    }

    private fun loadBank() {
        BuyerLogic.fetchBanks()
                .subscribe(sub(Action1 {
                    // Only the bank field changes, so the buyer's other locally stored fields are
                    // kept when it is saved again.
                    this.buyer!!.bank = it.data
                    view.showBuyer(this.buyer!!)
                    LocalData.saveBuyer(this.buyer)
                }))
    }

    fun verify(code: String) {
        view.showLoading()
        BuyerLogic.bindWechat(this.buyer!!.mobile!!, code,
                null).subscribe(sub(Action1 {
            this.buyer = it
            LocalData.saveBuyer(it)
            view.showBuyer(it)
        }, Action1 {
            view.showMessage(it.message)
        }, Action0 { view.hideLoading() }))
    }
}
