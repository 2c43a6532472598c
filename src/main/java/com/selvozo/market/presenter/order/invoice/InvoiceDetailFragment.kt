/*
 * Shows one invoice read-only. onCreate takes the Invoice out of the fragment arguments through
 * Extra. onCreateView then inflates the layout and binds the views with ButterKnife. Only after
 * that does bindInvoice copy the invoice fields into the form cells, so the calls must run in this
 * order. The invoice type decides whether the company tax block is filled or hidden. The delivery
 * fields are always shown. onDestroyView releases the ButterKnife binding.
 */
package com.selvozo.market.presenter.order.invoice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.selvozo.market.R
import com.selvozo.market.data.models.Invoice

import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.widget.FormCell
import name.zeno.android.widget.SimpleActionbar

class InvoiceDetailFragment : ZFragment() {

    private var unbinder: Unbinder? = null

    @BindView(R.id.action_bar) lateinit var actionBar: SimpleActionbar

    @BindView(R.id.cell_name) lateinit var cellName: FormCell
    @BindView(R.id.cell_tax_no) lateinit var cellTaxNo: FormCell
    @BindView(R.id.cell_address) lateinit var cellAddress: FormCell
    @BindView(R.id.cell_phone) lateinit var cellPhone: FormCell
    @BindView(R.id.cell_deposit) lateinit var cellDeposit: FormCell
    @BindView(R.id.cell_bank_no) lateinit var cellBankNo: FormCell

    @BindView(R.id.layout_invoice_company_tax) lateinit var layoutInvoiceCompanyTax: LinearLayout
    @BindView(R.id.cell_deliver_name) lateinit var cellDeliverName: FormCell
    @BindView(R.id.cell_deliver_phone) lateinit var cellDeliverPhone: FormCell
    @BindView(R.id.cell_deliver_address) lateinit var cellDeliverAddress: FormCell

    /**
     * Lateinit: it is set in onCreate and read in onCreateView, and reading it before onCreate
     * would throw.
     */
    private lateinit var invoice: Invoice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 接收参数：发票
        invoice = Extra.getData(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_invoice_detail, container, false)
        // The binding must happen before bindInvoice, because every cell is a lateinit view that
        // only ButterKnife assigns.
        unbinder = ButterKnife.bind(this, view)

        // 绑定发票信息
        bindInvoice(invoice)

        return view
    }

    /**
     * Unbinding and clearing the unbinder lets a later onCreateView bind a fresh view without
     * keeping the old one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
        unbinder = null
    }

    /**
     * 展示发票信息
     */
    private fun bindInvoice(invoice: Invoice) {

        // 展示发票抬头
        cellName.setText(invoice.name)

        // Only a type equal to exactly "3" fills the company tax cells. Any other value, including
        // null, leaves them empty and hides their whole container.
        if ("3" == invoice.type) {
            // 专用发票
            cellTaxNo.setText(invoice.taxNo)
            cellAddress.setText(invoice.address)
            cellPhone.setText(invoice.phone)
            cellDeposit.setText(invoice.deposit)
            cellBankNo.setText(invoice.bankNo)
        } else {
            // 普通发票
            // 隐藏
            layoutInvoiceCompanyTax.visibility = View.GONE
        }

        // 展示发票寄送地址
        cellDeliverName.setText(invoice.deliverName)
        cellDeliverPhone.setText(invoice.deliverPhone)
        cellDeliverAddress.setText(invoice.deliverAddress)
    }
}
