/*
 * Paged list of balance log entries with pull-to-refresh. The adapter wraps presenter.logs
 * directly, so the list contents change in the presenter, not here. A refresh puts the wrapper
 * into its loading state and calls reload, and reaching the end calls loadPage. The presenter then
 * calls showLogs, which stops the spinner and sets the footer to the empty, all-loaded or
 * pull-to-load state.
 */
package com.selvozo.market.presenter.balance

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.selvozo.market.R
import com.selvozo.market.data.models.BalanceLog
import com.selvozo.market.presenter.item.BalanceLogItem
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZList
import name.zeno.android.widget.AutoSwipeRefreshLayout

class BalanceLogFragment : ZFragment(), BalanceLogView {

    private lateinit var adapter: CommonRcvAdapter<BalanceLog>
    private var adapterWrapper: LoadAdapterWrapper? = null
    /**
     * The presenter is created with this fragment as its view during construction, and it can be
     * read from outside but not replaced.
     */
    var presenter = BalanceLogPresenter(this)
        private set
    @BindView(R.id.rcv_balance_log)
    lateinit var rcvBalanceLog: RecyclerView
    @BindView(R.id.refresh_balance_log)
    lateinit var refreshBalanceLog: AutoSwipeRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_balance_log, container, false)
        ButterKnife.bind(this, view)

        initList()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initList() {
        refreshBalanceLog.setColorSchemeResources(R.color.colorPrimary)
        refreshBalanceLog.setOnRefreshListener {
            // The wrapper is built later in initList, but this listener only fires on a user
            // refresh, which happens after initList returns.
            adapterWrapper!!.loading()
            presenter.reload()
        }

        adapter = object : CommonRcvAdapter<BalanceLog>(presenter.logs) {
            // Every row uses BalanceLogItem, whatever the type.
            override fun createItem(type: Any): AdapterItem<*> {
                return BalanceLogItem()
            }
        }

        adapterWrapper = LoadAdapterWrapper.Builder(context).adapter(adapter)
                .recycler(rcvBalanceLog)
                .layoutManager(LinearLayoutManager(context))
                .onLoadMore { presenter.loadPage() }
                .build()
    }

    override fun showLogs(logList: List<BalanceLog>, allLoaded: Boolean) {
        refreshBalanceLog.isRefreshing = false

        // An empty list takes priority over allLoaded; for example, an empty list with allLoaded
        // true shows the empty state, not all().
        if (ZList.isEmpty(logList)) {
            adapterWrapper!!.empty()
        } else if (allLoaded) {
            adapterWrapper!!.all()
        } else {
            adapterWrapper!!.pullToLoad()
        }
    }
}
