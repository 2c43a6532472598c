/*
 * Renders one Invoice as an item_invoice row in an adapter list: bindViews keeps the row view,
 * handleData casts the item to Invoice and fills the name and address text, and setViews attaches
 * the row and edit click handlers. The invoice is lateinit, so bindViews must run before
 * handleData, and a click before any data is bound would throw. Either callback may be null, and
 * then that click does nothing.
 */
package com.selvozo.market.presenter.item

import android.view.View
import android.widget.TextView
import com.selvozo.market.R
import com.selvozo.market.data.models.Invoice
import kale.adapter.item.AdapterItem
import name.zeno.android.listener.Action1
import org.jetbrains.anko.sdk25.coroutines.onClick

class InvoiceItem(private val onItemClick: Action1<Invoice>?, private val onEditClick: Action1<Invoice>?) : AdapterItem<Any?> {
    private lateinit var root: View
    private lateinit var invoice: Invoice

    fun showInvoice(invoice: Invoice, position: Int) {
        this.invoice = invoice

        // Only a type equal to the string "3" gets the bracketed prefix before the name.
        root.findViewById<TextView>(R.id.tv_name).text = if ("3" == invoice.type) "【专】${invoice.name}" else invoice.name
        // Shows a fixed label when the order address is used; otherwise the name, phone and
        // address are joined by single spaces.
        root.findViewById<TextView>(R.id.tv_address).text = if (invoice.isUseOrderAddress) "使用收件人地址" else String.format("%s %s %s", invoice.deliverName, invoice.deliverPhone, invoice.deliverAddress)
    }

    override fun bindViews(view: View) {
        root = view
    }

    override fun getLayoutResId() = R.layout.item_invoice

    override fun handleData(o: Any?, position: Int) {
        showInvoice(o as Invoice, position)
    }

    override fun setViews() {
        root.onClick { onItemClick?.call(invoice) }

        root.findViewById<TextView>(R.id.tv_edit).onClick {
            onEditClick?.call(invoice)
        }
    }
}
