package com.selvozo.market.balance

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import apiserver.ApiServer
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.account.answerWechat
import com.selvozo.market.account.installWechat
import com.selvozo.market.account.openAccountTab
import com.selvozo.market.account.smsCode
import com.selvozo.market.account.waitForStart
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.Order
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.presenter.balance.AuthCodeActivity
import com.selvozo.market.presenter.balance.BalanceActivity
import com.selvozo.market.presenter.order.PaymentActivity
import com.selvozo.market.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import name.zeno.android.presenter.Extra
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Helpers of the wallet tests: the way to the account tab, the SMS step, dialogs and the server's view of the buyer. */
abstract class WalletTest : AppTest() {

    /** Logs in as [mobile] and opens my balance from the account tab. */
    fun openBalance(mobile: String): ActivityController<BalanceActivity> {
        val main = openAccountTab(mobile)
        click(main.findViewById(R.id.cell_balance))
        return follow(BalanceActivity::class.java)
    }

    /** Waits for the app to start an activity, then follows it. */
    fun <T : Activity> followWhenStarted(cls: Class<T>): T {
        waitForStart(cls)
        return follow(cls).get()
    }

    fun waitForDialog(text: String) = waitUntil("dialog '$text'") {
        val d = ShadowDialog.getLatestDialog() as? MaterialDialog
        d != null && d.isShowing && d.contentView?.text?.toString() == text
    }

    /** The texts of view [id] in the rows a list shows. */
    fun rowTexts(list: RecyclerView, id: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 4000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /** The buyer as the server sees it now. */
    fun serverBuyer(): Buyer {
        var buyer: Buyer? = null
        BuyerLogic.fetchBalance().subscribe({ buyer = it }, { throw AssertionError(it) })
        waitUntil("accounts") { buyer != null }
        return buyer!!
    }

    fun smsCodes(mobile: String) = server.logLines().filter { it.contains("SMS to $mobile: code ") }

    /**
     * Runs the SMS step the caller started for result: sends the code, types [wrongCode] first when
     * given (checking the error), then the code the server sent, and hands the result back to [caller].
     */
    fun passAuthCode(caller: Activity, mobile: String, wrongCode: String? = null) {
        val sent = smsCodes(mobile).size
        val auth = follow(AuthCodeActivity::class.java).get()
        assertTrue(auth.findViewById<TextView>(R.id.tv_bank_code_desc).text.contains(mobile.takeLast(4)))
        click(auth.findViewById(R.id.btn_send_sms_code))
        waitUntil("SMS to $mobile") { smsCodes(mobile).size > sent }
        waitForDialog("验证码已发送，请注意查收") // the app's own answer to the send, before a later one
        val code = smsCode(mobile)
        val input = auth.findViewById<TextView>(R.id.et_bank_sms_code)
        val submit = auth.findViewById<TextView>(R.id.btn_submit)
        if (wrongCode != null) {
            input.text = wrongCode.take(5)
            idle()
            assertTrue("submit needs 6 digits", !submit.isEnabled)
            input.text = wrongCode
            click(submit)
            waitForDialog("验证码错误或已过期")
            assertTrue(!auth.isFinishing)
        }
        input.text = code
        idle()
        click(submit)
        waitUntil("auth code accepted") { auth.isFinishing }
        val request = shadowOf(caller).nextStartedActivityForResult.intent
        shadowOf(caller).receiveResult(request, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        idle()
    }

    /**
     * Opens the payment screen of [request] (WeChat on the device), checks it offers [price] without
     * balance pay, and starts WeChat Pay: the server opens the payment and the app asks WeChat.
     */
    fun startWechatPay(request: Intent, price: String): PaymentActivity {
        assertEquals(PaymentActivity::class.java.name, request.component!!.className)
        installWechat()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val payment = launch(PaymentActivity::class.java, request).get()
        assertEquals("应付金额：￥$price", payment.findViewById<TextView>(R.id.tv_pay_price).text.toString())
        assertEquals(View.GONE, payment.findViewById<View>(R.id.btn_balance_pay).visibility)
        click(payment.findViewById(R.id.btn_tenpay))
        waitUntil("WeChat Pay request") {
            shadowOf(payment).peekNextStartedActivityForResult()?.intent?.component?.className == WXPayEntryActivity::class.java.name
        }
        val order = Extra.getData<Order>(request)
        assertTrue(server.logLines().any { it.contains("order type ${order.type} id ${order.id}, method 1, amount $price") })
        return payment
    }

    /**
     * Pays by WeChat Pay on the payment screen of [request]: the provider's notice is the test's own
     * markPaid, then WeChat answers paid. Returns the screen, closed after its success dialog, and
     * the order.
     */
    fun payByWechat(request: Intent, price: String): Pair<PaymentActivity, Order> {
        val payment = startWechatPay(request, price)
        val order = Extra.getData<Order>(request)
        ApiServer.markPaid(server, order.type, order.id, 1)
        answerWechat(payment, WXPayEntryActivity::class.java) { PayResp().apply { errCode = 0 } }
        waitForDialog(payment.getString(R.string.pay_success))
        click((ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE))
        assertTrue(payment.isFinishing)
        return payment to order
    }
}
