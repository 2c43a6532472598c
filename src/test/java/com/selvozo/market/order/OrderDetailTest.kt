/*
 * Opens orders from the account tab's order list and drives the order detail screen. This covers
 * cancelling, paying, sharing to WeChat, the sub-order page with its logs and date changes, and
 * the invoice detail screen. Orders come from `buyerWithOrders` or `placeOrder` on the test
 * server, or belong to the seeded buyer 13800000002. The server is sometimes changed behind the
 * app's back with `ApiServer.markPaid` to test refusals.
 */
package com.selvozo.market.order

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.View
import android.widget.TextView
import apiserver.ApiServer
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.account.chooseInList
import com.selvozo.market.account.installWechat
import com.selvozo.market.account.latestDialog
import com.selvozo.market.account.newBuyer
import com.selvozo.market.account.press
import com.selvozo.market.account.text
import com.selvozo.market.data.models.Invoice
import com.selvozo.market.data.models.Order
import com.selvozo.market.home.dialogText
import com.selvozo.market.home.started
import com.selvozo.market.presenter.order.PaymentActivity
import com.selvozo.market.presenter.order.detail.OrderDetailActivity
import com.selvozo.market.presenter.order.invoice.InvoiceDetailActivity
import com.selvozo.market.presenter.otto.ReceivedOrderDetail
import com.selvozo.market.wxapi.WXEntryActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import name.zeno.android.presenter.Extra
import name.zeno.android.third.otto.OttoHelper
import name.zeno.android.third.wxapi.ZWebpageMessageReq
import name.zeno.android.widget.FormCell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLDecoder
import java.time.LocalDate

/** Order detail (cancel, pay, share), sub-orders and their dates, the invoice detail. */
class OrderDetailTest : MyOrders() {
    /**
     * `tab` both indexes the badge array and selects the list page. Only 0 (unpaid) and 1 (paid)
     * have a badge here. The row is found by consignee prefix once the page has loaded, and its
     * detail screen is opened for a result so that `back` can refresh the list.
     */
    private fun openOrder(mobile: String, tab: Int, consignee: String): Opened<OrderDetailActivity> {
        val list = openList(mobile, intArrayOf(R.id.badge_order_for_pay, R.id.badge_order_payed)[tab])
        val rows = page(list, tab)
        waitUntil("order of $consignee") { rows(rows).any { it.startsWith(consignee) } }
        click(rowOf(rows, consignee))
        return open(list, OrderDetailActivity::class.java)
    }

