/*
 * Tests the employee inner-buy event reached from the home header: details, signing up, paying the
 * deposit, and the buyer's sign-up list with paging. The class extends WalletTest to reuse its
 * WeChat payment helper. The deposit is paid the same way from the sign-up screen and from the
 * list, both through payDeposit. The result of the payment screen is handed back to the calling
 * activity by hand, because nothing delivers it under Robolectric. The paging check counts the
 * server's inner_buy_orders log lines before and after the list loads.
 */
package com.selvozo.market.innerbuy

import android.app.Activity
import android.view.View
import apiserver.ApiServer
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.balance.WalletTest
import com.selvozo.market.home.texts
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.account.login.LoginActivity
import com.selvozo.market.presenter.innerbuy.InnerBuyActivity
import com.selvozo.market.presenter.innerbuy.InnerBuyPayActivity
import com.selvozo.market.presenter.innerbuy.InnerBuyerLogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The current event, signing up and paying the deposit, my sign-ups and paying an unpaid one. */
class InnerBuyTest : WalletTest() {

    /** From the home page's header picture to the event screen. */
    private fun openEvent(): InnerBuyActivity {
        // Opens home, waits for the header picture and follows the InnerBuyActivity that tapping
        // it starts. Returns once the date line says the event is running.
        val main = launch(MainActivity::class.java).get()
        waitUntil("home header") { main.findViewById<View>(R.id.ivL2) != null }
        click(main.findViewById(R.id.ivL2))
        val event = follow(InnerBuyActivity::class.java).get()
        waitUntil("event") { event.findViewById<TextView>(R.id.tvInnerBuyDate).text.toString() == "活动进行中" }
        return event
    }

    /** Pays the deposit on the payment screen the app opened for result from [caller], which gets its result. */
    private fun payDeposit(caller: Activity) {
        // The payment screen is started asynchronously. The app-level queue is drained so that the
        // caller's own for-result request supplies the intent.
        waitUntil("payment screen") { shadowOf(app).peekNextStartedActivity() != null }
        shadowOf(app).nextStartedActivity
        val request = shadowOf(caller).nextStartedActivityForResult.intent
        // The expected deposit is 99.00. The returned order must be of type 3, presumably the
        // deposit order.
        val (payment, order) = payByWechat(request, "99.00")
        assertEquals(3, order.type)
        // The payment screen's result code and data are delivered to the caller, then the looper
        // runs so the caller can react.
        shadowOf(caller).receiveResult(request, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        idle()
    }

    @Test
    fun runningEventShowsItsDetails_signingUpNeedsLogin() {
        val event = openEvent()
        val submit = event.findViewById<TextView>(R.id.btnSubmit)
        assertTrue(submit.isEnabled)
        val html = shadowOf(event.findViewById<WebView>(R.id.webInnerBuy)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("报名交 99 元定金可抵 500 元"))
        click(submit)
        // Without a login, signing up starts LoginActivity for a result instead of the payment
        // screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(event).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun signUpAndPayTheDeposit() {
        loginAs("13800000005")
        val event = openEvent()
        click(event.findViewById(R.id.btnSubmit))
        val pay = follow(InnerBuyPayActivity::class.java).get()
        assertEquals("99.00", pay.findViewById<TextView>(R.id.tvInnerBuyPrice).text.toString())
        // The description is formatted from the app's string resource with 500, the amount the
        // deposit can offset.
        assertEquals(pay.getString(R.string.inner_buy_desc, 500), pay.findViewById<TextView>(R.id.tvInnerBuyPriceDesc).text.toString())
        click(pay.findViewById(R.id.btnSubmit))
        payDeposit(pay)
        waitForDialog("报名成功，您可在活动页面查看报名记录")
        click((ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE))
        // Confirming the success dialog closes the payment screen.
        assertTrue(pay.isFinishing)

        // A fresh event screen shows the sign-up as done: the button is disabled and reads "已报名".
        val again = openEvent()
        val submit = again.findViewById<TextView>(R.id.btnSubmit)
        assertFalse(submit.isEnabled)
        assertEquals("已报名", submit.text.toString())
    }

    @Test
    fun mySignUps_payTheUnpaidOne_pageByPage() {
        val buyer = loginAs("13800000002")
        val event = openEvent()
        val bar = event.findViewById<ViewGroup>(R.id.navInnerBuy)
        // The tab bar's children are searched for the TextView reading "我的报名". The lookup throws
        // if none matches.
        click((0 until bar.childCount).map { bar.getChildAt(it) }.first { it is TextView && it.text.toString() == "我的报名" })
        val log = follow(InnerBuyerLogActivity::class.java).get()
        val list = log.findViewById<RecyclerView>(R.id.rcvInnerBuyLog)
        waitUntil("sign-ups") { rowTexts(list, R.id.btnSubmit).isNotEmpty() }
        assertEquals(listOf("岩石陶瓷员工内购会"), rowTexts(list, R.id.tvInnerBuyName))
        // The single row's date must be a range, for example "2020.01.01-2020.01.31".
        assertTrue(Regex("\\d{4}\\.\\d{2}\\.\\d{2}-\\d{4}\\.\\d{2}\\.\\d{2}").matches(rowTexts(list, R.id.tvInnerBuyDate).single()))
        assertEquals(listOf("去支付"), rowTexts(list, R.id.btnSubmit))

        click(list.getChildAt(0).findViewById(R.id.btnSubmit))
        payDeposit(log)
        // Paying from the list refreshes it. The row's button changes to "进行中" and becomes
        // disabled.
        waitUntil("list refreshed") { rowTexts(list, R.id.btnSubmit) == listOf("进行中") }
        assertFalse(list.getChildAt(0).findViewById<TextView>(R.id.btnSubmit).isEnabled)

        // with 22 more, the list comes page by page (20 a page), each page asked for once
        repeat(22) {
            // Each added row is already paid for the same buyer and event. Together with the
            // existing sign-up that makes 23.
            ApiServer.addRow(server, "innerBuyOrders", """{"buyerID":${buyer.id},"innerBuyID":1,"ispay":1,"status":1,"created_at":"2020-01-01 00:00:00"}""")
        }
        val asked = server.logLines().count { "api inner_buy_orders " in it }
        val all = launch(InnerBuyerLogActivity::class.java).get().findViewById<RecyclerView>(R.id.rcvInnerBuyLog)
        waitUntil("all 23 sign-ups") { texts(all, R.id.tvInnerBuyName).size == 23 }
        // At 20 rows a page, 23 rows take exactly two requests (20 then 3). settle lets any
        // further request run before the count difference is asserted.
        settle()
        assertEquals(2, server.logLines().count { "api inner_buy_orders " in it } - asked)
    }
}
