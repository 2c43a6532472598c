/*
 * Loads categories through ProductLogic and keeps track of the selection. loadCategories caches
 * the top level and selects its first entry. selectCategory marks the choice, shows it at once and
 * fetches details only if the children were never loaded. Only one detail request is kept, and a
 * new selection disposes it.
 */
package com.selvozo.market.presenter.home

import com.selvozo.market.data.models.Category
import com.selvozo.market.domain.ProductLogic

import io.reactivex.disposables.Disposable

import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class CategoryPresenter(view: CateGoryView) : BasePresenter<CateGoryView>(view) {

    /**
     * Set when a detail request subscribes. Cleared when that request completes or a new selection
     * disposes it.
     */
    private var subscription: Disposable? = null
    /**
     * Null until the first successful load. onResume relies on this to load once, and
     * selectCategory's !! requires it.
     */
    private var categories: List<Category>? = null

    fun loadCategories() {
        view.showLoading()
        ProductLogic.loadCategories()
                .subscribe(sub(Action1<List<Category>> {
                    categories = it
                    view.showCategories(it)
                    if (it.isNotEmpty()) {
                        selectCategory(it[0])
                    }
                }, Action1<ZException> {
                    view.showCategories(emptyList())
                    view.showMessage(it.message)
                }, Action0 {
                    view.hideLoading()
                }))
    }

    private fun loadCategoryDetails(category: Category) {
        view.showLoading()
        ProductLogic.loadSubCategory(category.id!!)
                .subscribe(subWithDisposable(Action1<Category> {
                    // Copies the fetched children and brands onto the cached instance, so the
                    // identity check in selectCategory and later cache hits still work.
                    val (_, _, _, _, _, children, brands) = it
                    category.children = children
                    category.cateBrands = brands
                    view.showCategory(category)
                }, Action1<ZException> {
                    view.showMessage(it.message)
                }, Action0 {
                    subscription = null
                    view.hideLoading()
                }, Action1<Disposable> {
                    subscription = it
                }))
    }

    override fun onResume() {
        super.onResume()
        if (null == categories) {
            loadCategories()
        }
    }

    fun selectCategory(category: Category) {
        categories!!.forEach {
            (it === category).let { selected ->
                it.isSelected = selected
            }
        }
        if (null != subscription && !subscription!!.isDisposed) {
            subscription?.dispose()
            subscription = null
        }
        view.showCategory(category)
        // A disposed request never runs its completion callback, so the spinner is hidden here.
        view.hideLoading()
        // Non-null children, even an empty list, count as loaded and skip the network.
        if (null == category.children) {
            loadCategoryDetails(category)
        }
    }

}