    private fun Activity.showing(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun orderDetail_showsAnUnpaidOrderAndCancelsIt() {
        val detail = openOrder(buyerWithOrders(), 0, "甲")
        val d = detail.activity
        assertEquals("待支付", d.text(R.id.tv_order_status))
        // A countdown starting with "23:" means close to a day is left to pay. The wait is needed
        // because the label is updated off the main thread.
        waitUntil("countdown") { d.text(R.id.tv_pay_time_remain).startsWith("剩余支付时间 23:") } // its timer ticks off the main thread
        assertEquals("雅白抛光砖 600x600", d.text(R.id.tv_order_cart_name))
        // Product 1 at one piece costs 68.00, matching the cart's 2 × 68 = 136.
        assertEquals("68.00元", d.findViewById<FormCell>(R.id.cell_payment).text)
        waitUntil("invoice") { d.text(R.id.tv_order_invoice) == "发票：不开发票" }
        click(d.findViewById(R.id.btn_order_cancel))
        press()
        waitUntil("cancelled") { dialogText() == "订单已取消" }
        assertEquals("已取消", d.text(R.id.tv_order_status))
        // Once cancelled, the bottom bar with the cancel and pay buttons is hidden.
        assertTrue(!d.showing(R.id.layout_bottom))
        detail.back()
        // After the result is handed back, the unpaid page lists the order in its cancelled state.
        expectRows(page(detail.caller, 0), "甲 已取消")
    }

    @Test
    fun orderDetail_paidMeanwhile_cancelRefused_payResultShowsPaid() {
        val d = openOrder(buyerWithOrders(), 0, "甲").activity
        // The order is paid on the server only, so the screen still believes it is unpaid.
        ApiServer.markPaid(server, 1, Extra.getData<Order>(d.intent).id, 2)
        click(d.findViewById(R.id.btn_order_cancel))
        press()
        // The server refuses the cancel, and the status shown does not change.
        waitUntil("refusal") { dialogText() == "订单已支付，不能取消" }
        assertEquals("待支付", d.text(R.id.tv_order_status))
        click(d.findViewById(R.id.btn_order_pay))
        val pay = shadowOf(d).nextStartedActivityForResult
        assertEquals(PaymentActivity::class.java.name, pay.intent.component?.className)
        // A plain `RESULT_OK` from the payment screen, with no data, is enough to switch the
        // detail to paid and hide the bottom bar.
        shadowOf(d).receiveResult(pay.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals("已支付", d.text(R.id.tv_order_status))
        assertEquals("待接单", d.text(R.id.tv_pay_time_remain))
        assertTrue(!d.showing(R.id.layout_bottom))
    }

    @Test
    fun orderDetail_sharesTheOrderToWechatMoments() {
        installWechat()
        val d = openOrder(buyerWithOrders(), 0, "甲").activity
        click(action(d.findViewById(R.id.action_bar)))
        // Entry 1 of the share list picks Moments, sent as WeChat scene 1.
        chooseInList(latestDialog(), 1)
        val req = Extra.getData<ZWebpageMessageReq>(started(WXEntryActivity::class.java))
        val orderNo = Extra.getData<Order>(d.intent).orderNo
        assertEquals(1, req.scene)
        assertEquals(orderNo, req.description)
        assertTrue(req.title.startsWith("订单分享 —— "))
        assertTrue(req.webpageUrl.startsWith("http://wechat.shop.example/shop/order?unpaid=1&o="))
        // The link's `o` parameter is the order number in Base64 and then URL-encoded. It is
        // decoded in reverse order, with flags 0 meaning `Base64.DEFAULT`.
        assertEquals(orderNo, String(Base64.decode(URLDecoder.decode(req.webpageUrl.substringAfter("o="), "UTF-8"), 0)))
    }

    /** Picks [date] in the date picker [d] shows and confirms it, after checking that it refuses [refused]. */
    private fun pick(d: Activity, date: LocalDate, refused: LocalDate) {
        waitUntil("date picker") { d.fragmentManager.findFragmentByTag("date_picker_dialog") != null }
        val picker = d.fragmentManager.findFragmentByTag("date_picker_dialog") as DatePickerDialog
        // The picker takes zero-based months while `LocalDate` is one-based, so March is passed as
        // 2.
        assertTrue(picker.isOutOfRange(refused.year, refused.monthValue - 1, refused.dayOfMonth))
        picker.onDayOfMonthSelected(date.year, date.monthValue - 1, date.dayOfMonth)
        // The dialog's own OK button confirms the day just selected.
        click(picker.dialog.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok))
    }

    @Test
    fun subOrders_showLogsAndTakeNewDeliveryAndInstallDates() {
        val d = openOrder("13800000002", 1, "李女士").activity
        waitUntil("invoice") { d.text(R.id.tv_order_invoice) == "发票：个人" }
        // Page 1 of the detail pager holds the sub-orders.
        d.findViewById<ViewPager>(R.id.pager_order_detail).currentItem = 1
        val subs = d.findViewById<RecyclerView>(R.id.rcv_order_status)
        waitUntil("sub-orders") { subs.adapter?.itemCount == 2 }
        val sub = row(subs, 0)
        assertEquals("待收货", sub.findViewById<TextView>(R.id.tv_order_status).text)
        assertEquals("商家已接单，正在备货", sub.findViewById<TextView>(R.id.tv_latest_log).text)
        click(sub)
        val logs = latestDialog().recyclerView
        // The log dialog lists the entries oldest first, ending with the one the row shows as
        // latest.
        assertEquals(listOf("订单已支付，等待商家接单", "商家已接单，正在备货"), (0..1).map { row(logs, it).findViewById<TextView>(R.id.tv_order_log).text })
        latestDialog().dismiss()

        val today = LocalDate.now()
        click(sub.findViewById(R.id.cell_deliver_date))
        // The delivery picker refuses tomorrow and accepts ten days ahead. The change is confirmed
        // by the server with a dialog.
        pick(d, today.plusDays(10), today.plusDays(1))
        waitUntil("new delivery date") { dialogText() == "修改成功" }
        // Position 0 is looked up again, so the check reads whichever view holds it after the
        // change.
        assertEquals(today.plusDays(10).toString(), row(subs, 0).findViewById<FormCell>(R.id.cell_deliver_date).text)
        assertEquals("", row(subs, 0).findViewById<FormCell>(R.id.cell_install_date).text)
        click(row(subs, 0).findViewById(R.id.cell_install_date))
        // The install picker refuses the delivery day itself and accepts two days after it.
        pick(d, today.plusDays(12), today.plusDays(10))
        waitUntil("new install date") { row(subs, 0).findViewById<FormCell>(R.id.cell_install_date).text == today.plusDays(12).toString() }
    }

    @Test
    fun subOrders_aRowReboundToOneWithoutLogs_whoseLogsFailToLoad() {
        val d = openOrder("13800000002", 1, "李女士").activity
        d.findViewById<ViewPager>(R.id.pager_order_detail).currentItem = 1
        val subs = d.findViewById<RecyclerView>(R.id.rcv_order_status)
        waitUntil("sub-orders") { subs.adapter?.itemCount == 2 }
        // Posting a detail with one log-less order rebinds the sub-order list from that event
        // alone.
        OttoHelper.instance().post(ReceivedOrderDetail(listOf(Order(id = 404, orderNo = "X-1")))) // logs not loaded yet
        // Also waiting on `childCount` makes sure the old second row's view is gone, not just the
        // adapter count.
        waitUntil("rebound") { subs.adapter?.itemCount == 1 && subs.childCount == 1 }
        // A sub-order with no logs shows a placeholder text and a blank date.
        assertEquals(listOf("暂无物流信息", ""), listOf(R.id.tv_latest_log, R.id.tv_latest_log_date).map { row(subs, 0).findViewById<TextView>(it).text.toString() })
        click(row(subs, 0))
        // Tapping it tries to load the logs of an order the server does not have, and the error is
        // shown.
        waitUntil("failure") { dialogText() == "订单不存在" }
        // No progress dialog may be left showing after the failed load.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && (it as MaterialDialog).progressBar != null })
    }

    @Test
    fun invoiceDetail_ofASpecialInvoice_showsItsTaxBlock() {
        val mobile = newBuyer()
        loginAs(mobile)
        // A type "3" invoice carries the tax block fields (address, phone, bank, account) on top
        // of name and tax number.
        placeOrder(1, 1, "丁", Invoice(type = "3", name = "塞尔装饰", taxNo = "91310000X", address = "徐汇区 8 号", phone = "021-55551234",
                deposit = "工商银行", bankNo = "6222000011112222", deliverName = "丁", deliverPhone = "13911113333", deliverAddress = "徐汇区 9 号"))
        val d = openOrder(mobile, 0, "丁").activity
        // The summary line marks this invoice type with a prefix before the name.
        waitUntil("invoice") { d.text(R.id.tv_order_invoice) == "发票：【专】塞尔装饰" }
        click(d.findViewById(R.id.tv_order_invoice))
        val invoice = follow(InvoiceDetailActivity::class.java).get()
        val cells = intArrayOf(R.id.cell_name, R.id.cell_tax_no, R.id.cell_address, R.id.cell_phone, R.id.cell_deposit, R.id.cell_bank_no,
                R.id.cell_deliver_name, R.id.cell_deliver_phone, R.id.cell_deliver_address)
        // Each of the nine cells shows the value stored on the order's invoice, in the same order
        // as `cells`.
        assertEquals(listOf("塞尔装饰", "91310000X", "徐汇区 8 号", "021-55551234", "工商银行", "6222000011112222", "丁", "13911113333", "徐汇区 9 号"),
                cells.map { invoice.findViewById<FormCell>(it).text })
        assertTrue(invoice.showing(R.id.layout_invoice_company_tax))
    }
}
