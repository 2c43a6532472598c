/*
 * Edits an invoice request in a form. onCreate takes the invoice from the arguments or starts a
 * personal one, and onCreateView inflates the layout, then bindInvoice wires the listeners and
 * copies the invoice into the cells. Tapping a cell opens InputActivity through editText, and the
 * returned text goes back into that cell only; the invoice picks up cell text only when validate
 * runs on submit. The radio group sets invoice.type and which company fields show, and the switch
 * decides whether delivery fields are required. A valid invoice is saved, returned with RESULT_OK,
 * and the screen finishes.
 */
package com.selvozo.market.presenter.order.invoice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife

import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.Invoice
import com.selvozo.market.kotlin.startActivityForResult
import com.selvozo.market.presenter.base.InputActivity
import com.selvozo.market.presenter.base.TextData
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.fragment_invoice.*
import kotlinx.android.synthetic.main.fragment_invoice.view.*

import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.widget.FormCell

import org.jetbrains.anko.sdk25.coroutines.onCheckedChange
import org.jetbrains.anko.sdk25.coroutines.onClick

class InvoiceFragment : ZFragment() {

    /**
     * Set in onCreateView; all listeners and validate reach the cells through it, so none of them
     * may run before the view is created.
     */
    private lateinit var fragmentView: View
    /**
     * Set in onCreate before any view exists; the radio group and switch write type and
     * isUseOrderAddress into it at once, while text fields reach it only through validate.
     */
    private lateinit var invoice: Invoice

    /**
     * The cell's current text is the initial value for the input screen. When numeric is true,
     * TextData.type is set to 1.
     */
    private fun editText(title: String, subtitle: String, cell: FormCell, numeric: Boolean) {
        val textData = TextData.create(title, subtitle, cell.text)
        if (numeric) {
            textData.type = 1
        }
        // Only a confirmed result with non-null data changes the cell; cancelling keeps the
        // earlier text, and the invoice itself is not touched here.
        startActivityForResult(InputActivity::class.java, textData) { isOK: Boolean, data: TextData? ->
            if (isOK) {
                if (data != null) {
                    val text = data.text
                    cell.text = text
                }
            }
        }
    }

    /**
     * validate copies cell values into invoice, so save and the activity result both carry the
     * edited data; on failure validate has already shown a message and the screen stays open.
     */
    private fun submitInvoice() {
        if (validate()) {
            invoice.save()
            setActivityResult(RESULT_OK, invoice)
            finish()
        }
    }

    private fun onInvoiceTypeChanged(checkedId: Int) {
        // Type codes: "1" personal, "2" company, "3" company with tax details. Only company types
        // show the tax number, and only "3" shows the extra company block. An id not listed here
        // changes nothing.
        when (checkedId) {
            R.id.rb_invoice_company_normal -> {
                invoice.type = "2"
                cell_name.textLabel = "公司名称"
                cell_tax_no.visibility = View.VISIBLE
                layout_invoice_company_tax.visibility = View.GONE
            }
            R.id.rb_invoice_company_tax -> {
                invoice.type = "3"
                cell_name.textLabel = "公司名称"
                cell_tax_no.visibility = View.VISIBLE
                layout_invoice_company_tax.visibility = View.VISIBLE
            }
            R.id.rb_invoice_personal -> {
                invoice.type = "1"
                cell_name.textLabel = "发票抬头"
                cell_tax_no.visibility = View.GONE
                layout_invoice_company_tax.visibility = View.GONE
            }
        }
    }

    private fun bindInvoice() {
        // Listeners are wired before the values below are set, so checking a radio button or the
        // switch goes through the registered handlers, which set labels, visibility and enabled
        // state. A type other than "1" to "3" checks no button.
        initEvent()
        when (invoice.type) {
            "1" -> fragmentView.rb_invoice_personal.isChecked = true
            "2" -> fragmentView.rb_invoice_company_normal.isChecked = true
            "3" -> fragmentView.rb_invoice_company_tax.isChecked = true
        }
        fragmentView.cell_name.text = invoice.name
        fragmentView.cell_tax_no.text = invoice.taxNo
        fragmentView.cell_address.text = invoice.address
        fragmentView.cell_phone.text = invoice.phone
        fragmentView.cell_deposit.text = invoice.deposit
        fragmentView.cell_bank_no.text = invoice.bankNo
        fragmentView.switch_use_order_address.isChecked = invoice.isUseOrderAddress
        fragmentView.cell_deliver_name.text = invoice.deliverName
        fragmentView.cell_deliver_phone.text = invoice.deliverPhone
        fragmentView.cell_deliver_address.text = invoice.deliverAddress
    }

