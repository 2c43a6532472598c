package com.selvozo.market.presenter.order

import name.zeno.android.presenter.LoadDataView

interface PaymentView : LoadDataView {

    /**
     * mode: 0 means no balance, 1 means the balance cannot pay in full, 2 means it can.
     */
    fun showBalance(balance: Double, mode: Int)

    fun showBalanceError(msg: String)

    fun confirmBalancePay(callback: () -> Unit)

    fun onPaySuccess()
}
