/*
 * Shows the withdrawal log as a paged list. The adapter is built over presenter.drawLogs, so the
 * presenter fills the rows. showDrawLogs only ends the refresh and sets the LoadAdapterWrapper
 * footer state. Reaching the list end calls presenter.loadPage, and pull-to-refresh calls
 * presenter.reset.
 */
package com.selvozo.market.presenter.balance

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selvozo.market.R
import com.selvozo.market.data.models.DrawLog
import com.selvozo.market.presenter.account.DrawLogPresenter
import com.selvozo.market.presenter.item.DrawLogItem

import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem

import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZList
import name.zeno.android.widget.AutoSwipeRefreshLayout

class DrawLogFragment : ZFragment(),
        DrawLogView {

    val presenter = DrawLogPresenter(this)

    private lateinit var adapter: CommonRcvAdapter<DrawLog>
    private lateinit var adapterWrapper: LoadAdapterWrapper

    private fun setupViews(view: View) {
        // Rows come from the presenter's drawLogs list, each drawn by a DrawLogItem.
        adapter = object : CommonRcvAdapter<DrawLog>(presenter.drawLogs) {
            override fun createItem(type: Any): AdapterItem<*> = DrawLogItem()
        }

        adapterWrapper = LoadAdapterWrapper.Builder(view.context)
                .recycler(view.findViewById<RecyclerView>(R.id.rcv_draw_log))
                .adapter(adapter)
                .layoutManager(LinearLayoutManager(view.context))
                .onLoadMore { presenter.loadPage() }
                .build()

        view.findViewById<AutoSwipeRefreshLayout>(R.id.refresh_draw_log).setColorSchemeResources(R.color.colorPrimary)
        view.findViewById<AutoSwipeRefreshLayout>(R.id.refresh_draw_log).setOnRefreshListener {
            // The footer state is cleared before the presenter starts reloading from the first
            // page.
            adapterWrapper.none()
            presenter.reset()
        }
    }

    override fun showDrawLogs(drawLogList: List<DrawLog?>, allLoaded: Boolean) {
        // Every result ends the refresh spinner, whether it came from a refresh or a load-more.
        view!!.findViewById<AutoSwipeRefreshLayout>(R.id.refresh_draw_log).isRefreshing = false
        // An empty list shows the empty state, and allLoaded is then not looked at.
        if (ZList.isEmpty(drawLogList)) {
            adapterWrapper.empty()
            return
        }

        // When all pages are loaded, the footer shows that and no further load is offered;
        // otherwise pulling loads the next page.
        if (allLoaded) {
            adapterWrapper.all()
        } else {
            adapterWrapper.pullToLoad()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_draw_log, container, false).apply {
        setupViews(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