    private fun initEvent() {
        fragmentView.navInvoice.setOnClickAction {
            MaterialDialog.Builder(fragmentView.context)
                    .title(R.string.invoice_tip_title)
                    .content(R.string.invoice_tip_content)
                    .positiveText("好")
                    .show()
        }
        fragmentView.groupInvoiceType.onCheckedChange { _, checkedId -> onInvoiceTypeChanged(checkedId) }
        fragmentView.cell_name.onClick {
            editText("单位名称", "如: 上海##网络科技有限公司", fragmentView.cell_name, false)
        }
        fragmentView.cell_tax_no.onClick {
            editText("纳税人识别号", "如: 2564895213612", fragmentView.cell_tax_no, false)
        }
        fragmentView.cell_address.onClick {
            editText("单位地址", "单位地址", fragmentView.cell_address, false)
        }
        fragmentView.cell_phone.onClick {
            // Passing true marks the input as numeric (TextData.type 1), used here for phone and
            // account numbers.
            editText("单位电话", "单位电话", fragmentView.cell_phone, true)
        }
        fragmentView.cell_deposit.onClick {
            editText("开户行", "如: 建设银行上海东城支行", fragmentView.cell_deposit, false)
        }
        fragmentView.cell_bank_no.onClick {
            editText("开户账号", "如: 1200001009014413", fragmentView.cell_bank_no, true)
        }
        fragmentView.switch_use_order_address.onCheckedChange { _, isChecked -> setUseOrderAddress(isChecked) }
        fragmentView.cell_deliver_address.onClick {
            editText("收件地址", "收件地址", fragmentView.cell_deliver_address, false)
        }
        fragmentView.cell_deliver_phone.onClick {
            editText("手机号", "手机号", fragmentView.cell_deliver_phone, true)
        }
        fragmentView.cell_deliver_name.onClick {
            editText("收件人", "收件人", fragmentView.cell_deliver_name, false)
        }
        fragmentView.btn_submit.onClick {
            submitInvoice()
        }
    }

    /**
     * Stops at the first blank required field after showing its message. Each field is written to
     * invoice only after it passes, so a failed call can leave invoice partly updated. Example:
     * type "2" with name and tax number filled and the switch on returns true, with name and taxNo
     * set and the four company fields empty.
     */
    private fun validate(): Boolean {
        // Company tax details are only kept for type "3"
        invoice.address = ""
        invoice.phone = ""
        invoice.deposit = ""
        invoice.bankNo = ""
        if ("1" == invoice.type) {
            val invoiceName = fragmentView.cell_name.value
            if (invoiceName.isBlank()) {
                showMessage("请填写发票抬头")
                return false
            }
            invoice.name = invoiceName
        }
        if ("1" != invoice.type) {
            // For company types the name is taken from the cell's contentTv text rather than from
            // value.
            val name = fragmentView.cell_name.contentTv.text.toString()
            Logger.t("WTF").e(fragmentView.cell_name.contentTv.text.toString())
            if (name.isBlank()) {
                showMessage("请填写单位名称")
                return false
            }
            invoice.name = name
            val taxNo = fragmentView.cell_tax_no.value
            if (taxNo.isBlank()) {
                showMessage("请填写税号")
                return false
            }
            invoice.taxNo = taxNo
        }
        if ("3" == invoice.type) {
            val address = fragmentView.cell_address.value
            if (address.isBlank()) {
                showMessage("请填写单位地址")
                return false
            }
            invoice.address = address
            val phone = fragmentView.cell_phone.value
            if (phone.isBlank()) {
                showMessage("请填写单位电话")
                return false
            }
            invoice.phone = phone
            val deposit = fragmentView.cell_deposit.value
            if (deposit.isBlank()) {
                showMessage("请填写开户行")
                return false
            }
            invoice.deposit = deposit
            val bankNo = fragmentView.cell_bank_no.value
            if (bankNo.isBlank()) {
                showMessage("请填写开户行卡号")
                return false
            }
            invoice.bankNo = bankNo
        }
        // While the order address is used, the delivery fields are neither checked nor copied, so
        // invoice keeps whatever delivery values it already had.
        if (!invoice.isUseOrderAddress) {
            val name = fragmentView.cell_deliver_name.value
            if (name.isBlank()) {
                showMessage("请填写收件人")
                return false
            }
            invoice.deliverName = name

            val phone = fragmentView.cell_deliver_phone.value
            if (phone.isNullOrBlank()) {
                showMessage("请填写收件人手机号")
                return false
            }
            invoice.deliverPhone = phone

            val address = fragmentView.cell_deliver_address.value
            if (address.isNullOrBlank()) {
                showMessage("请填写收件地址")
                return false
            }
            invoice.deliverAddress = address
        }
        return true
    }

    /**
     * Runs from the switch listener. The three delivery cells are disabled while the order address
     * is used, matching validate, which then skips them.
     */
    fun setUseOrderAddress(useOrderAddress: Boolean) {
        invoice.isUseOrderAddress = useOrderAddress
        arrayOf(fragmentView.cell_deliver_name,
                fragmentView.cell_deliver_phone,
                fragmentView.cell_deliver_address)
                .forEach {
                    it.setNextEnable(!useOrderAddress)
                    it.isEnabled = !useOrderAddress
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an invoice in the arguments, a new personal invoice (type "1") is edited.
        invoice = Extra.getData<Invoice>(arguments) ?: Invoice(type = "1")
        // An id of 0 counts as no stored id, so only a nonzero id is passed to assignBaseObjId.
        if (invoice.id != 0) {
            invoice.assignBaseObjId(invoice.id)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.fragment_invoice, container, false)
        // Binding happens before bindInvoice fills the cells and attaches listeners.
        ButterKnife.bind(this, fragmentView)
        bindInvoice()
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
