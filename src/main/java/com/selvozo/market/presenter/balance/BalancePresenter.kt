/*
 * Drives the balance screen by showing the locally stored buyer, fetching the balance from the
 * server on every resume, starting recharges and routing withdrawals. A withdrawal needs a bank
 * card, taken first from the cached field, then from the server, and finally from the view through
 * requestBank or an activity result, before it navigates to the withdraw screen. onCreate must run
 * before onViewCreated, because showBuyer dereferences the buyer loaded there.
 */
package com.selvozo.market.presenter.balance

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.selvozo.market.R
import com.selvozo.market.data.models.Bank
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import com.selvozo.market.presenter.base.SelvozoNav
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class BalancePresenter(view: BalanceView) : BasePresenter<BalanceView>(view) {
    /**
     * 买家
     */
    private var buyer: Buyer? = null
    /**
     * 银行卡
     */
    private var bank: Bank? = null

    init {
        view.registerLifecycleListener(this)
    }

    override fun onCreate() {
        buyer = LocalData.buyer
    }

    override fun onViewCreated() {
        view.showBuyer(buyer!!)
    }

    /**
     * Runs on each resume, so the balance is fetched again whenever the screen returns to the
     * foreground.
     */
    override fun onResume() {
        loadBuyer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with this presenter's request code carries a bank card under
        // the "intent_data" extra; the card is cached, so later withdrawals skip the lookup.
        if (resultCode == Activity.RESULT_OK && requestCode == BalancePresenter.requestCode) {
            bank = data!!.getParcelableExtra("intent_data")
            SelvozoNav.navToDraw(view as Fragment, bank!!)
        }
    }

    /**
     * Returns a cached card without a request; the server result may be null, which the caller
     * handles.
     */
    private fun fetchBank(onSuccess: Action1<Bank>, onError: Action1<ZException>) {
        if (bank != null) {
            onSuccess.call(bank)
        } else {
            BuyerLogic.fetchBanks()
                    .subscribe(sub({
                        onSuccess.call(it.data)
                    }, {
                        onError.call(it)
                    }, {
                        view.hideLoading()
                    }))
        }
    }

    private fun loadBuyer() {
        // Hides the cash state until the fetched buyer provides its isCash value.
        view.showCash(false)
        BuyerLogic.fetchBalance()
                .subscribe(sub({
                    // The merged buyer replaces the field, so later showBuyer calls use the server
                    // balance.
                    buyer = BuyerLogic.mergeLocalBuyer(it)
                    view.showBuyer(buyer!!)
                    view.showCash(buyer!!.isCash)
                }))
    }

    private fun openWithdraw() {
        SelvozoNav.navToDraw(view as Fragment, bank!!)
    }

    fun withdraw() {
        if (bank != null) {
            openWithdraw()
        } else {
            fetchBank(Action1<Bank> {
                bank = it
                // When the server returns no card, the view is asked to supply one before
                // navigating.
                if (bank != null) {
                    openWithdraw()
                } else {
                    view.requestBank({
                        bank = it
                        openWithdraw()
                    })
                }
            }, Action1<ZException> {
                view.showMessage(it.message)
            })
        }
    }

    fun recharge(amount: Int) {
        // Amounts under 500 are rejected locally: 499 shows the refusal message, while 500 starts
        // the request.
        if (amount < 500) {
            view.showMessage(R.string.balance_charge_refuse)
        } else {
            view.showLoading()
            BuyerLogic.recharge(amount.toDouble())
                    .subscribe(sub({
                        view.showOrder(it)
                    }, {
                        view.showMessage(it.message)
                    }, {
                        view.hideLoading()
                    }))
        }
    }

    companion object {
        private val TAG = "BalancePresenter"

        private var requestCode = 0x2002

        init {
            requestCode = 0x2002
        }
    }
}
