/*
 * Shows a paged, pull-to-refresh list of orders that OrderListPresenter fills, and opens an
 * order's detail screen on tap. onCreate passes the OrderData from the arguments to the presenter,
 * and onCreateView inflates the layout and binds the adapter to the presenter's orders list. The
 * presenter changes that list and then calls showOrders, which only stops the spinner and sets the
 * footer state. Load-more, swipe refresh and search all go back through the presenter. An order
 * returned from the detail screen is posted as an OrderUpdateEvent, and onEvent swaps the matching
 * row in place.
 */
package com.selvozo.market.presenter.order

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selvozo.market.R
import com.selvozo.market.data.models.Order
import com.selvozo.market.kotlin.startActivityForResult
import com.selvozo.market.presenter.intentdata.OrderData
import com.selvozo.market.presenter.item.OrderItem
import com.selvozo.market.presenter.order.detail.OrderDetailActivity
import com.selvozo.market.presenter.otto.OrderUpdateEvent
import com.squareup.otto.Subscribe

import kale.adapter.Action0
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem

import name.zeno.android.core.dataOrNull
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.third.otto.OttoHelper
import name.zeno.android.util.ObjectUtils
import name.zeno.android.util.ZList

class OrderListFragment : ZFragment(), OrderListView {

    companion object {
        /**
         * Stores data in the arguments bundle through Extra; onCreate reads it back with
         * dataOrNull.
         */
        fun newInstance(data: OrderData): OrderListFragment {
            val bundle = Bundle()
            Extra.setData(bundle, data)
            val fragment = OrderListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var fragmentView: View
    /**
     * Stays null until initViews runs; onEvent uses it with !!, so the view must be created before
     * an OrderUpdateEvent arrives.
     */
    private var adapter: CommonRcvAdapter<Order>? = null
    private lateinit var adapterWrapper: LoadAdapterWrapper
    /**
     * The fragment itself is the presenter's view, so presenter results come back through
     * showOrders.
     */
    private val presenter: OrderListPresenter = OrderListPresenter(this)

    private fun startOrderDetail(order: Order) {
        // When the detail screen returns an Order, it is posted on the bus so that subscribers,
        // including onEvent here, can replace the stale row.
        startActivityForResult(OrderDetailActivity::class.java, order) { _, data: Order? ->
            data?.apply { OttoHelper.instance().post(OrderUpdateEvent(this)) }
        }
    }

    private fun initViews() {
        // Built on presenter.orders, the list the presenter clears and appends to, so each loaded
        // page reaches this adapter without copying.
        adapter = object : CommonRcvAdapter<Order>(presenter.orders) {
            private val onItemClick: (Order) -> Unit = { startOrderDetail(it) }

            // Every row uses the same OrderItem, whatever the type argument is.
            override fun createItem(type: Any): AdapterItem<*> {
                return OrderItem(onItemClick)
            }
        }
        // presenter.loadOrders is the wrapper's load-more action, and loadOrders fetches whatever
        // page the presenter has advanced to.
        adapterWrapper = LoadAdapterWrapper.Builder(fragmentView.context).recycler(fragmentView.findViewById<RecyclerView>(R.id.rcv_order))
                .layoutManager(LinearLayoutManager(fragmentView.context))
                .adapter(adapter)
                .onLoadMore(Action0 { presenter.loadOrders() }).build()
        fragmentView.findViewById<SwipeRefreshLayout>(R.id.refresh_order)
                .setColorSchemeColors(ContextCompat.getColor(fragmentView.context, R.color.colorPrimary))
        fragmentView.findViewById<SwipeRefreshLayout>(R.id.refresh_order)
                .setOnRefreshListener {
                    // reload restarts at page 1, and none() resets the footer until the next
                    // showOrders picks empty, all or pullToLoad.
                    presenter.reload()
                    adapterWrapper.none()
                }
    }

    fun search(keyword: String) {
        // Search does not come from a swipe, so the spinner is started by hand; showOrders turns
        // it off on success and on error.
        fragmentView.findViewById<SwipeRefreshLayout>(R.id.refresh_order).isRefreshing = true
        presenter.search(keyword)
    }

    override fun showOrders(orderList: List<Order>, loadAll: Boolean) {
        fragmentView.findViewById<SwipeRefreshLayout>(R.id.refresh_order).isRefreshing = false
        // Emptiness is checked first, so an empty result with loadAll true still shows the empty
        // state; a non-empty page with loadAll false calls pullToLoad so the next page can be
        // requested.
        when {
            ZList.isEmpty(orderList) -> {
                adapterWrapper.empty()
            }
            loadAll -> {
                adapterWrapper.all()
            }
            else -> {
                adapterWrapper.pullToLoad()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any load, because loadOrders and search use orderData with !!.
        presenter.orderData = dataOrNull()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // fragmentView must be assigned before initViews, which looks up the recycler and refresh
        // views inside it.
        fragmentView = inflater.inflate(R.layout.fragment_order_list, container, false)
        initViews()
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Replaces the listed order that has the same id as the updated one
    @Subscribe
    fun onEvent(event: OrderUpdateEvent) {
        // The loop stops at the first order with a matching id, so only one row is replaced and
        // redrawn with notifyItemChanged.
        val data = adapter!!.data
        for (order in data) {
            if (ObjectUtils.equals(event.value.id, order.id)) {
                val index = data.indexOf(order)
                data[index] = event.value
                adapter!!.notifyItemChanged(index)
                break
            }
        }
    }

}
