/*
 * Holds the order being paid and an observable list of saved cards, and runs the card and payment
 * requests for the view. Each request shows loading first, reports any error message through the
 * view and hides loading when it completes.
 */
package com.selvozo.market.presenter.order.quickpayment

import android.databinding.ObservableArrayList
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.QuickPaymentCard
import com.selvozo.market.domain.OrderLogic
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class QuickPaymentPresenter(view: QuickPaymentView) : BasePresenter<QuickPaymentView>(view) {

    private var order: Order? = null
    val cards = ObservableArrayList<QuickPaymentCard>()

    fun bindOrder(order: Order) {
        this.order = order
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Amount due is the larger of billingPrice and totalPrice minus balancePay, e.g. billing
        // 120, total 100, balance 30 gives 90. The order must already be bound.
        view.setPrice(Math.max(order?.billingPrice!!, order?.totalPrice!!) - order?.balancePay!!)
        loadCards()
    }

    fun pay(card: QuickPaymentCard, payDate: String, sms: String) {
        view.showLoading()
        // The payment uses the order id, the card's openID and the SMS code and payDate from the
        // code screen.
        OrderLogic.pinganPay(order?.id!!, card.openID!!, sms, payDate)
                .subscribe(sub(
                        Action1 { view.onPaymentSuccess() },
                        Action1 { view.showMessage(it.message) },
                        Action0 { view.hideLoading() }))
    }

    fun bindCard(next: (form: String) -> Unit) {
        view.showLoading()
        // The binding request uses the order id and balancePay, and its resulting form string is
        // passed to next.
        OrderLogic.pinganBind(order?.id!!, order?.balancePay!!)
                .subscribe(sub(
                        Action1 { next(it) },
                        Action1 { view.showMessage(it.message) },
                        Action0 { view.hideLoading() }))
    }

    fun loadCards() {
        view.showLoading()
        OrderLogic.pinganCards()
                .subscribe(sub(
                        Action1 {
                            // Clearing before addAll replaces the list, so repeated loads do not
                            // duplicate cards.
                            cards.clear()
                            cards.addAll(it)
                        },
                        Action1 { view.showMessage(it.message) },
                        Action0 { view.hideLoading() }))
    }

}
