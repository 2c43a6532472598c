/*
 * Fetches the hot categories into categories, which the activity's pager adapter reads, and shows
 * a loading indicator while waiting. The first load starts from onViewCreated. On success the list
 * is cleared and refilled, so a retry replaces entries rather than duplicating them. On failure a
 * retry dialog calls loadCategories again.
 */
package com.selvozo.market.presenter.cateproducts

import com.selvozo.market.data.models.Category
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import com.selvozo.market.kotlin.showRetryDialog
import name.zeno.android.presenter.BasePresenter

class CatesPresenter(view: CatesView) : BasePresenter<CatesView>(view) {

    val categories = ArrayList<Category>()

    private fun loadCategories() {
        view.showLoading()
        service.hotCate().wrap().subscribe(sub({
            categories.clear()
            categories.addAll(it.data!!)
            view.notifyDataChanged()
            view.hideLoading()
        }, {
            view.hideLoading()
            showRetryDialog("获取分类失败（${it.message}）") {
                loadCategories()
            }
        }))
    }

    override fun onViewCreated() {
        super.onViewCreated()
        loadCategories()
    }
}
