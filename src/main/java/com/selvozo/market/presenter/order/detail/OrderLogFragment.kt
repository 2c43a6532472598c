/*
 * Shows an order's status label and a list of related orders, where each row can open its status
 * log in a dialog or pick a delivery or install date. The list arrives as a ReceivedOrderDetail
 * event on the Otto bus and is handed to both the adapter and the OrderLogPresenter. The presenter
 * does the requests and reports back through OrderLogView, asking for a single row to be redrawn.
 * The order is read from the arguments that newInstance sets, so it is available before setupViews
 * runs.
 */
package com.selvozo.market.presenter.order.detail

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.OrderHelper
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.OrderLog
import com.selvozo.market.kotlin.showDatePicker
import com.selvozo.market.loadDatesLimit
import com.selvozo.market.presenter.item.OrderLogItem
import com.selvozo.market.presenter.item.TransOrderItem
import com.selvozo.market.presenter.otto.ReceivedOrderDetail
import com.squareup.otto.Subscribe
import kale.adapter.CommonRcvAdapter
import kale.adapter.item.AdapterItem
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZDimen
import name.zeno.android.util.ZList

class OrderLogFragment : ZFragment(), OrderLogView {

    @BindView(R.id.tv_order_status)
    lateinit var tvOrderStatus: TextView

    @BindView(R.id.rcv_order_status)
    lateinit var rcvOrderStatus: RecyclerView

    /**
     * Built with the fragment itself as its view, so presenter callbacks land on this instance.
     */
    private val presenter = OrderLogPresenter(this)

    private var unbinder: Unbinder? = null

    private var order: Order? = null

    /**
     * Null until onCreateView runs, and both setOrders and onItemChanged dereference it with !!.
     */
    private var adapter: CommonRcvAdapter<Order>? = null

    companion object {
        fun newInstance(order: Order): OrderLogFragment {
            // The order is packed into the arguments with Extra.setData, and onCreate reads it
            // back with Extra.getData.
            val args = Bundle().apply { Extra.setData(this, order) }
            val fragment = OrderLogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        order = Extra.getData<Order>(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_order_log, container, false)
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, root)
        setupViews()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
    }

    private fun setupViews() {
        // The !! relies on the fragment having been created through newInstance, which always
        // supplies an order.
        tvOrderStatus.text = OrderHelper.getStatusLabel(order!!)
        val showOrderLogsAction = Action1<Order> { o -> showOrderLogs(o) }
        val setDeliverDateAction = Action1<Order> { o -> setDeliverDate(o) }
        val setInstallDateAction = Action1<Order> { o -> setInstallDate(o) }
        // The adapter starts with no data, and rows appear only after onEvent. Every row, whatever
        // its type, is a TransOrderItem wired to the same three callbacks.
        adapter = object : CommonRcvAdapter<Order>(null) {
            override fun createItem(type: Any): AdapterItem<*> {
                return TransOrderItem(showOrderLogsAction, setDeliverDateAction, setInstallDateAction)
            }
        }
        rcvOrderStatus.layoutManager = LinearLayoutManager(context)
        rcvOrderStatus.adapter = adapter
    }

    override fun onItemChanged(position: Int) {
        adapter!!.notifyItemChanged(position)
    }

    private fun setDeliverDate(order: Order) {
        // The first two default dates from OrderHelper become the picker's first two arguments.
        val dates = OrderHelper.getDefaultDates(order)

        // The date limits are loaded first, and the picker opens only once they arrive. The chosen
        // date goes to the presenter, which then asks for the row to be redrawn.
        loadDatesLimit(presenter) { dateLimits ->
            showDatePicker(dates[0], dates[1], dateLimits.toTypedArray()) { date ->
                presenter.updateDeliverDate(order, date)
            }
        }
    }

    private fun setInstallDate(order: Order) {
        // The install picker gets the order's delivery calendar as its first date and null as its
        // second.
        val deliveryDate = OrderHelper.getDeliveryCalendar(order)

        loadDatesLimit(presenter) { dateLimits ->
            showDatePicker(deliveryDate, null, dateLimits.toTypedArray()) { date ->
                presenter.updateInstallDate(order, date)
            }
        }
    }

    fun setOrders(orders: List<Order>?) {
        // A null list becomes an empty one, and the whole list is redrawn rather than single rows.
        adapter!!.setData(orders ?: emptyList())
        adapter!!.notifyDataSetChanged()
    }

    private fun showOrderLogs(order: Order) {
        // On the first call the presenter may load the logs from the network. Later calls reuse
        // the logs it stored on the order, so the dialog opens at once.
        presenter.getOrderStatus(order) { logs ->
            MaterialDialog.Builder(context!!)
                    .adapter(object : CommonRcvAdapter<OrderLog>(logs) {
                        override fun createItem(type: Any): AdapterItem<*> {
                            return OrderLogItem()
                        }
                    }, LinearLayoutManager(context))
                    .build().apply {
                        // Adds 24dp of top padding to the dialog's list before showing it.
                        recyclerView.setPadding(0, ZDimen.dp2px(24f), 0, 0)
                        show()
                    }
        }
    }

    @Subscribe
    fun onEvent(event: ReceivedOrderDetail) {
        // The presenter gets the same list reference the adapter shows, so its indexOf lookups
        // match adapter positions.
        presenter.setTransOrders(event.value)
        setOrders(event.value)
        // The status label is hidden only when the list has items, so an empty or null list leaves
        // it visible.
        if (!ZList.isEmpty(event.value)) {
            tvOrderStatus.visibility = View.GONE
        }
    }
}
