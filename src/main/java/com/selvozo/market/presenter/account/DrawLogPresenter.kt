/*
 * Loads draw logs page by page into an observable list that the view reads through drawLogs. reset
 * restarts from page 1 when the view is created. Each later loadPage call fetches the next page of
 * 20 until the server reports that all items are loaded.
 */
package com.selvozo.market.presenter.account

import android.databinding.ObservableArrayList
import com.selvozo.market.data.models.DrawLog
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.presenter.balance.DrawLogView
import io.reactivex.disposables.Disposable
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class DrawLogPresenter(view: DrawLogView) : BasePresenter<DrawLogView>(view) {
    private var page = 1
    private val pageSize = 20
    private var allLoaded = false
    private var disposable: Disposable? = null
    val drawLogs: List<DrawLog>
        get() = logs

    private val logs = ObservableArrayList<DrawLog>()

    init {
        view.registerLifecycleListener(this)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        reset()
    }

    fun reset() {
        page = 1
        allLoaded = false
        loadPage()
    }

    fun loadPage() {
        // Once the last page has been seen, further calls are ignored until reset clears the flag.
        if (allLoaded) return

        // Cancels a request still running, so a stale page cannot land after a reset.
        disposable?.dispose()
        BuyerLogic.fetchDrawLogs(page, pageSize).subscribe(subWithDisposable(Action1 {
            // Page 1 replaces the old entries, so after a reset the list is swapped only once new
            // data arrives.
            if (page == 1) logs.clear()

            logs.addAll(it.data)

            allLoaded = it.isLoadAll()

            view.showDrawLogs(logs, allLoaded)

            // Advanced only on success, so after an error the next loadPage retries the same page.
            page++
        }, Action1 {
            view.showMessage(it.message)
            view.showDrawLogs(logs, allLoaded)
        }, Action1<Disposable> { disposable = it }))
    }
}
