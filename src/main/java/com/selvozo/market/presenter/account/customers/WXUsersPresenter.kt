/*
 * Loads registered users page by page into an observable list shared with the view, starting with
 * page one when constructed. reset rewinds to page one and reloads. A successful load clears the
 * list only for page one, appends, and then advances the page.
 */
package com.selvozo.market.presenter.account.customers

import android.databinding.ObservableArrayList
import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.models.WxCustomer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import io.reactivex.disposables.Disposable
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

/**
 * 微信注册用户
 */
class WXUsersPresenter(view: WXUsersView) : BasePresenter<WXUsersView>(view) {
    companion object {
        private var pageSize = 20
    }

    val customers = ObservableArrayList<WxCustomer>()
    private var page = 1
    private var allLoaded = false
    private var buyer = LocalData.instance.getBuyer()
    private var disposable: Disposable? = null

    init {
        reset()
    }

    fun reset() {
        page = 1
        loadCustomers()
    }

    /**
     * 加载微信注册用户
     */
    fun loadCustomers() {
        // Cancels a request still running, so a stale page cannot land after a refresh.
        disposable?.dispose()
        BuyerLogic.instance.fetchWxCustomers(page, pageSize).subscribe(subWithDisposable(Action1<PageData<WxCustomer>> { data ->
            if (page == 1) customers.clear()
            customers += data.data
            // With pageSize 20 and total 45, pages 1, 2 and 3 bring the size to 20, 40 and 45, so
            // allLoaded turns true only after page 3.
            allLoaded = customers.size >= data.total
            view.showWxCustomers(customers, allLoaded)
            ++page
        }, Action1<ZException> {
            view.showMessage(it.message)
            // Re-sends the unchanged list so the view still stops its spinner. The page is not
            // advanced, so the next call retries the same page.
            view.showWxCustomers(customers, allLoaded)
        }, Action1<Disposable> { disposable = it }))
    }
}
