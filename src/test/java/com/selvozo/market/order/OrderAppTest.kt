package com.selvozo.market.order

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.roughike.bottombar.BottomBar
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.account.press
import com.selvozo.market.account.waitForStart
import com.selvozo.market.account.wechatAnswer
import com.selvozo.market.data.dao.ProductDao
import com.selvozo.market.data.entity.AddressEntity
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.form.OrderBody
import com.selvozo.market.data.mapper.CartMapper
import com.selvozo.market.data.models.ApiConf
import com.selvozo.market.data.models.Invoice
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.Product
import com.selvozo.market.domain.OrderLogic
import com.selvozo.market.domain.ProductLogic
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.base.InputActivity
import com.selvozo.market.presenter.order.CheckoutActivity
import com.selvozo.market.presenter.order.PaymentActivity
import com.selvozo.market.presenter.order.address.AddressListActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import name.zeno.android.util.ZCookie
import org.junit.Assert.assertEquals
import org.litepal.crud.DataSupport
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.text.SimpleDateFormat
import java.util.Calendar

/** Helpers of the cart / checkout / order tests: screens opened for a result and list rows. */
abstract class OrderAppTest : AppTest() {
    /** A screen the app started for a result from [caller]; [back] hands its result to the caller. */
    inner class Opened<T : Activity>(val caller: Activity, val intent: Intent, val controller: ActivityController<T>) {
        val activity: T get() = controller.get()

        fun back() {
            shadowOf(caller).receiveResult(intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            idle()
        }
    }

    fun <T : Activity> open(caller: Activity, cls: Class<T>): Opened<T> {
        val started = shadowOf(caller).nextStartedActivityForResult ?: throw AssertionError("nothing started for result")
        shadowOf(app).clearNextStartedActivities()
        assertEquals(cls.name, started.intent.component?.className)
        return Opened(caller, started.intent, launch(cls, started.intent))
    }

    fun row(list: RecyclerView, position: Int): View {
        idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Puts products in the local cart as the product screen's "add to cart" does. */
    fun fillCart(vararg counts: Pair<Long, Int>) {
        DataSupport.deleteAll(Product::class.java)
        for ((id, count) in counts) {
            var product: Product? = null
            ProductLogic.loadProduct(id).subscribe({ product = it }, { throw AssertionError(it) })
            waitUntil("product $id") { product != null }
            ProductDao.adjustCount(product!!, count)
        }
    }

    /** Places an unpaid order of [count] × product [productId] for [consignee] through OrderLogic, as checkout does. */
    fun placeOrder(productId: Long, count: Int, consignee: String, tax: Invoice? = null): Order {
        var product: Product? = null
        ProductLogic.loadProduct(productId).subscribe({ product = it }, { throw AssertionError(it) })
        waitUntil("product") { product != null }
        product!!.count = count
        val body = OrderBody(totalPrice = (product!!.payPrice * count).toString(),
                carts = CartMapper.instance.toCartList(listOf(product!!)),
                consignee = consignee, mobile = "13911112222", address = "上海市上海市徐汇区漕溪路 1 号", tax = tax)
        var order: Order? = null
        OrderLogic.createOrder(BodyBuilder().param(body, true).build())
                .subscribe({ order = it }, { throw AssertionError(it) })
        waitUntil("order") { order != null }
        return order!!
    }

    /** Logs in, opens the main screen and selects bottom tab [tab] (3 cart, 4 account). */
    fun mainTab(mobile: String, tab: Int): MainActivity {
        loginAs(mobile)
        val main = launch(MainActivity::class.java).get()
        main.findViewById<BottomBar>(R.id.bb_main).selectTabAtPosition(tab)
        idle()
        return main
    }

    /** The cart tab of [mobile], loaded, with [counts] in the cart. */
    fun cartOf(mobile: String, vararg counts: Pair<Long, Int>): MainActivity {
        fillCart(*counts)
        val main = mainTab(mobile, 3)
        waitUntil("cart") { main.findViewById<TextView>(R.id.btn_submit).isEnabled }
        return main
    }

    /** Taps the cart's checkout button and opens the checkout screen it starts. */
    fun checkout(main: MainActivity): CheckoutActivity {
        click(main.findViewById(R.id.btn_submit))
        waitForStart(CheckoutActivity::class.java)
        return follow(CheckoutActivity::class.java).get()
    }

    /** Chooses, from an address book of two, the address 李四 13911112222 上海市上海市徐汇区漕溪路 1 号. */
    fun chooseAddress(checkout: CheckoutActivity) {
        AddressEntity(name = "王五", mobile = "13933334444", region = "北京市北京市朝阳区", address = "建国路 2 号").save()
        Thread.sleep(5) // the book lists the latest saved first, by the millisecond
        AddressEntity(name = "李四", mobile = "13911112222", region = "上海市上海市徐汇区", address = "漕溪路 1 号").save()
        click(checkout.findViewById(R.id.layout_address))
        val book = open(checkout, AddressListActivity::class.java)
        click(row(book.activity.findViewById(R.id.rcv_address), 0))
        book.back()
    }

    fun Calendar.ymd(): String = SimpleDateFormat("yyyy-MM-dd").format(time)

    /** The date picker that tapping [cell] opens. */
    fun datePicker(checkout: CheckoutActivity, cell: Int): DatePickerDialog {
        click(checkout.findViewById(cell))
        return checkout.fragmentManager.findFragmentByTag("date_picker_dialog") as DatePickerDialog
    }

    /** Picks the day [days] after today in the date picker that [cell] opens; gives it as yyyy-MM-dd. */
    fun pickDate(checkout: CheckoutActivity, cell: Int, days: Int): String {
        val picker = datePicker(checkout, cell)
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        click(picker.view.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok))
        return day.ymd()
    }

    /** Types [text] into the input screen [caller] opened (none: leaves what it shows) and hands it back. */
    fun typeIn(caller: Activity, text: String? = null) {
        val input = open(caller, InputActivity::class.java)
        text?.let { input.activity.findViewById<EditText>(R.id.et_content).setText(it) }
        click(input.activity.findViewById(R.id.btn_submit))
        input.back()
    }

    /** Submits the order past the warning of what is missing and opens the payment screen it starts. */
    fun submit(checkout: CheckoutActivity, beforePayment: () -> Unit = {}): Opened<PaymentActivity> {
        click(checkout.findViewById(R.id.btn_submit))
        press()
        waitUntil("order") { shadowOf(checkout).peekNextStartedActivityForResult() != null }
        beforePayment()
        return open(checkout, PaymentActivity::class.java)
    }

    /** The payment screen of a new order of [mobile]'s cart of [counts]. */
    fun payment(mobile: String, vararg counts: Pair<Long, Int>, beforePayment: () -> Unit = {}): Opened<PaymentActivity> {
        val checkout = checkout(cartOf(mobile, *counts))
        chooseAddress(checkout)
        return submit(checkout, beforePayment)
    }

    /** The server's config as the app keeps it, with UnionPay and PingAn quick pay switched on. */
    fun enableUnionPayAndPingAn() {
        val conf = ZCookie.get(ApiConf.COOKIE_KEY, ApiConf::class.java)!!
        conf.base!!.unionPaySupport = 1
        conf.base!!.pingAnSupport = 1
        ZCookie.put(ApiConf.COOKIE_KEY, conf)
    }

    /** The logged-in buyer's order [orderNo] as the server has it now. */
    fun serverOrder(orderNo: String): Order {
        var found: Order? = null
        OrderLogic.orders(mapOf("keyword" to orderNo)).subscribe({ found = it.data.single() }, { throw AssertionError(it) })
        waitUntil("order $orderNo") { found != null }
        return found!!
    }

    /** Plays WeChat answering [resp] to the WeChat entry screen [entry], then hands its result back. */
    fun answerWechat(entry: Opened<out Activity>, resp: BaseResp) {
        entry.controller.newIntent(wechatAnswer(entry.activity.javaClass, resp))
        idle()
        entry.back()
    }
}
