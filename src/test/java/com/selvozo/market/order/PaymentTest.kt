/*
 * Drives the payment screen through each way of paying an order. Each test gets a screen from the
 * inherited payment(...), passing a buyer's mobile and pairs of numbers, and taps one pay button.
 * It then plays the outside side itself: the WeChat callback screens, the UnionPay SDK screen or
 * the bank's card form. Results are read in three places: the dialog the app shows, the test
 * server's log lines, and the order as serverOrder(...) returns it from the server. Work that
 * finishes asynchronously is awaited with waitUntil, and ApiServer.markPaid sets an order paid on
 * the server before the app is told the payment succeeded.
 */
package com.selvozo.market.order

import android.Manifest
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import apiserver.ApiServer
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.account.installWechat
import com.selvozo.market.account.press
import com.selvozo.market.account.sentToWechat
import com.selvozo.market.R
import com.selvozo.market.account.answerPermissions
import com.selvozo.market.account.shows
import com.selvozo.market.account.smsCode
import com.selvozo.market.account.text
import com.selvozo.market.account.viewOf
import com.selvozo.market.account.waitForStart
import com.selvozo.market.data.models.Order
import com.selvozo.market.home.dialogText
import com.selvozo.market.presenter.common.WebActivity
import com.selvozo.market.presenter.order.PaymentActivity
import com.selvozo.market.presenter.order.quickpayment.QuickPaymentActivity
import com.selvozo.market.presenter.order.quickpaymentcode.QuickPaymentCodeActivity
import com.selvozo.market.wxapi.WXEntryActivity
import com.selvozo.market.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.unionpay.UPPayAssistEx
import com.unionpay.uppay.PayActivity
import com.xw.repo.xedittext.XEditText
import name.zeno.android.presenter.Extra
import name.zeno.android.util.Encode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Paying an order (balance, Alipay, WeChat Pay, UnionPay, share to pay), PingAn quick pay. */
class PaymentTest : OrderAppTest() {
    /**
     * The Order the payment screen was started with, read back from its intent extras. Tests
     * compare its id and orderNo with what the server logged and stored.
     */
    private val Opened<PaymentActivity>.order get() = Extra.getData<Order>(intent)

    @Test
    fun balancePay_paysOnTheServer_andCheckoutReportsSuccess() {
        val payment = payment("13800000002", 1L to 1, 3L to 1)
        val balancePay = payment.activity.findViewById<TextView>(R.id.btn_balance_pay)
        // The balance button stays hidden until the screen has loaded the buyer's balance, so
        // clicking before this wait would tap a view that isn't shown yet.
        waitUntil("balance") { balancePay.visibility == View.VISIBLE }
        click(balancePay)
        // The first press() confirms the balance question. The second one closes the success
        // dialog, so that back() can return to the caller.
        assertEquals("使用余额支付?", dialogText())
        press()
        waitUntil("paid") { dialogText() == payment.activity.getString(R.string.pay_success) }
        press()
        payment.back()
        // After back(), the screen that opened the payment shows its own result text, which comes
        // from a different string resource than the payment screen's success text.
        assertEquals(payment.caller.getString(R.string.checkout_payresult_success), dialogText())
        // isPay of 1 on the server's copy of the order shows the charge reached the server, not
        // only the screen.
        assertEquals(1, serverOrder(payment.order.orderNo!!).isPay)
    }

