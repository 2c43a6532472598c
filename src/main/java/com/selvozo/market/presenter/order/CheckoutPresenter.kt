/*
 * Runs the checkout flow on a shared OrderBody and Invoice. When the view is created, it picks the
 * items to buy, maps them into cart entries on orderBody, and totals and shows them. submitOrder
 * then copies delivery and invoice fields from the chosen address and sends the order. setProduct
 * must be called before onViewCreated for a single-item purchase. An address must be set before
 * submitOrder, which dereferences it with !!; validateAddress is the check for that.
 */
package com.selvozo.market.presenter.order

import com.selvozo.market.data.dao.ProductDao
import com.selvozo.market.data.entity.AddressEntity
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.form.OrderBody
import com.selvozo.market.data.service
import com.selvozo.market.data.mapper.CartMapper
import com.selvozo.market.data.models.Invoice
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.Product
import com.selvozo.market.data.wrap
import com.selvozo.market.domain.OrderLogic
import com.selvozo.market.loadDatesLimit
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.presenter.common.Valid
import name.zeno.android.util.fixed
import java.util.Calendar

class CheckoutPresenter(view: CheckoutView) : BasePresenter<CheckoutView>(view) {

    private var product: Product? = null
    /**
     * Set only for a cart checkout and null for a single-product purchase, so a successful order
     * deletes local cart items only in the cart case.
     */
    var products: List<Product>? = null
        private set
    private var calendars: Array<Calendar>? = null
    var totalPrice: Double = 0.0
        private set
    var totalRebate: Double = 0.0
        private set
    private var address: AddressEntity? = null
    val orderBody = OrderBody()
    var invoice = Invoice()

    init {
        view.registerLifecycleListener(this)
        service.config().wrap().subscribe()
    }

    fun setAddress(address: AddressEntity?) {
        this.address = address
    }

    fun setCalendars(calendars: Array<Calendar>?) {
        this.calendars = calendars
    }

    fun getCalendars() = calendars

    /**
     * Sums price and rebate times count over every item; for example, one item priced 9.5 with
     * count 2 adds 19.0. The raw sums go to the public totals and the view, while orderBody gets
     * them passed through fixed(2).
     */
    private fun calculateTotals(data: List<Product>) {
        var price = 0.0
        var rebate = 0.0
        data.forEach {
            price += it.payPrice * it.count
            rebate += it.payRebate * it.count
        }
        totalPrice = price
        totalRebate = rebate
        with(orderBody) {
            totalPrice = price.fixed(2)
            this.rebate = rebate.fixed(2)
        }
        view.showTotals(price, rebate)
    }

    override fun onViewCreated() {
        // getCalendars returns null until this callback has run.
        loadDatesLimit { setCalendars(it.toTypedArray()) }
        // A single product is bought directly; otherwise the cart is checked out
        val data: List<Product>
        if (product != null) {
            data = listOf(product!!)
        } else {
            data = ProductDao.findSelected()
            products = data
        }
        orderBody.carts = CartMapper.instance.toCartList(data)
        calculateTotals(data)
        view.showProducts(data)
    }

    fun submitOrder(next: Action1<Order>) {
        with(orderBody) {
            // This is the only field read with !!, so submitting without an address throws here
            // rather than sending an order.
            mobile = this@CheckoutPresenter.address!!.mobile
            consignee = this@CheckoutPresenter.address?.name
            phone = this@CheckoutPresenter.address?.phone
            address = this@CheckoutPresenter.address?.region + this@CheckoutPresenter.address?.address
            // tax holds this same Invoice object, so the delivery fields written just below still
            // appear in the body built afterwards.
            tax = invoice
        }
        // Copies the order's delivery fields just set from the address; nulls become empty strings.
        if (invoice.isUseOrderAddress) {
            invoice.deliverName = orderBody.consignee ?: ""
            invoice.deliverPhone = orderBody.mobile ?: ""
            invoice.deliverAddress = orderBody.address ?: ""
        }
        // The body is built only after every field above is set; later changes to orderBody would
        // not be sent.
        val body = BodyBuilder().param(orderBody, true).build()
        view.showLoading()
        // On success, the bought cart items are deleted before next receives the order. An error
        // shows the exception message, and the third callback hides the loading indicator.
        OrderLogic.instance.createOrder(body).subscribe(sub(
                Action1<Order> {
                    val data = products
                    if (data != null) {
                        ProductDao.deleteProducts(data)
                    }
                    next.call(it)
                },
                Action1<ZException> { view.showMessage(it.message) },
                Action0 { view.hideLoading() }
        ))
    }

    fun setProduct(product: Product?) {
        this.product = product
    }

    /**
     * Valid is true only when an address is set; otherwise info holds the prompt for the user to
     * pick one.
     */
    fun validateAddress(): Valid {
        val valid = Valid()
        if (address == null) {
            valid.info = "请选择收货地址"
        } else valid.valid = true
        return valid
    }
}
