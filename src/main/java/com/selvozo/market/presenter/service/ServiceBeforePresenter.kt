package com.selvozo.market.presenter.service

import android.databinding.ObservableArrayList
import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.models.Designer
import com.selvozo.market.data.models.Doc
import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import com.selvozo.market.domain.BuyerLogic
import name.zeno.android.presenter.BasePresenter

class ServiceBeforePresenter(view: ServiceView) : BasePresenter<ServiceView>(view) {

    val designers = ObservableArrayList<Designer>()
    private var pageData = PageData<Designer>()

    /**
     * Keyed by label; only successful answers are stored, so a failed lookup is retried next time.
     */
    val docCache = hashMapOf<String, Doc>()

    private fun loadPage(page: Int = 1) {
        BuyerLogic.fetchDesigners(page)
                .subscribe(sub({ data ->
                    pageData = data
                    // Page 1 replaces the list; later pages append.
                    if (pageData.isFirstPage()) {
                        designers.clear()
                    }
                    designers.addAll(pageData.data)
                    updateView()
                }, {
                    view.showMessage(it.message)
                    // Still updates so the view leaves its loading state; pageData keeps the last
                    // good page.
                    updateView()
                }))
    }

    override fun onViewCreated() {
        super.onViewCreated()
        reload()
    }

    private fun updateView() {
        // Empty is checked first, so an empty result never reports loadAll.
        if (designers.isEmpty()) {
            view.empty()
        } else if (pageData.isLoadAll()) {
            view.loadAll()
        } else {
            view.pullToLoad()
        }
    }

    fun reload() = loadPage()

    /**
     * Built from the last successful page, so after a failure the same page is requested again.
     */
    fun loadNextPage() = loadPage(pageData.currentPage + 1)

    fun loadDetail(label: String) {

        val doc = docCache[label]
        if (doc != null) {
            view.renderDoc(doc)
            return
        }

        // Shown only on a cache miss; both outcomes hide it.
        view.showLoading()

        val param = BodyBuilder()
                .param("name", label)
                .build()

        service.getServiceExplain(ApiParam.create(param))
                .wrap()
                .map { it.data!! }
                .subscribe(sub({
                    view.hideLoading()
                    docCache[label] = it
                    view.renderDoc(it)
                }, {
                    view.hideLoading()
                    view.showMessage(it.message)
                }))
    }
}
