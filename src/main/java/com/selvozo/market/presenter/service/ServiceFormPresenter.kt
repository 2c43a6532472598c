/*
 * Holds the designer being booked and sends the form to BuyerLogic.submitServiceForm, turning the
 * result into loading, message and finish calls on the view. designer must be set before
 * onViewCreated or submit, since both read it.
 */
package com.selvozo.market.presenter.service

import com.selvozo.market.data.models.Designer
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.PageData
import com.selvozo.market.domain.BuyerLogic
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class ServiceFormPresenter(view: ServiceFormView) : BasePresenter<ServiceFormView>(view) {

    lateinit var designer: Designer

    fun submit(name: String, mobile: String, area: String, progress: String, remarks: String?) {
        // Loading is shown before the request and hidden in both callbacks, so success and failure
        // each end it.
        view.showLoading()
        BuyerLogic.submitServiceForm(designer.id, name, mobile, area, progress, remarks)
            .subscribe(sub(Action1<PageData<Order>> {
                view.hideLoading()
                // The returned PageData<Order> is not read; success alone triggers the message and
                // finish.
                view.showMessageAndFinish("服务信息已提交，您稍后可以在【我的】查看服务记录")
            }, Action1<ZException> {
                view.hideLoading()
                view.showMessage(it.message)
            }))
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view.renderDesigner(designer)
    }
}
