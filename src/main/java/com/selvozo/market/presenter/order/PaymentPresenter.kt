/*
 * Drives a payment screen for one order. It loads the stored buyer and fetches the balance, then
 * classifies that balance into the three modes that PaymentView.showBalance takes. From there it
 * either pays in full from the balance or requests an Alipay, Tenpay or UnionPay sign that carries
 * the balance share. order must be assigned before onResume runs, since onResume reads order.type.
 * The Alipay and Tenpay signs are cached and cleared whenever useBalance or the balance state
 * changes, because each request sends getBalanceAmount() and a cached sign would carry a stale
 * amount.
 */
package com.selvozo.market.presenter.order

import com.selvozo.market.R
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.TenpaySign
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import com.selvozo.market.domain.OrderLogic
import com.selvozo.market.kotlin.isBuyerActive

import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class PaymentPresenter(view: PaymentView) : BasePresenter<PaymentView>(view) {

    /**
     * 账户余额支付金额
     * */
    private var balanceAmount = 0.0

    private var tenpaySign: TenpaySign? = null

    private var alipaySign: String? = null

    /**
     * Changing this changes what getBalanceAmount() returns, so any sign fetched under the old
     * setting is dropped.
     */
    var useBalance = false
        set(value) {
            field = value
            tenpaySign = null
            alipaySign = null
        }

    lateinit var order: Order

    var buyer: Buyer? = null
        private set

    /**
     * Returns the balance share sent with sign requests, which is zero whenever useBalance is off,
     * whatever balanceAmount holds.
     */
    fun getBalanceAmount(): Double {
        return if (useBalance) balanceAmount else 0.0
    }

    override fun onViewCreated() {
        super.onViewCreated()

        buyer = LocalData.getBuyer()

        if (buyer == null) {
            view.finish()
        }
    }


    override fun onResume() {
        super.onResume()
        if (!isBuyerActive() && order.type == 1) refreshBuyerBalance()
    }

    // 0: 无余额, 1: 余额不足以全额支付, 2: 余额可全额支付
    private fun updateBalanceState() {
        // Signs fetched earlier may hold a different balance share, so they are discarded before
        // the share is recomputed.
        tenpaySign = null
        alipaySign = null

        if (buyer!!.balance == 0.0) {
            view.showBalance(buyer!!.balance, 0)
            balanceAmount = 0.0
        } else if (buyer!!.balance < Math.max(order.billingPrice, order.totalPrice)) {
            // The balance is compared against the larger of billingPrice and totalPrice: balance
            // 30 with prices 50 and 45 gives mode 1 and a balance share of 30, while balance 80
            // gives mode 2 and a share of 0.
            view.showBalance(buyer!!.balance, 1)
            balanceAmount = buyer!!.balance
        } else {
            view.showBalance(buyer!!.balance, 2)
            balanceAmount = 0.0
        }
    }

    private fun payWithBalance() {
        view.showLoading()
        OrderLogic
            .balancePay(order.id)
            .subscribe(sub(
                Action1<Any?> { view.onPaySuccess() },
                Action1<ZException> { view.showMessage(it.message) },
                Action0 { view.hideLoading() }))
    }

    fun payWithBalanceCheck() {
        // Only billingPrice is checked here; when the balance covers it, the view is asked to
        // confirm before the balance payment is sent.
        if (buyer!!.balance < order.billingPrice) {
            view.showMessage(R.string.payment_balance_lack)
        } else {
            view.confirmBalancePay { payWithBalance() }
        }
    }

    fun refreshBuyerBalance() {
        // Shows mode 0 with a zero balance until the fetch completes.
        view.showBalance(0.0, 0) // 更新余额显示
        view.showLoading()

        BuyerLogic.fetchSimpleBalance()
            .subscribe(sub(
                Action1<Double> {
                    buyer!!.balance = it
                    updateBalanceState()
                },
                Action1<ZException> {
                    // On failure the balance is treated as zero, so the state falls back to mode 0
                    // with no balance share.
                    view.showBalanceError(it.message!!)
                    buyer!!.balance = 0.0
                    updateBalanceState()
                },
                Action0 { view.hideLoading() }))
    }

    fun fetchAlipaySign(next: (String) -> Unit) {
        if (alipaySign != null) {
            next(alipaySign!!)
        } else {
            view.showLoading()

            // The result is stored in alipaySign before next receives it.
            OrderLogic
                .alipaySign(getBalanceAmount(), order.id, order.type)
                .subscribe(sub(
                    Action1<String> { next(it.apply { alipaySign = it }) },
                    Action1<ZException> { view.showMessage(it.message) },
                    Action0 { view.hideLoading() }))
        }
    }

    fun fetchTenpaySign(next: (TenpaySign) -> Unit) {
        if (tenpaySign != null) {
            next(tenpaySign!!)
        } else {
            view.showLoading()

            OrderLogic
                .tenpaySign(getBalanceAmount(), order.id, order.type)
                .subscribe(sub(
                    Action1<TenpaySign> { next(it.apply { tenpaySign = it }) },
                    Action1<ZException> { view.showMessage(it.message) },
                    Action0 { view.hideLoading() }))
        }
    }

    /**
     * Unlike the Alipay and Tenpay signs, this sign is requested anew on every call and is not
     * cached.
     */
    fun fetchUnionpaySign(next: (String) -> Unit) {
        view.showLoading()
        OrderLogic
            .unionpaySign(getBalanceAmount(), order.id, order.type)
            .subscribe(sub(
                Action1<String> { next(it) },
                Action1<ZException> { view.showMessage(it.message) },
                Action0 { view.hideLoading() }))
    }

}
