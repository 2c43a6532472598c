/*
 * Loads the signed-in buyer's balance and the order count from OrderLogic.orderForPay each time
 * the screen resumes, passing results to the view; with no buyer it shows zero for both and makes
 * no request.
 */
package com.selvozo.market.presenter.home

import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import com.selvozo.market.domain.OrderLogic
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class AccountPresenter(view: AccountView) : BasePresenter<AccountView>(view) {

    private fun loadBalance() {
        // Re-checks the buyer, so a direct call without one makes no request.
        if (LocalData.buyer != null)
            BuyerLogic.fetchSimpleBalance().subscribe(sub(Action1<Double> { view.showBalance(it) }))
    }

    private fun loadOrderCount() {
        OrderLogic.orderForPay().subscribe(sub(Action1<Int> { view.showOrderCount(it) }))
    }

    override fun onResume() {
        super.onResume()
        if (LocalData.buyer != null) {
            loadBalance()
            loadOrderCount()
        } else {
            view.showBalance(0.0)
            view.showOrderCount(0)
        }
    }


}
