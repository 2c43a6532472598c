package com.selvozo.market.order

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.roughike.bottombar.BottomBar
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.dao.ProductDao
import com.selvozo.market.data.models.Product
import com.selvozo.market.domain.ProductLogic
import com.selvozo.market.presenter.MainActivity
import org.junit.Assert.assertEquals
import org.litepal.crud.DataSupport
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.afollestad.materialdialogs.MaterialDialog

/** Helpers of the cart / checkout / order tests: screens opened for a result and list rows. */
abstract class OrderAppTest : AppTest() {
    /** A screen the app started for a result from [caller]; [back] hands its result to the caller. */
    inner class Opened<T : Activity>(val caller: Activity, val intent: Intent, val activity: T) {
        fun back() {
            shadowOf(caller).receiveResult(intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            idle()
        }
    }

    fun <T : Activity> open(caller: Activity, cls: Class<T>): Opened<T> {
        val started = shadowOf(caller).nextStartedActivityForResult ?: throw AssertionError("nothing started for result")
        assertEquals(cls.name, started.intent.component?.className)
        return Opened(caller, started.intent, launch(cls, started.intent).get())
    }

    /** The text of the dialog shown last (the app's messages are dialogs). */
    fun dialogText(): String = (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString()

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
    fun placeOrder(productId: Long, count: Int, consignee: String, tax: com.selvozo.market.data.models.Invoice? = null): com.selvozo.market.data.models.Order {
        var product: Product? = null
        ProductLogic.loadProduct(productId).subscribe({ product = it }, { throw AssertionError(it) })
        waitUntil("product") { product != null }
        product!!.count = count
        val body = com.selvozo.market.data.form.OrderBody(totalPrice = (product!!.payPrice * count).toString(),
                carts = com.selvozo.market.data.mapper.CartMapper.instance.toCartList(listOf(product!!)),
                consignee = consignee, mobile = "13911112222", address = "上海市上海市徐汇区漕溪路 1 号", tax = tax)
        var order: com.selvozo.market.data.models.Order? = null
        com.selvozo.market.domain.OrderLogic.createOrder(com.selvozo.market.data.form.BodyBuilder().param(body, true).build())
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
}
