/*
 * Shows a paged, pull-to-refresh list of inner-buy orders and lets the user pay for one of them.
 * The RecyclerView adapter renders presenter.items directly, so the presenter fills that list and
 * the fragment only reacts to page-state callbacks. Swipe refresh calls the presenter's refresh,
 * reaching the end calls loadMore, and a successful payment from a row refreshes again.
 */
package com.selvozo.market.presenter.innerbuy

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.InnerBuyOrder
import com.selvozo.market.presenter.item.InnerBuyOrderItem
import com.selvozo.market.presenter.order.PaymentActivity
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.fragment_inner_buy_log.*
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.ZFragment

class InnerBuyLogFragment : ZFragment(), InnerBuyLogView {

    private val presenter = InnerBuyLogPresenter(this)
    /**
     * Assigned only in onViewCreated, and the four state callbacks below dereference it, so one
     * that arrives before then would throw UninitializedPropertyAccessException.
     */
    private lateinit var adapterWrapper: LoadAdapterWrapper

    /**
     * Each state callback stops the swipe spinner first and then sets the wrapper's footer state.
     */
    override fun empty() {
        refreshInnerBuyLog.isRefreshing = false
        adapterWrapper.empty()
    }

    /**
     * A failure sets the same state as pullToLoad, so the user can start loading again.
     */
    override fun err() {
        refreshInnerBuyLog.isRefreshing = false
        adapterWrapper.pullToLoad()
    }

    override fun loadAll() {
        refreshInnerBuyLog.isRefreshing = false
        adapterWrapper.all()
    }

    override fun pullToLoad() {
        refreshInnerBuyLog.isRefreshing = false
        adapterWrapper.pullToLoad()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inner_buy_log, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshInnerBuyLog.setColorSchemeResources(R.color.colorPrimary)
        refreshInnerBuyLog.also {
            it.setOnRefreshListener {
                presenter.refresh()
            }
        }

        // Pay for an order, then reload the list once the payment succeeded
        val onPay: (InnerBuyOrder) -> Unit = {
            startActivityForResult(PaymentActivity::class.java, it.toPayOrder(), Action2<Boolean, Intent> { ok, _ ->
                if (ok) presenter.refresh()
            })
        }

        // The adapter wraps presenter.items itself, so items the presenter adds or clears show up
        // in this list, and every row gets an InnerBuyOrderItem that holds onPay.
        adapterWrapper = LoadAdapterWrapper.Builder(context)
                .recycler(rcvInnerBuyLog)
                .onLoadMore {
                    presenter.loadMore()
                }
                .layoutManager(LinearLayoutManager(context))
                .adapter(object : CommonRcvAdapter<InnerBuyOrder>(presenter.items) {
                    override fun createItem(type: Any?): AdapterItem<*> {
                        return InnerBuyOrderItem(onPay)
                    }
                }).build()
    }
}
