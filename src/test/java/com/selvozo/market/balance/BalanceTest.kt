/*
 * Robolectric tests for the balance screen: they compare the figures shown with the buyer read
 * from the server, open the balance and withdrawal logs, check the withdrawal minimum, run a
 * recharge through the WeChat payment screen or cancel it, and open the withdrawal agreement.
 * Recharges go through charge, which fills the amount dialog and confirms it. The payment screen
 * is then taken from the application's next started activity. Balances are compared with a 0.001
 * tolerance because they are doubles.
 */
package com.selvozo.market.balance

import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.account.answerWechat
import com.selvozo.market.account.shows
import com.selvozo.market.account.viewOf
import com.selvozo.market.home.dialogText
import com.selvozo.market.presenter.balance.BalanceActivity
import com.selvozo.market.presenter.balance.BalanceLogActivity
import com.selvozo.market.presenter.balance.DrawLogActivity
import com.selvozo.market.presenter.common.WebActivity
import com.selvozo.market.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import name.zeno.android.util.Yuan
import name.zeno.android.widget.SimpleActionbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** My balance, recharge, balance log, withdrawal log, the withdrawal agreement. */
class BalanceTest : WalletTest() {

    @Test
    fun balanceShowsTheServerFigures_andOpensBothLogs() {
        val balance = openBalance("13800000002").get()
        val draw = balance.findViewById<TextView>(R.id.btn_balance_draw)
        // The draw button being enabled is used as the sign that loading is done, so this
        // account's balance must be at least 100 for the wait to end.
        waitUntil("balance loaded") { draw.isEnabled }
        val buyer = serverBuyer()
        // Both the balance and the cashable figure show buyer.balance formatted by Yuan.y; the
        // drawing figure shows withDrawing.
        assertEquals(Yuan.y(buyer.balance), balance.findViewById<TextView>(R.id.tv_balance).text.toString())
        assertEquals(Yuan.y(buyer.balance), balance.findViewById<TextView>(R.id.tv_balance_cashable).text.toString())
        assertEquals(Yuan.y(buyer.withDrawing), balance.findViewById<TextView>(R.id.tv_balance_drawing).text.toString())
        assertTrue(balance.findViewById<TextView>(R.id.tv_balance_total).text.contains("累计收入"))
        assertEquals(balance.getString(R.string.btn_draw), draw.text.toString())

        click(balance.findViewById(R.id.cell_balance_log))
        val logs = follow(BalanceLogActivity::class.java).get().findViewById<RecyclerView>(R.id.rcv_balance_log)
        // More than two rows are required, and they must include a recharge and a rebate entry,
        // with at least one "+" and one "-" amount.
        waitUntil("balance log") { rowTexts(logs, R.id.tv_balance_log_desc).size > 2 }
        val descs = rowTexts(logs, R.id.tv_balance_log_desc)
        assertTrue(descs.toString(), descs.containsAll(listOf("余额充值", "订单返利")))
        val prices = rowTexts(logs, R.id.tv_balance_log_price)
        assertTrue(prices.toString(), prices.any { it.startsWith("+") } && prices.any { it.startsWith("-") })

        click(balance.findViewById(R.id.cell_balance_draw_log))
        val drawLogs = follow(DrawLogActivity::class.java).get().findViewById<RecyclerView>(R.id.rcv_draw_log)
        waitUntil("draw log") { rowTexts(drawLogs, R.id.tv_draw_status).size > 1 }
        assertTrue(rowTexts(drawLogs, R.id.tv_draw_status).contains("已提现"))
    }

    @Test
    fun withdrawIsDisabledBelowTheMinimum() {
        val balance = openBalance("13800000005").get()
        val draw = balance.findViewById<TextView>(R.id.btn_balance_draw)
        val buyer = serverBuyer()
        // Waits for the shown balance to equal the server's before reading the button; idle lets
        // its enabled state settle.
        waitUntil("balance loaded") { balance.findViewById<TextView>(R.id.tv_balance).text.toString() == Yuan.y(buyer.balance) }
        idle()
        // The button is enabled exactly when the balance is at least 100, so a balance of 99.99
        // would give a disabled button with the btn_draw_disable text.
        assertEquals(buyer.balance >= 100, draw.isEnabled)
        assertEquals(balance.getString(if (buyer.balance >= 100) R.string.btn_draw else R.string.btn_draw_disable), draw.text.toString())
    }

    /**
     * Opens the recharge dialog, types the amount into its input and presses the positive button.
     */
    private fun charge(balance: BalanceActivity, amount: String) {
        click(balance.findViewById(R.id.cell_balance_charge))
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.inputEditText!!.setText(amount)
        click(dialog.getActionButton(DialogAction.POSITIVE))
    }

    @Test
    fun recharge_refusesBelow500_paysThroughThePaymentScreen() {
        val controller = openBalance("13800000002")
        val balance = controller.get()
        charge(balance, "499")
        // 499 is refused with the balance_charge_refuse dialog, and no activity is started.
        assertEquals(balance.getString(R.string.balance_charge_refuse), dialogText())
        assertNull(shadowOf(app).peekNextStartedActivity())

        val before = serverBuyer().balance
        charge(balance, "600")
        waitUntil("payment screen") { shadowOf(app).peekNextStartedActivity() != null }
        val request = shadowOf(app).nextStartedActivity
        // Starting the payment screen does not change the server balance; only the paid order
        // does.
        assertEquals(before, serverBuyer().balance, 0.001)
        // Pays "600.00" through WeChat, and the answer's type must be 2.
        assertEquals(2, payByWechat(request, "600.00").second.type)
        // Pausing and resuming the balance screen reloads it, so the new total, before + 600,
        // appears.
        controller.pause().resume()
        waitUntil("new balance shown") { balance.findViewById<TextView>(R.id.tv_balance).text.toString() == Yuan.y(before + 600) }
        assertEquals(before + 600, serverBuyer().balance, 0.001)
    }

    @Test
    fun rechargeCancelledInWechat_staysUnpaidOnThePaymentScreen() {
        val balance = openBalance("13800000002").get()
        val before = serverBuyer().balance
        charge(balance, "600")
        waitUntil("payment screen") { shadowOf(app).peekNextStartedActivity() != null }
        val payment = startWechatPay(shadowOf(app).nextStartedActivity, "600.00")
        answerWechat(payment, WXPayEntryActivity::class.java) {
            // A user-cancel answer whose errStr is shown on the payment screen; the screen stays
            // open and the balance is unchanged.
            PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL; errStr = "支付已取消" }
        }
        assertTrue(payment.shows("支付已取消"))
        assertFalse(payment.isFinishing)
        assertEquals(before, serverBuyer().balance, 0.001)
    }

    @Test
    fun agreementOpensTheWithdrawalDocInTheWebScreen() {
        val balance = openBalance("13800000002").get()
        // Tapping the agreement checkbox opens WebActivity, titled "余额提现说明", with HTML that states
        // the 100 yuan minimum.
        click(balance.findViewById(R.id.cb_draw_agreement))
        val web = followWhenStarted(WebActivity::class.java)
        assertEquals("余额提现说明", web.viewOf(SimpleActionbar::class.java).titleText.toString())
        val html = shadowOf(web.viewOf(WebView::class.java)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("单次提现不低于 100 元"))
    }
}