    @Test
    fun alipay_needsThePhonePermission_thenTheSdkAnswersUnpaid() {
        val payment = payment("13800000005", 1L to 1, 3L to 1)
        click(payment.activity.findViewById(R.id.btn_alipay))
        // The first click asks for the phone-state permission; refusing it makes the screen
        // explain why it needs the permission instead of starting the SDK.
        answerPermissions(payment.activity, false)
        assertEquals(payment.activity.getString(R.string.permission_phone_state), dialogText())

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // The SDK refuses a payment within 3 s of its clock's start as a repeated request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        click(payment.activity.findViewById(R.id.btn_alipay))
        // The SDK's answer is found as any view in the window whose text contains the result
        // marker, so the wait doesn't depend on which view shows it.
        waitUntil("Alipay's answer") {
            ArrayList<View>().also { payment.activity.window.decorView.findViewsWithText(it, "[支付结果]", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
        }
        // The server log shows that the order was opened for payment with method 2, while the
        // order stays unpaid because nothing marked it paid.
        assertTrue(server.logLines().any { it.contains("opened: order type 1 id ${payment.order.id}, method 2") })
        assertEquals(0, serverOrder(payment.order.orderNo!!).isPay)
    }

    @Test
    fun wechatPay_answeredThroughItsCallbackScreen() {
        installWechat()
        val payment = payment("13800000005", 1L to 1, 3L to 1)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        click(payment.activity.findViewById(R.id.btn_tenpay))
        // The click first asks the server for a signature. An activity for result is started only
        // after that answer arrives, so this wait covers the signing step.
        waitUntil("sign") { shadowOf(payment.activity).peekNextStartedActivityForResult() != null }
        val entry = open(payment.activity, WXPayEntryActivity::class.java)
        // sentToWechat() returns the bundle the app sent to WeChat; rebuilding a PayReq from it
        // lets the test check the request's package value and reuse its prepayId.
        val req = PayReq().apply { fromBundle(sentToWechat()) }
        assertEquals("Sign=WXPay", req.packageValue)
        // A cancel answer passes through the callback screen and reaches the payment screen, which
        // shows the answer's errStr.
        answerWechat(entry, PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL; errStr = "用户取消"; prepayId = req.prepayId })
        assertTrue(payment.activity.shows("用户取消"))

        click(payment.activity.findViewById(R.id.btn_tenpay))
        waitUntil("sign") { shadowOf(payment.activity).peekNextStartedActivityForResult() != null }
        val again = open(payment.activity, WXPayEntryActivity::class.java)
        sentToWechat()
        // The order is marked paid on the server, with method 1, before the success answer. The
        // later isPay check reads that server state.
        ApiServer.markPaid(server, 1, payment.order.id, 1)
        answerWechat(again, PayResp().apply { errCode = 0; prepayId = req.prepayId })
        assertEquals(payment.activity.getString(R.string.pay_success), dialogText())
        assertEquals(1, serverOrder(payment.order.orderNo!!).isPay)
    }

    @Test
    fun unionPay_signsATransactionWithTheBalancePart_unpaidUntilMarked() {
        // The lambda turns on UnionPay and quick pay for this test's payment screen before it
        // opens.
        val payment = payment("13800000005", 1L to 1, 3L to 1) { enableUnionPayAndPingAn() }
        waitUntil("balance") { payment.activity.findViewById<View>(R.id.ll_balance_reduce).visibility == View.VISIBLE }
        // Switching on the balance reduction makes the next payment split: part of the amount
        // comes from the balance and the rest goes through UnionPay.
        click(payment.activity.findViewById(R.id.switch_balance_reduce))
        click(payment.activity.findViewById(R.id.btn_unionpay))
        waitUntil("UnionPay") { shadowOf(payment.activity).peekNextStartedActivityForResult() != null }
        val unpaid = open(payment.activity, PayActivity::class.java)
        // The log line proves the server signed the transaction with both parts: 23.00 through
        // UnionPay plus 80.00 taken from the balance.
        assertTrue(server.logLines().any { it.contains("id ${payment.order.id}, method 4, amount 23.00 (+ balance 80.00)") })
        // Leaving the SDK screen without a paid mark makes the payment screen show 支付失败.
        unpaid.back()
        assertEquals("支付失败", dialogText())

        click(payment.activity.findViewById(R.id.btn_unionpay))
        waitUntil("UnionPay") { shadowOf(payment.activity).peekNextStartedActivityForResult() != null }
        // The transaction number in the pending UnionPay intent is marked paid, so the SDK screen
        // reports success when it returns. The server is marked too.
        UPPayAssistEx.setPaid(shadowOf(payment.activity).peekNextStartedActivityForResult().intent.getStringExtra(PayActivity.EXTRA_TN))
        ApiServer.markPaid(server, 1, payment.order.id, 4)
        open(payment.activity, PayActivity::class.java).back()
        assertEquals(payment.activity.getString(R.string.pay_success), dialogText())
        // payment 4 on the server matches method 4 in the signing log line.
        assertEquals(4, serverOrder(payment.order.orderNo!!).payment)
    }

    @Test
    fun shareToPay_sendsTheOrdersPayPageToWechat() {
        installWechat()
        val payment = payment("13800000005", 1L to 1, 3L to 1)
        click(payment.activity.findViewById(R.id.btn_sharepay))
        val entry = open(payment.activity, WXEntryActivity::class.java)
        val req = SendMessageToWX.Req(sentToWechat())
        // The shared link carries the order id passed through Encode.base64AndUriEncode, the same
        // encoding the test builds here.
        assertEquals("http://wechat.shop.example/shop/pay?o=" + Encode.base64AndUriEncode(payment.order.id),
                (req.message.mediaObject as WXWebpageObject).webpageUrl)
        answerWechat(entry, SendMessageToWX.Resp().apply { errCode = 0 })
        assertEquals(payment.activity.getString(R.string.share_order_success), dialogText())
        // Pressing the share-success dialog closes the payment screen. The order stays unpaid,
        // because sharing only sends the link.
        press()
        assertTrue(payment.activity.isFinishing)
        assertEquals(0, serverOrder(payment.order.orderNo!!).isPay)
    }

    @Test
    fun pinganQuickPay_aCardBound_thenPaidWithItsSmsCode() {
        val payment = payment("13800000002", 1L to 1, 3L to 1) { enableUnionPayAndPingAn() }
        click(payment.activity.findViewById(R.id.btn_pingan))
        val quick = open(payment.activity, QuickPaymentActivity::class.java)
        val cards = quick.activity.findViewById<RecyclerView>(R.id.rcv_cards)
        // Three rows: the bound cards at positions 0 and 1, and the row that adds a card at
        // position 2.
        waitUntil("cards") { cards.adapter!!.itemCount == 3 }
        assertEquals("**** **** **** 6221550000000002", row(cards, 1).findViewById<TextView>(R.id.tv_card_accno).text.toString())

        // 添加银行卡 opens the bank's card form; sent, it binds the card, which the list then shows
        click(row(cards, 2).findViewById(R.id.cell_bank_card))
        // The card form opens only after an asynchronous step, so its start is awaited before the
        // test opens it.
        waitForStart(WebActivity::class.java)
        val form = open(quick.activity, WebActivity::class.java)
        val web = form.activity.viewOf(WebView::class.java)
        // The form arrives as HTML through loadDataWithBaseURL. The regexes expect single-quoted
        // action and token attributes, so the page must keep that markup.
        val page = shadowOf(web).lastLoadDataWithBaseURL.data
        val action = Regex("action='([^']+)'").find(page)!!.groupValues[1]
        val token = Regex("name='token' value='(\\w+)'").find(page)!!.groupValues[1]
        // Robolectric's WebView doesn't submit pages, so the test posts the form fields itself,
        // with the token taken from the page.
        val sent = URL(action).openConnection() as HttpURLConnection // as the page's browser sends it
        sent.doOutput = true
        sent.outputStream.use { it.write("token=$token&accNo=6230580000000099&telephone=13800000002".toByteArray()) }
        assertTrue(sent.inputStream.reader().readText().contains("绑定成功"))
        // The test replays the callbacks the WebViewClient would get on submission: the form page
        // finished, then a load of its action URL. This is what leads to the binding dialog.
        shadowOf(web).webViewClient.onPageFinished(web, page)
        shadowOf(web).webViewClient.onPageStarted(web, action, null)
        form.back()
        // All shown dialogs are searched, not just the latest, for a MaterialDialog with the
        // binding message.
        assertTrue(ShadowDialog.getShownDialogs().any { (it as? MaterialDialog)?.contentView?.text?.toString() == "绑定银行卡成功" })
        waitUntil("the new card") { cards.adapter!!.itemCount == 4 }
        // The new card takes position 2, and the add-card row moves down to position 3.
        assertEquals("**** **** **** 6230580000000099", row(cards, 2).findViewById<TextView>(R.id.tv_card_accno).text.toString())

        click(row(cards, 0))
        val code = open(quick.activity, QuickPaymentCodeActivity::class.java)
        assertEquals(code.activity.getString(R.string.quick_payment_code_telephone, "13800000002"), code.activity.text(R.id.tv_telephone_hint))
        // The code screen sends the SMS as soon as it opens, with no tap needed.
        waitUntil("code sent") { dialogText() == "短信发送成功" }
        val field = code.activity.findViewById<XEditText>(R.id.et_sms_code)
        field.setText("123")
        click(code.activity.findViewById(R.id.btn_submit))
        // A three-digit code is rejected on the screen with the six-digit message before anything
        // is submitted.
        assertEquals("请输入 6 位短信验证码", dialogText())
        // smsCode(...) gives the code the server sent to that mobile.
        field.setText(smsCode("13800000002"))
        click(code.activity.findViewById(R.id.btn_submit))
        code.back()
        // The quick pay screen finishes on its own once the code screen returns after submitting.
        waitUntil("submitted") { quick.activity.isFinishing }
        quick.back()
        assertEquals(payment.activity.getString(R.string.pay_success), dialogText())
        assertEquals(0, serverOrder(payment.order.orderNo!!).isPay)
    }
}
