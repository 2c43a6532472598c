/*
 * Checks that the card-binding screen fills in the holder's name, derives the bank from the typed
 * card number, and saves the card only after the SMS step. It also checks that the screen's own
 * validation rejects a missing name, a short number and a number with no known bank. The first
 * test enters from the profile screen and follows each started activity in turn, then reads the
 * server's copy of the buyer. The second test launches the screen directly after a login.
 */
package com.selvozo.market.balance

import android.app.Activity
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.account.openProfile
import com.selvozo.market.data.models.Bank
import com.selvozo.market.home.dialogText
import com.selvozo.market.presenter.balance.BindBankCardActivity
import com.xw.repo.xedittext.XEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Binding the bank card (bank name from the card number), behind the SMS step. */
class BindBankCardTest : WalletTest() {

    @Test
    fun bindCard_bankNameFromTheNumber_afterTheSmsCheck() {
        // The same mobile is passed to passAuthCode below, which reads the SMS code for that
        // number from the server log.
        val info = openProfile("13800000005")
        click(info.findViewById(R.id.cell_bank_card))
        val bind = follow(BindBankCardActivity::class.java).get()
        val buyer = serverBuyer()
        // The name field starts with the bound card's holder name when the buyer already has a
        // card, and with the buyer's own name otherwise.
        assertEquals(buyer.bank?.name ?: buyer.name, bind.findViewById<TextView>(R.id.et_name).text.toString())

        bind.findViewById<TextView>(R.id.et_name).text = "李四"
        bind.findViewById<XEditText>(R.id.et_card_no).setText("6227001234567890123")
        // idle() runs pending main-looper work, so the bank derived from the number is shown
        // before it is read.
        idle()
        assertEquals("建设银行", bind.findViewById<TextView>(R.id.et_deposit).text.toString())
        click(bind.findViewById(R.id.btn_submit))
        // smsWrong() has six digits, so it passes the length gate in passAuthCode and reaches the
        // server, which must reject it before the real code is typed.
        passAuthCode(bind, "13800000005", wrongCode = smsWrong())
        waitForDialog(bind.getString(R.string.bind_bank_card_success))
        click((ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE))
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        // The bound card is handed back to the caller under the extra key intent_data, the same
        // key DrawTest feeds to the balance screen.
        assertEquals("6227001234567890123", shadowOf(bind).resultIntent.getParcelableExtra<Bank>("intent_data")!!.cardNo)

        // Reading the server again proves the card was stored, not only returned to the caller.
        val bank = serverBuyer().bank!!
        assertEquals(listOf("李四", "6227001234567890123", "建设银行"), listOf(bank.name, bank.cardNo, bank.deposit))
    }

    private fun smsWrong() = "000000"

    @Test
    fun cardChecks_nameNumberAndBank() {
        loginAs("13800000001")
        val bind = launch(BindBankCardActivity::class.java).get()
        val name = bind.findViewById<TextView>(R.id.et_name)
        val card = bind.findViewById<XEditText>(R.id.et_card_no)
        val submit = bind.findViewById<TextView>(R.id.btn_submit)
        // The checks are hit in order: an empty name, then a 15-digit number, then a 16-digit
        // number that passes the number check but maps to no bank.
        name.text = ""
        click(submit)
        assertEquals(bind.getString(R.string.bank_card_user), dialogText())
        name.text = "张三"
        card.setText("622202123456789")
        click(submit)
        assertEquals(bind.getString(R.string.bank_card_numer), dialogText())
        card.setText("9999991234567890")
        // Without idle() the bank lookup for the new number would not have run before submit.
        idle()
        click(submit)
        assertEquals(bind.getString(R.string.bank_card_deposit), dialogText())
        // No activity was started, so none of the refused submits reached the SMS step.
        assertTrue(shadowOf(app).peekNextStartedActivity() == null)
    }
}
