/*
 * Lists service log entries in a pull-to-refresh list. onCreateView inflates the layout, wires the
 * refresh gesture and adapter in init, then shows loading. The presenter loads the data and calls
 * loadAll, which ends both the refresh spinner and the loading state.
 */
package com.selvozo.market.presenter.account.servicelog

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.ServiceLog
import com.selvozo.market.presenter.item.ServiceLogItem
import kale.adapter.CommonRcvAdapter
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.fragment_service_log.*
import kotlinx.android.synthetic.main.fragment_service_log.view.*
import name.zeno.android.presenter.ZFragment

class ServiceLogFragment : ZFragment(), ServiceLogView {

    private val presenter = ServiceLogPresenter(this)

    private lateinit var root: View

    private fun init() {
        root.refreshServiceLog.setColorSchemeResources(R.color.colorPrimary)
        // Pulling down reloads the whole list through the presenter, and loadAll stops the spinner
        // afterwards.
        root.refreshServiceLog.setOnRefreshListener { presenter.getData() }

        // The adapter is built on the presenter's own logs list, so its rows come from whatever
        // the presenter puts there.
        val adapter = object : CommonRcvAdapter<ServiceLog>(presenter.logs) {
            override fun createItem(type: Any?): AdapterItem<*> {
                return ServiceLogItem()
            }
        }
        root.rcvServiceLog.layoutManager = LinearLayoutManager(root.context)
        root.rcvServiceLog.adapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // root must be set before init runs, because init reaches every view through it.
        root = inflater.inflate(R.layout.fragment_service_log, container, false)
        init()
        showLoading()
        return root
    }

    override fun pullToLoad() {
    }

    override fun loadAll() {
        refreshServiceLog.isRefreshing = false
        hideLoading()
    }

    override fun empty() {
    }

    override fun err() {
    }
}
