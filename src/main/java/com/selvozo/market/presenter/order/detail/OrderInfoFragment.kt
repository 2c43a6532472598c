/*
 * Shows one order's details as a fragment: number, date, consignee, remarks, payment method,
 * coupon, rebate, prices, invoice and one row per product. onCreateView inflates the layout, binds
 * the views with ButterKnife, then renders the order returned by data(). showOrder fills the text
 * fields and passes the product list to renderOrderCarts, which rebuilds the row container and
 * reuses a pooled view when one exists at that index. showInvoice sets the invoice label by type
 * and, for a non-null invoice, opens the invoice detail screen on tap.
 */
package com.selvozo.market.presenter.order.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.selvozo.market.R
import com.selvozo.market.common.annotation.OrderPayment
import com.selvozo.market.data.models.Invoice
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.setVisible
import com.selvozo.market.kotlin.setVisibilityIfVerified
import com.selvozo.market.kotlin.startActivity
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.item.OrderCartItem
import com.selvozo.market.presenter.order.invoice.InvoiceDetailActivity
import name.zeno.android.core.data
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.Yuan
import name.zeno.android.util.ZList
import name.zeno.android.util.ZString
import name.zeno.android.util.fixed
import name.zeno.android.widget.FormCell

class OrderInfoFragment : ZFragment(), OrderDetailView {

    /**
     * Root view, kept so cells without a binding, such as the coupon cell, can be found with
     * findViewById.
     */
    private lateinit var fragmentView: View

    // Bind view ---------------------------------------------------------------------------------//

    @BindView(R.id.layout_container)
    lateinit var layoutContainer: LinearLayout
    @BindView(R.id.tv_order_no)
    lateinit var tvOrderNo: TextView
    @BindView(R.id.tv_order_date)
    lateinit var tvOrderDate: TextView
    @BindView(R.id.tv_order_invoice)
    lateinit var tvOrderInvoice: TextView
    @BindView(R.id.iv_order_consignee)
    lateinit var ivOrderConsignee: ImageView
    @BindView(R.id.tv_order_consignee)
    lateinit var tvOrderConsignee: TextView
    @BindView(R.id.tv_order_mobile)
    lateinit var tvOrderMobile: TextView
    @BindView(R.id.tv_order_address)
    lateinit var tvOrderAddress: TextView
    @BindView(R.id.tv_order_remarks)
    lateinit var tvOrderRemarks: TextView
    @BindView(R.id.tv_order_payway)
    lateinit var tvOrderPayway: TextView
    @BindView(R.id.cell_order_price)
    lateinit var cellOrderPrice: FormCell
    @BindView(R.id.cell_rebate)
    lateinit var cellRebate: FormCell
    @BindView(R.id.cell_payment)
    lateinit var cellPayment: FormCell

    /**
     * Views that renderOrderCarts reuses by position; each one carries its OrderCartItem in its
     * tag.
     */
    private var itemViews: List<View> = ArrayList()

    // Render ------------------------------------------------------------------------------------//

    private fun renderOrderCarts(list: List<Product>?) {
        // The container is cleared first, so calling showOrder again replaces the rows instead of
        // adding to them.
        layoutContainer.removeAllViews()
        if (!ZList.isEmpty(list)) {
            val len = list!!.size
            for (i in 0..len - 1) {
                var item: OrderCartItem
                var view: View
                if (itemViews.size > i) {
                    view = itemViews[i]
                    // A reused view gets back the binder stored in its tag, so its views are not
                    // bound a second time.
                    item = view.tag as OrderCartItem
                } else {
                    item = OrderCartItem { product -> SelvozoNav.navToProduct(this@OrderInfoFragment, product) }
                    view = layoutInflater.inflate(item.layoutResId, layoutContainer, false)
                    item.bindViews(view)
                    item.setViews()
                    // Storing the item in the tag is what makes the reuse branch above work.
                    view.tag = item
                }
                layoutContainer.addView(view)
                // Data is bound on every pass, reused or new, with the product and its position.
                item.handleData(list[i], i)
            }
        }
    }

    private fun loadOrderData() {
        setVisibilityIfVerified(*arrayOf(cellRebate))
        showOrder(data())
    }

    // Implement ---------------------------------------------------------------------------------//

    override fun showInvoice(invoice: Invoice?) {
        if (invoice == null)
            // No click listener is set in this branch.
            tvOrderInvoice.text = getString(R.string.order_info_invoice_fmt, getString(R.string.invoice_none))
        else {
            tvOrderInvoice.setOnClickListener { view ->
                startActivity(InvoiceDetailActivity::class.java, invoice)
            }
            // Type "1" uses the person label resource, "2" uses the invoice name, "3" uses the
            // name with a marker in front, and any other value is shown as having no invoice.
            when (invoice.type) {
                "1" -> {
                    tvOrderInvoice.text = getString(R.string.order_info_invoice_fmt, getString(R.string.invoice_person))
                }
                "2" -> tvOrderInvoice.text = getString(R.string.order_info_invoice_fmt, invoice.name)
                "3" -> tvOrderInvoice.text = getString(R.string.order_info_invoice_fmt, "【专】" + invoice.name)
                else -> tvOrderInvoice.text = getString(R.string.order_info_invoice_fmt, getString(R.string.invoice_none))
            }
        }
    }

    override fun showOrder(order: Order) {
        tvOrderNo.text = getString(R.string.order_no_fmt, order.orderNo)
        tvOrderConsignee.text = order.consignee
        tvOrderMobile.text = order.mobile
        tvOrderAddress.text = order.address
        tvOrderRemarks.text = getString(R.string.order_info_remark_fmt, order.remarks)
        tvOrderRemarks.visibility = if (ZString.notEmpty(order.remarks)) View.VISIBLE else View.GONE
        val payway = order.payment
        // The remainder keeps the index in range for a non-negative payment. For example, with 3
        // names, payment 4 maps to index 1. Kotlin's % keeps the sign of the dividend, so payment
        // must not be negative.
        val paymentType = OrderPayment.PAYMENT_NAMES[payway % OrderPayment.PAYMENT_NAMES.size]
        tvOrderPayway.text = getString(R.string.order_info_payway_fmt, paymentType)
        val coupon = order.coupon
        // A missing coupon counts as 0.0, which hides the coupon cell below.
        val couponPrice = if (coupon == null) 0.0 else coupon.faceValue
        fragmentView.findViewById<FormCell>(R.id.cell_coupon).setVisible(couponPrice > 0)
        fragmentView.findViewById<FormCell>(R.id.cell_coupon).setText(fixed(couponPrice, 0, "￥"))

        cellRebate.setText(Yuan.y("¥", order.rebate))
        cellOrderPrice.setText(getString(R.string.yuan_with_prefix, order.totalPrice))
        // Only the coupon is subtracted from the total; the rebate shown above is not. For
        // example, a total of 100 with a coupon of 20 shows 80.
        cellPayment.setText(getString(R.string.yuan, order.totalPrice - couponPrice))
        tvOrderDate.text = getString(R.string.order_info_date_fmt, order.createdAt)
        // Render order carts.
        renderOrderCarts(order.carts)
    }

    // Override ----------------------------------------------------------------------------------//

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_info, container, false).let {
            fragmentView = it
            // Binding and setting fragmentView must happen before loadOrderData, because showOrder
            // reads the bound lateinit fields and fragmentView, and would throw if either were
            // unset.
            ButterKnife.bind(this, fragmentView)
            loadOrderData()
            fragmentView
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
