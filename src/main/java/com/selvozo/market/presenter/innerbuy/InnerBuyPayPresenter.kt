/*
 * Drives the pay screen for an inner-buy item. When the view is created it shows the item, and
 * submit then turns that item into a payable order. The first successful submit signs up on the
 * server and caches the returned order. Later submits show the cached order without sending
 * another request.
 */
package com.selvozo.market.presenter.innerbuy

import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.models.InnerBuy
import com.selvozo.market.data.models.InnerBuyOrder
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class InnerBuyPayPresenter(view: InnerBuyPayView) : BasePresenter<InnerBuyPayView>(view) {

    /**
     * Must be set before the view is created, because onViewCreated and submit both read it;
     * reading it unset throws.
     */
    lateinit var innerBuy: InnerBuy

    var innerBuyOrder: InnerBuyOrder? = null

    override fun onViewCreated() {
        super.onViewCreated()
        view.showInnerBuy(innerBuy)
    }

    private fun showPayOrder(order: InnerBuyOrder) {
        view.showOrder(order.toPayOrder())
    }

    fun submit() {
        val builder = BodyBuilder()
        val map = builder.param("inner_buy_id", innerBuy.id).build()
        // Once an order is cached, submit shows it again and skips the sign-up request.
        if (innerBuyOrder != null) {
            showPayOrder(innerBuyOrder!!)
        } else {
            view.showLoading()
            wrap(service.signUpInnerBuy(ApiParam.create(map)))
                    .map { it.data!! }
                    .subscribe(sub(Action1<InnerBuyOrder> {
                        view.hideLoading()
                        // The returned order is tied to the current innerBuy before it is cached
                        // and shown.
                        it.innerBuy = innerBuy
                        innerBuyOrder = it
                        showPayOrder(it)
                    }, Action1<ZException> {
                        view.hideLoading()
                        view.showMessage(it.message)
                    }))
        }
    }
}
