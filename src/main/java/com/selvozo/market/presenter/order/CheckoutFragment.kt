/*
 * Drives a checkout screen on which the user picks an address, delivery and install dates, a
 * coupon, an invoice and a remark, then submits the order and goes on to payment. Each picker
 * opens an activity or a dialog for a result, and the result is written both to its form cell and
 * to the presenter's order body. The presenter supplies products and totals back through the
 * `CheckoutView` callbacks. Submission runs in a fixed order: address validation, then a warning
 * dialog about missing install date or invoice, then the presenter's submit, then payment and a
 * result dialog.
 */
package com.selvozo.market.presenter.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.confirmDialog
import com.selvozo.market.data.OrderHelper
import com.selvozo.market.data.entity.AddressEntity
import com.selvozo.market.data.models.Coupon
import com.selvozo.market.data.models.Invoice
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.invisible
import com.selvozo.market.kotlin.longToDateString
import com.selvozo.market.kotlin.setVisibilityIfVerified
import com.selvozo.market.kotlin.showDatePicker
import com.selvozo.market.kotlin.showIfNotVerified
import com.selvozo.market.kotlin.startActivityForResult
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.base.InputActivity
import com.selvozo.market.presenter.base.TextData
import com.selvozo.market.presenter.item.OrderCartItem
import com.selvozo.market.presenter.order.address.AddressListActivity
import com.selvozo.market.presenter.order.coupon.CouponActivity
import com.selvozo.market.presenter.order.invoice.InvoiceListActivity
import java.util.Calendar
import name.zeno.android.core.dataOrNull
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.fixed
import name.zeno.android.widget.FormCell
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onLongClick

