/*
 * Walks from the cart's checkout button through the checkout screen, using the `OrderAppTest`
 * helpers. Sub-screens (address book, input, coupon, invoice book and editor, payment) are started
 * for a result and opened with `open`. `back` then hands their result to the checkout screen.
 * Placed orders are read back from the test server with `serverOrder`, and the local cart is
 * checked to be emptied only when an order goes through.
 */
package com.selvozo.market.order

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import com.afollestad.materialdialogs.DialogAction
import com.selvozo.market.R
import com.selvozo.market.account.newBuyer
import com.selvozo.market.account.press
import com.selvozo.market.account.text
import com.selvozo.market.data.models.Invoice
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.Product
import com.selvozo.market.home.dialogText
import com.selvozo.market.presenter.order.coupon.CouponActivity
import com.selvozo.market.presenter.order.invoice.InvoiceActivity
import com.selvozo.market.presenter.order.invoice.InvoiceListActivity
import name.zeno.android.presenter.Extra
import name.zeno.android.widget.FormCell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.litepal.crud.DataSupport
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** Checkout from the cart, its coupon and its invoice. */
class CheckoutTest : OrderAppTest() {
    /**
     * Reads the text of a `FormCell`, the row type used for rebate, coupon, dates, remark and
     * invoice.
     */
    private fun cell(checkout: Activity, id: Int) = checkout.findViewById<FormCell>(id).text

    @Test
    fun cartCheckout_showsTheSelectedProducts() {
        val main = cartOf("13800000005", 1L to 2, 2L to 1, 3L to 1)
        val list = main.findViewById<RecyclerView>(R.id.rcv_cart)
        waitUntil("cart rows") { list.adapter?.itemCount == 3 }
        // Unchecking row 2 leaves the first two rows, whose selection totals 234.00 in `CartTest`.
        // Checkout must then show exactly those two rows and that total.
        click(row(list, 2).findViewById<CheckBox>(R.id.cb_cart_goods))
        val checkout = checkout(main)
        assertEquals(2, checkout.findViewById<LinearLayout>(R.id.layout_cart_container).childCount)
        assertEquals("￥234.00", checkout.text(R.id.tv_cart_price))
    }

    @Test
    fun checkout_createsTheOrderWithAddressDatesAndRebate() {
        val checkout = checkout(cartOf("13800000005", 1L to 2, 2L to 1))
        // With a total of 234.00, the rebate shown here is a tenth of it. The server order later
        // records the same 23.4.
        assertEquals("￥23.40", cell(checkout, R.id.form_rebate))
        assertEquals(View.GONE, checkout.findViewById<View>(R.id.form_coupon).visibility)
        chooseAddress(checkout)
        assertEquals("李四", checkout.text(R.id.tv_address_name))
        val deliver = pickDate(checkout, R.id.form_deliver_date, 5)
        val install = pickDate(checkout, R.id.form_install_date, 7)
        assertEquals(install, cell(checkout, R.id.form_install_date))
        // The remark cell opens an input screen. The second round returns without typing (`typeIn`
        // with no text), so the remark must survive a round trip unchanged.
        click(checkout.findViewById(R.id.form_remark))
        typeIn(checkout, "周末送货")
        click(checkout.findViewById(R.id.form_remark))
        typeIn(checkout) // sent back unchanged, the remark stays

        val payment = submit(checkout)
        val placed = serverOrder(Extra.getData<Order>(payment.intent).orderNo!!)
        // The order address is the chosen entry's region followed by its street line, with no
        // separator between them.
        assertEquals(listOf("李四", "13911112222", "上海市上海市徐汇区漕溪路 1 号", deliver, install),
                listOf(placed.consignee, placed.mobile, placed.address, placed.deliverDate, placed.installDate))
        assertEquals(listOf(234.0, 23.4, "周末送货"), listOf(placed.totalPrice, placed.rebate, placed.remarks))
        // Placing the order empties the local cart.
        assertEquals(0, DataSupport.findAll(Product::class.java).size)
    }

