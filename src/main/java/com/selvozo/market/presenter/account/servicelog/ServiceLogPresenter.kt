/*
 * Fetches the service log and keeps it in logs, the list the fragment's adapter is built on.
 * onCreate runs the first fetch, and each later fetch replaces the list contents completely.
 */
package com.selvozo.market.presenter.account.servicelog

import android.databinding.ObservableArrayList
import com.selvozo.market.data.models.ServiceLog
import com.selvozo.market.data.wrap
import com.selvozo.market.data.service
import name.zeno.android.presenter.BasePresenter

class ServiceLogPresenter(view: ServiceLogView) : BasePresenter<ServiceLogView>(view) {

    val logs = ObservableArrayList<ServiceLog>()

    fun getData() {
        wrap(service.serviceLog())
                .map { it.data!! }
                .subscribe(sub({
                    logs.clear()
                    logs.addAll(it)
                    view.loadAll()
                }, {
                    view.showMessage("获取数据失败【${it.message}】")
                    // loadAll runs on failure as well as on success, so the screen always leaves
                    // its loading state.
                    view.loadAll()
                }))
    }

    override fun onCreate() {
        super.onCreate()
        getData()
    }

}
