/*
 * Loads the buyer's balance log page by page into an observable list and hands that list to the
 * view. reload resets the page counter and the end-of-data flag, then calls loadPage, which
 * requests the current page. Each successful response adds its rows, records whether the last page
 * was reached and advances the page. Only one request is kept alive: a new load cancels the
 * previous subscription, and destroying the view cancels the pending one.
 */
package com.selvozo.market.presenter.balance

import android.databinding.ObservableArrayList
import com.selvozo.market.data.models.BalanceLog
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import io.reactivex.disposables.Disposable
import name.zeno.android.presenter.BasePresenter

class BalanceLogPresenter(view: BalanceLogView) : BasePresenter<BalanceLogView>(view) {

    /**
     * Shared with the view through showLogs; page 1 replaces its contents and later pages append
     * to it.
     */
    val logs: ObservableArrayList<BalanceLog> = ObservableArrayList()

    private var buyer: Buyer? = null

    /**
     * Next page to request, starting at 1; it advances only after a successful response.
     */
    private var page = 1

    private val pageSize = 20

    /**
     * Once true, loadPage does nothing until reload clears it.
     */
    private var loadAll = false

    private var disposable: Disposable? = null

    init {
        view.registerLifecycleListener(this)
    }

    override fun onCreate() {
        super.onCreate()
        this.buyer = LocalData.buyer
    }

    override fun onViewCreated() {
        super.onViewCreated()
        reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    fun loadPage() {
        if (!loadAll) {
            // Cancels the previous request so that its response is not delivered after this one.
            if (disposable != null && !disposable!!.isDisposed) {
                disposable!!.dispose()
            }
            BuyerLogic.fetchBalanceLogs(page, pageSize)
                    .subscribe(subWithDisposable({
                        resp ->
                        if (page == 1) {
                            logs.clear()
                        }
                        logs.addAll(resp.data)
                        loadAll = resp.isLoadAll()
                        view.showLogs(logs, loadAll)
                        page++
                    }, { e ->
                        view.showMessage(e.message)
                        view.showLogs(logs, loadAll)
                    }, {
                        view.hideLoading()
                    }, {
                        // Keeps the subscription handle so loadPage and onDestroyView can cancel
                        // it.
                        disposable = it
                    }))
        }
    }

    fun reload() {
        page = 1
        loadAll = false
        loadPage()
    }
}