    @Test
    fun deliveryDate_endsTheDayBeforeInstall_andALongPressClearsADate() {
        val checkout = checkout(cartOf(newBuyer(), 1L to 1))
        val install = pickDate(checkout, R.id.form_install_date, 7)
        // With install set 7 days ahead, the delivery picker stops at 6 days ahead, the day before
        // install.
        val deliver = datePicker(checkout, R.id.form_deliver_date)
        assertEquals(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 6) }.ymd(), deliver.maxDate.ymd())
        // Dismissing the picker without choosing leaves the install date untouched.
        deliver.dismiss()
        assertEquals(install, cell(checkout, R.id.form_install_date))
        // A long press on a date cell, confirmed with `press()`, clears it. Clearing install also
        // lifts the delivery picker's upper bound back to none.
        checkout.findViewById<View>(R.id.form_install_date).performLongClick()
        idle()
        press()
        assertEquals("", cell(checkout, R.id.form_install_date))
        assertNull(datePicker(checkout, R.id.form_deliver_date).maxDate)
    }

    @Test
    fun submit_refusedWithoutAddress_warnsOfWhatIsMissing() {
        val checkout = checkout(cartOf(newBuyer(), 1L to 1))
        // Without an address, submission stops at a hard stop before anything else is checked.
        click(checkout.findViewById(R.id.btn_submit))
        assertEquals("请选择收货地址", dialogText())
        chooseAddress(checkout)
        click(checkout.findViewById(R.id.btn_submit))
        // Once the address is set, missing optional details (install date, invoice) come up as a
        // bulleted warning that asks whether to go on.
        assertEquals("● 未选择安装日期\r\n● 未填写开票信息\r\n\r\n是否继续下单❓", dialogText())
        // The neutral button backs out. No payment screen starts and the cart keeps its one
        // product.
        press(action = DialogAction.NEUTRAL)
        assertNull(shadowOf(checkout).peekNextStartedActivityForResult())
        assertEquals(1, DataSupport.findAll(Product::class.java).size)
    }

    @Test
    fun coupon_checkedByTheServer_comesOffTheTotal() {
        val checkout = checkout(cartOf(newBuyer(), 1L to 2, 2L to 1))
        click(checkout.findViewById(R.id.form_coupon))
        val coupon = open(checkout, CouponActivity::class.java)
        val no = coupon.activity.findViewById<EditText>(R.id.etCouponNo)
        val password = coupon.activity.findViewById<EditText>(R.id.etCouponPwd)
        val ok = coupon.activity.findViewById<View>(R.id.btnSubmit)
        // Empty fields are rejected locally with a toast, before any server call.
        click(ok)
        assertEquals("请输入优惠券号和密码", ShadowToast.getTextOfLatestToast())
        no.setText("C1001")
        password.setText("0000")
        // The server checks the number and password together. "0000" is refused and "8888"
        // accepted, after which the coupon screen finishes itself.
        click(ok)
        waitUntil("refusal") { dialogText() == "密码错误" }
        password.setText("8888")
        click(ok)
        waitUntil("coupon") { coupon.activity.isFinishing }
        coupon.back()
        assertEquals("50", cell(checkout, R.id.form_coupon))
        // The coupon's 50 comes off the 234.00 total: 234 − 50 = 184. Payment then asks for the
        // same amount.
        assertEquals("￥184.00", checkout.text(R.id.tv_cart_price))

        chooseAddress(checkout)
        val payment = submit(checkout)
        assertEquals("应付金额：￥184.00", payment.activity.text(R.id.tv_pay_price))
    }

    @Test
    fun invoice_chosenFromTheBook_goesWithTheOrder() {
        Invoice(type = Invoice.COMPANY_TAX, name = "甲建材公司", taxNo = "91310000000000001X").save()
        Thread.sleep(5) // the book lists the latest saved first, by the millisecond
        Invoice(type = Invoice.COMPANY, name = "乙装饰公司", taxNo = "91310000000000002Y", isUseOrderAddress = true).save()
        val checkout = checkout(cartOf(newBuyer(), 1L to 1))
        chooseAddress(checkout)
        click(checkout.findViewById(R.id.form_invoice))
        val book = open(checkout, InvoiceListActivity::class.java)
        click(row(book.activity.findViewById(R.id.rcv_invoice), 0))
        book.back()
        // The book's first row is the later-saved invoice.
        assertEquals("乙装饰公司", cell(checkout, R.id.form_invoice))

        click(checkout.findViewById(R.id.btn_submit))
        // Once an invoice is chosen, only the install date remains in the warning.
        assertEquals("● 未选择安装日期\r\n\r\n是否继续下单❓", dialogText())
        val payment = submit(checkout)
        val invoice = serverOrder(Extra.getData<Order>(payment.intent).orderNo!!).invoice!!
        // The server records this company invoice as type "2". Because it was saved with
        // `isUseOrderAddress`, its delivery fields are copied from the order's name, phone and
        // address.
        assertEquals(listOf("2", "乙装饰公司", "91310000000000002Y", "李四", "13911112222", "上海市上海市徐汇区漕溪路 1 号"),
                listOf(invoice.type, invoice.name, invoice.taxNo, invoice.deliverName, invoice.deliverPhone, invoice.deliverAddress))
    }

    @Test
    fun invoiceEditor_checksTheCompanyDetails_thenReturnsTheNewInvoice() {
        val checkout = checkout(cartOf(newBuyer(), 1L to 1))
        click(checkout.findViewById(R.id.form_invoice))
        val book = open(checkout, InvoiceListActivity::class.java)
        val editor = open(book.activity, InvoiceActivity::class.java)
        val form = editor.activity
        // The company type needs a name, a tax number and a recipient. The editor checks them one
        // at a time in that order, showing one dialog per missing field.
        click(form.findViewById(R.id.rb_invoice_company_normal))
        click(form.findViewById(R.id.btn_submit))
        assertEquals("请填写单位名称", dialogText())
        click(form.findViewById(R.id.cell_name))
        typeIn(form, "丙装饰公司")
        click(form.findViewById(R.id.btn_submit))
        assertEquals("请填写税号", dialogText())
        click(form.findViewById(R.id.cell_tax_no))
        typeIn(form, "91310000000000003Z")
        click(form.findViewById(R.id.btn_submit))
        assertEquals("请填写收件人", dialogText())
        // Switching on use-order-address satisfies the recipient check, so the next submit
        // succeeds.
        click(form.findViewById(R.id.switch_use_order_address))
        click(form.findViewById(R.id.btn_submit))
        // Both screens must hand their result back, editor first and then book, for the new
        // invoice to reach checkout.
        editor.back()
        book.back()
        assertEquals("丙装饰公司", cell(checkout, R.id.form_invoice))
        // The editor saves the invoice locally exactly once.
        assertEquals("91310000000000003Z", DataSupport.findAll(Invoice::class.java).single().taxNo)
    }
}
