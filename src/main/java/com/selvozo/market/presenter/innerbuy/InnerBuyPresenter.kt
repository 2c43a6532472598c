/*
 * Loads the inner-buy item from the server when the view is created and passes the result to the
 * view, which may be null. Calling loadInnerBuy again reloads it.
 */
package com.selvozo.market.presenter.innerbuy

import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import com.selvozo.market.data.models.InnerBuy
import com.selvozo.market.data.models.Res
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class InnerBuyPresenter(view: InnerBuyView) : BasePresenter<InnerBuyView>(view) {

    var innerBuy: InnerBuy? = null

    override fun onViewCreated() {
        super.onViewCreated()
        loadInnerBuy()
    }

    fun loadInnerBuy() {
        view.showLoading()
        wrap(service.innerBuy()).subscribe(sub(Action1<Res<InnerBuy>> {
            view.hideLoading()
            innerBuy = it.data
            view.showInnerBuy(innerBuy)
        }, Action1<ZException> {
            view.hideLoading()
            // On failure the view gets a fixed prefix with the exception message in parentheses,
            // and innerBuy keeps its earlier value.
            view.showMessage("获取数据失败(${it.message})")
        }))
    }
}
