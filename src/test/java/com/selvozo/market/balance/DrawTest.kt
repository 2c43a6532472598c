/*
 * Checks withdrawals from the balance screen. The draw screen must show the bound card's bank and
 * last four digits. An amount that passes the SMS step must move from the balance to the amount
 * being withdrawn on the server. Bad amounts must be refused with dialogs. A buyer without a card
 * must be sent to bind one first and then continue with the card that comes back. Server state is
 * read before and after through serverBuyer, so the assertions compare against live data rather
 * than fixed numbers.
 */
package com.selvozo.market.balance

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.Bank
import com.selvozo.market.home.dialogText
import com.selvozo.market.presenter.balance.BindBankCardActivity
import com.selvozo.market.presenter.balance.DrawActivity
import name.zeno.android.util.Yuan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Withdrawing to the bound card behind the SMS step. */
class DrawTest : WalletTest() {

    @Test
    fun withdrawToTheBoundCard_afterTheSmsCheck() {
        val balanceController = openBalance("13800000002")
        val balance = balanceController.get()
        val button = balance.findViewById<TextView>(R.id.btn_balance_draw)
        // The button being enabled is how the test knows the balance has loaded.
        waitUntil("balance loaded") { button.isEnabled }
        val before = serverBuyer()
        click(button)
        val draw = followWhenStarted(DrawActivity::class.java)
        assertEquals(before.bank!!.deposit, draw.findViewById<TextView>(R.id.tv_bank).text.toString())
        // Only the last four digits of the card number are shown, formatted by balance_draw_card.
        assertEquals(draw.getString(R.string.balance_draw_card, before.bank!!.cardNo!!.takeLast(4)), draw.findViewById<TextView>(R.id.tv_bank_card).text.toString())

        draw.findViewById<TextView>(R.id.et_draw).text = "120.5"
        click(draw.findViewById(R.id.btn_submit))
        // No wrong code is given, so passAuthCode types only the code the server sent.
        passAuthCode(draw, "13800000002")
        waitForDialog(draw.getString(R.string.draw_success))
        click((ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE))
        assertEquals(Activity.RESULT_OK, shadowOf(draw).resultCode)

        val after = serverBuyer()
        // Worked example: a balance of 500.0 becomes 379.5 and withDrawing rises by the same
        // 120.5; the 0.001 delta absorbs double rounding.
        assertEquals(before.balance - 120.5, after.balance, 0.001)
        assertEquals(before.withDrawing + 120.5, after.withDrawing, 0.001)
        // Pausing and resuming the balance screen makes it show the new balance, formatted by
        // Yuan.y, without opening the screen again.
        balanceController.pause().resume()
        waitUntil("balance shown") { balance.findViewById<TextView>(R.id.tv_balance).text.toString() == Yuan.y(after.balance) }
    }

    @Test
    fun amountChecks_emptyACommaOverBalanceAndBelowMinimum() {
        val buyer = loginAs("13800000002")
        // When the buyer has no card, a fixed Bank is built so createIntent still gets one; every
        // check below fails before the card matters.
        val draw = launch(DrawActivity::class.java, DrawActivity.createIntent(app, buyer.bank ?: Bank(1, buyer.id, "工商银行", "6222020000000000001", buyer.name))).get()
        val input = draw.findViewById<TextView>(R.id.et_draw)
        val submit = draw.findViewById<TextView>(R.id.btn_submit)
        // Each pair is an input and the error it must raise. An empty amount and a comma decimal
        // are both unreadable, 99999999 exceeds the balance, and 99.99 being refused means the
        // minimum is above it.
        for ((amount, message) in listOf("" to R.string.draw_input_hint, "1,5" to R.string.draw_input_hint, "99999999" to R.string.draw_balance_lack, "99.99" to R.string.draw_min_count)) {
            input.text = amount
            click(submit)
            assertEquals(draw.getString(message), dialogText())
        }
        // None of the four tries started a screen, so none reached the SMS step.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun withoutABoundCard_theCardIsAskedForFirst() {
        val balance = openBalance("13800000003").get()
        val button = balance.findViewById<TextView>(R.id.btn_balance_draw)
        waitUntil("balance loaded") { button.isEnabled }
        click(button)
        // The card screen is started for result, and the test waits for it before checking which
        // class it is.
        waitUntil("card screen") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(BindBankCardActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val bank = Bank(3, 3, "建设银行", "6227001234567890123", "团队成员")
        // The card screen's result is delivered by hand with the same intent_data extra
        // BindBankCardActivity returns, so the balance screen goes on to the draw screen.
        shadowOf(balance).receiveResult(shadowOf(balance).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("intent_data", bank))
        idle()
        val draw = follow(DrawActivity::class.java).get()
        // 0123 is the last four digits of the card number handed back above.
        assertEquals(draw.getString(R.string.balance_draw_card, "0123"), draw.findViewById<TextView>(R.id.tv_bank_card).text.toString())
    }
}
