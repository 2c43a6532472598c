/*
 * Lists up to 20 locally stored invoices, newest updatedat first, and lets the user pick one as
 * this activity's result. onCreateView builds the adapter over a shared list. Each onResume then
 * refills that list from the LitePal database. So adding or editing in InvoiceActivity needs no
 * result handling: the list reloads when the user comes back. If the list is empty on the first
 * resume, the fragment opens InvoiceActivity at once and finishes with its result. A separate
 * button finishes with a blank Invoice.
 */
package com.selvozo.market.presenter.order.invoice

import android.app.Activity
import android.content.Intent
import android.databinding.ObservableArrayList
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.selvozo.market.R
import com.selvozo.market.data.models.Invoice
import com.selvozo.market.presenter.item.InvoiceItem

import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem

import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.widget.SimpleActionbar

import org.litepal.crud.DataSupport

class InvoiceListFragment : ZFragment() {

    private var unbinder: Unbinder? = null

    @BindView(R.id.actionbar) lateinit var actionbar: SimpleActionbar
    @BindView(R.id.rcv_invoice) lateinit var rcvInvoice: RecyclerView

    /**
     * The adapter wraps this same list instance, so onResume clears and refills it in place rather
     * than replacing it.
     */
    private val invoices = ObservableArrayList<Invoice>()
    private var adapter: CommonRcvAdapter<Invoice>? = null
    private var loadAdapter: LoadAdapterWrapper? = null
    /**
     * Limits the automatic opening of InvoiceActivity to the first empty resume of this fragment
     * instance.
     */
    private var firstLaunch = true
    @BindView(R.id.btn_non_invoice) lateinit var btnNonInvoice: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_invoice_list, container, false)
        unbinder = ButterKnife.bind(this, view)

        // 初始化列表
        setupList(savedInstanceState)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
    }

    /**
     * Runs on every return to the screen, including after InvoiceActivity closes. It needs
     * loadAdapter, which setupList has already built in onCreateView.
     */
    override fun onResume() {
        super.onResume()

        // 查询本地数据库中发票列表
        invoices.clear()
        // At most 20 rows are loaded, ordered by updatedat descending, so older invoices beyond
        // the twentieth are not shown.
        invoices += DataSupport.order("updatedat desc").limit(20).find(Invoice::class.java)

        if (invoices.isEmpty()) {
            // 本地没有数据
            loadAdapter!!.empty()

            // 是否第一次进入，默认新增发票
            if (firstLaunch) {
                // A true result finishes with the invoice returned in data. A false result
                // finishes the list as well, so cancelling the first forced add leaves the screen.
                startActivityForResult(InvoiceActivity::class.java, Action2<Boolean?, Intent?> { ok, data ->
                    when (ok!!) {
                        true -> finishWithInvoice(Extra.getData(data))
                        false -> finish()
                    }
                })
                // Cleared right away, so the onResume that follows the return from InvoiceActivity
                // does not open it again if the list is still empty.
                firstLaunch = false
            }

        } else {
            loadAdapter!!.none()
        }
    }

    /**
     * 初始化列表
     */
    private fun setupList(savedInstanceState: Bundle?) {

        // Shared by every InvoiceItem: a tap on the row returns that invoice, and the edit action
        // opens it in InvoiceActivity.
        val onSelect = Action1<Invoice> { finishWithInvoice(it) }
        val onEdit = Action1<Invoice> { openEditInvoice(it) }

        actionbar.setOnClickAction(Action0 { openAddInvoice() })

        adapter = object : CommonRcvAdapter<Invoice>(invoices) {
            override fun createItem(type: Any): AdapterItem<*> = InvoiceItem(onSelect, onEdit)
        }

        // Wraps rcvInvoice with a linear layout manager and the invoice adapter. onResume toggles
        // it with empty() or none().
        loadAdapter = LoadAdapterWrapper.Builder(context)
                .recycler(rcvInvoice)
                .layoutManager(LinearLayoutManager(context))
                .adapter(adapter)
                .build()

        // Starts in the empty() state until onResume has queried the database.
        loadAdapter!!.empty()
    }

    private fun finishWithInvoice(invoice: Invoice) {

        // The invoice is wrapped with Extra.setData, which is the form onResume reads back with
        // Extra.getData from InvoiceActivity's result.
        setActivityResult(Activity.RESULT_OK, Extra.setData(invoice))

        // save() runs only for an invoice already stored in the database. One that was never
        // stored is returned without being written here.
        if (invoice.isSaved) {
            invoice.save()
        }

        finish()
    }

    private fun openAddInvoice() {
        // The result is ignored on purpose, because onResume reloads the list after
        // InvoiceActivity closes.
        startActivityForResult(InvoiceActivity::class.java, Action2<Boolean?, Intent?> { _, _ ->
            /* 不处理，更新数据由 onResume 处理 */
        })
    }

    private fun openEditInvoice(invoice: Invoice) {
        // The selected invoice is passed to InvoiceActivity for editing. The changes show up
        // through the onResume reload, not through this callback.
        startActivityForResult(InvoiceActivity::class.java, invoice, Action2<Boolean?, Intent?> { _, _ ->
            /* 不处理，更新数据由 onResume 处理 */
        })
    }

    @OnClick(R.id.btn_non_invoice)
    internal fun nonInvoice() {
        val invoice = Invoice()
        setActivityResult(Activity.RESULT_OK, invoice)
        finish()
    }
}
