package com.selvozo.market.presenter.service

import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.models.QuestionSection
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import com.selvozo.market.kotlin.isNonZero
import name.zeno.android.presenter.BasePresenter

class ServiceAfterPresenter(view: ServiceAfterView) : BasePresenter<ServiceAfterView>(view) {

    /**
     * Fixed at two sections: 0 gets marked docs, 1 the rest. The fragment's adapter reads this
     * same list.
     */
    val questionSections = listOf(
            QuestionSection(0),
            QuestionSection(1)
    )

    override fun onViewCreated() {
        super.onViewCreated()
        getData()
    }

    private fun getData() {

        service.faq()
                .wrap()
                .map { it.data }
                .subscribe(sub({
                    // Each doc lands in exactly one section, split on whether isMark is non-zero.
                    questionSections[0].setData(it!!.filter { it.isMark.isNonZero() })
                    questionSections[1].setData(it.filter { !it.isMark.isNonZero() })
                    view.loadAll()
                }, { view.showMessage(it.message) }))
    }

    fun refresh() {
        getData()
    }

    fun onClickDoc(id: Long) {

        val param = ApiParam.create(BodyBuilder().id(id).build())

        // Response is ignored; the tap opens the doc regardless.
        service.getServiceView(param)
                .wrap()
                .subscribe(sub({}))
    }
}