class CheckoutFragment : ZFragment(), CheckoutView {
    private lateinit var fragmentView: View
    /**
     * The presenter is built with this view when the fragment is constructed, so it exists before
     * `onCreate` hands it the product.
     */
    private val presenter = CheckoutPresenter(this)
    /**
     * The chosen delivery date as a calendar, or null when unset or cleared. Each date bounds the
     * other's picker, and its millis are mirrored in `presenter.orderBody`.
     */
    private var deliverCalendar: Calendar? = null
    private var installCalendar: Calendar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The product comes from the fragment's data and may be null. It is given to the presenter
        // before any view exists.
        presenter.setProduct(dataOrNull<Product>())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_checkout, container, false)
        initViews()
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun navToPay(order: Order) {
        // The payment activity's success flag is negated because `showPayResult` takes a failure
        // flag.
        startActivityForResult(PaymentActivity::class.java, order, { ok, _ -> showPayResult(!ok) })
    }

    /**
     * Runs `action` at once when an install date is set and the invoice type is not "0". Otherwise
     * it first asks for confirmation, and only the positive button runs `action`.
     */
    private fun hintInstallDateIfUnselected(action: Action0) {
        // Type "0" is the no-invoice choice, the same value `showInvoice` renders as the
        // no-invoice text.
        val needInvoice = "0" == presenter.invoice.type
        val needInstallDate = null == installCalendar
        if (needInvoice || needInstallDate) {
            // With both items missing, the message has two bullet lines, install date first and
            // then invoice, followed by a blank line and the continue question.
            var msg = ""
            if (needInstallDate) {
                msg += "● 未选择安装日期\r\n"
            }
            if (needInvoice) {
                msg += "● 未填写开票信息\r\n"
            }
            msg += "\r\n是否继续下单❓"

            MaterialDialog.Builder(context!!)
                    .title(R.string.dialog_title_hint)
                    .content(msg)
                    .contentColor(Color.RED)
                    .neutralText(R.string.checkout_cancel)
                    .positiveText(R.string.checkout_ok)
                    .onPositive(MaterialDialog.SingleButtonCallback { _, _ -> action.call() })
                    .show()

        } else {
            action.call()
        }
    }

    private fun showPayResult(fail: Boolean) {
        MaterialDialog.Builder(context!!)
                .title(R.string.dialog_title)
                .content(if (fail) R.string.checkout_payresult_fail else R.string.checkout_payresult_success)
                .positiveText(R.string.btn_ok)
                .cancelable(false)
                .autoDismiss(true)
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ -> SelvozoNav.navToMain(this) })
                .show()
    }


    private fun onClickDeliverDate() {
        // The install date, if already picked, feeds `getAvailableDates`, and the first two
        // entries of its result are passed to the picker.
        val range = OrderHelper.getAvailableDates(installCalendar)
        showDatePicker(range[0], range[1], presenter.getCalendars()) { calendar ->
            deliverCalendar = calendar
            val date = calendar.timeInMillis
            presenter.orderBody.deliverDate = date
            fragmentView.findViewById<FormCell>(R.id.form_deliver_date).setText(date.longToDateString())
        }
    }

    private fun onClickInstallDate() {
        // The install picker is given a date derived from the current delivery calendar and no
        // second date, so changing or clearing the delivery date changes what it offers.
        val date = OrderHelper.computeDeliveryDate(deliverCalendar)
        showDatePicker(date, null, presenter.getCalendars()) { calendar ->
            installCalendar = calendar
            val date = calendar.timeInMillis
            presenter.orderBody.installDate = date
            fragmentView.findViewById<FormCell>(R.id.form_install_date).setText(date.longToDateString())
        }
    }

    private fun initViews() {
        val rebate = arrayOf<View>(fragmentView.findViewById(R.id.form_rebate))
        // The rebate cell's visibility and the coupon cell's display both depend on the
        // verification helpers.
        setVisibilityIfVerified(*rebate)
        val couponView = arrayOf<View>(fragmentView.findViewById(R.id.form_coupon))
        showIfNotVerified(*couponView)
        fragmentView.findViewById<ConstraintLayout>(R.id.layout_address).onClick { selectAddress() }
        fragmentView.findViewById<FormCell>(R.id.form_deliver_date).onClick { onClickDeliverDate() }
        fragmentView.findViewById<FormCell>(R.id.form_install_date).onClick { onClickInstallDate() }
        fragmentView.findViewById<FormCell>(R.id.form_deliver_date).onLongClick { onDateLongClick(fragmentView.findViewById(R.id.form_deliver_date)) }
        fragmentView.findViewById<FormCell>(R.id.form_install_date).onLongClick { onDateLongClick(fragmentView.findViewById(R.id.form_install_date)) }
        fragmentView.findViewById<FormCell>(R.id.form_coupon).onClick { navCoupon() }
        fragmentView.findViewById<FormCell>(R.id.form_invoice).onClick { navToInvoice() }
        fragmentView.findViewById<FormCell>(R.id.form_remark).onClick { editRemark() }
        fragmentView.findViewById<TextView>(R.id.btn_submit).onClick { submitOrder() }
    }

    private fun navCoupon() {
        // The coupon request carries the current total so the coupon screen has the order amount.
        val coupon = Coupon(totalPrice = presenter.totalPrice)
        startActivityForResult<Coupon?>(CouponActivity::class, coupon) { isOK, data ->
            if (isOK && null != data) {
                fragmentView.findViewById<FormCell>(R.id.form_coupon).setText(data.faceValue.fixed(0))
                presenter.orderBody.coupon = data
                // Only the price shown is reduced and the rebate is left as is. For example, a
                // total of 1200 with a coupon of face value 100 shows 1100 in both price cells.
                showTotals(presenter.totalPrice - data.faceValue, presenter.totalRebate)
            }
        }
    }

    fun navToInvoice() {
        startActivityForResult(InvoiceListActivity::class.java, presenter.invoice, Action2<Boolean, Intent> { isOK, data ->
            if (isOK!!) {
                val invoice = Extra.getData<Invoice>(data)
                presenter.invoice = invoice
                showInvoice(invoice)
            }
        })
    }


    override fun showTotals(price: Double, rebate: Double) {
        // The same price is written to the form total and to the cart price text, so the two
        // always match.
        fragmentView.findViewById<FormCell>(R.id.form_totalPrice).setText(price.fixed(2, "￥"))
        fragmentView.findViewById<FormCell>(R.id.form_rebate).setText(rebate.fixed(2, "￥"))
        fragmentView.findViewById<TextView>(R.id.tv_cart_price).setText(price.fixed(2, "￥"))
    }

    fun showInvoice(invoice: Invoice) {
        // Types "1" and "2" show the plain name and "3" gets the 【专】 prefix. Any other type falls back to
        // the no-invoice text.
        fragmentView.findViewById<FormCell>(R.id.form_invoice).setText(when {
            invoice.type == "0" -> "不开发票"
            invoice.type == "1" || invoice.type == "2" -> invoice.name
            invoice.type == "3" -> "【专】${invoice.name}"
            else -> "不开发票"
        })
    }

    override fun showProducts(productList: List<Product>) {
        // The container is cleared first so repeated calls replace the list instead of appending
        // to it.
        fragmentView.findViewById<LinearLayout>(R.id.layout_cart_container).removeAllViews()
        productList.forEach {
            val item = OrderCartItem(true)
            // The view is inflated against the container for its layout params but not attached,
            // since `addView` below attaches it once it has been bound and filled.
            val view = layoutInflater.inflate(item.layoutResId, fragmentView.findViewById<LinearLayout>(R.id.layout_cart_container), false)
            item.bindViews(view)
            item.setViews()
            // Each item is bound, set up and filled in that order, and every product is passed
            // position 0.
            item.handleData(it, 0)
            fragmentView.findViewById<LinearLayout>(R.id.layout_cart_container).addView(view)
        }
    }

    fun onDateLongClick(v: FormCell): Boolean {
        // Confirming clears the cell's text and then both the calendar and the order-body date for
        // whichever date cell was pressed.
        confirmDialog(MaterialDialog.Builder(context!!).title("提示").content("是否清空时间?").negativeText("取消"), "好") {
            v.setText(null)
            if (v == fragmentView.findViewById<FormCell>(R.id.form_deliver_date)) {
                presenter.orderBody.deliverDate = null
                deliverCalendar = null
            } else if (v == fragmentView.findViewById<FormCell>(R.id.form_install_date)) {
                presenter.orderBody.installDate = null
                installCalendar = null
            }
        }.show()
        // Returning true consumes the long click.
        return true
    }


    fun selectAddress() {
        startActivityForResult(AddressListActivity::class.java, Action2<Boolean, Intent> { ok, data ->
            if (ok!!) {
                val address = Extra.getData<AddressEntity>(data)
                fragmentView.findViewById<TextView>(R.id.tv_address_name).text = address.name
                fragmentView.findViewById<TextView>(R.id.tv_address_mobile).text = address.mobile
                // Region and street address are joined with no separator.
                fragmentView.findViewById<TextView>(R.id.tv_address_detail).text = "%s%s".format(address.region, address.address)
                // The empty-address hint is hidden once an address is present.
                fragmentView.findViewById<LinearLayout>(R.id.layoutAddressHint).invisible()
                // The presenter keeps this address, and `submitOrder` validates that stored
                // address.
                presenter.setAddress(address)
            }
        })
    }


    fun editRemark() {
        // The input screen opens with the current remark text, so editing starts from the existing
        // value.
        val extra = TextData.create(getString(R.string.label_remark), getString(R.string.hint_remark), fragmentView.findViewById<FormCell>(R.id.form_remark).text)
        extra.setType(3)
        startActivityForResult(InputActivity::class.java, extra, Action2<Boolean, Intent> { ok, data ->
            if (ok!!) {
                val textData = Extra.getData<TextData>(data)
                fragmentView.findViewById<FormCell>(R.id.form_remark).setText(textData.text)
                // The returned text goes to both the cell and `orderBody.remarks`, so what is
                // shown matches what is submitted.
                presenter.orderBody.remarks = textData.text
            }
        })
    }


    fun submitOrder() {
        val validateAddress = presenter.validateAddress()
        // An invalid address stops submission before any dialog appears, and its info message is
        // shown instead.
        if (validateAddress.isValid) {
            hintInstallDateIfUnselected(Action0 {
                // The presenter hands back the created order, which is passed on to the payment
                // screen.
                presenter.submitOrder(Action1<Order> { order -> navToPay(order) })
            })
        } else {
            showMessage(validateAddress.info)
        }
    }
}
