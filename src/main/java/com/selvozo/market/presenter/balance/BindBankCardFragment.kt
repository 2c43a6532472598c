/*
 * Collects a card holder name, card number and issuing bank into BindBankPresenter as the user
 * types, and fills in the bank from the first six card digits. Submitting validates through the
 * presenter first, then opens the auth-code screen with requestCode. Only a RESULT_OK reply from
 * that screen makes the presenter send the binding. On success, a dialog the user cannot cancel
 * hands the bound Bank back to the calling activity under "intent_data" and finishes.
 */
package com.selvozo.market.presenter.balance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.Bank
import com.selvozo.market.presenter.base.SelvozoNav
import kotlinx.android.synthetic.main.fragment_bind_bank_card.*
import kotlinx.android.synthetic.main.fragment_bind_bank_card.view.*
import name.zeno.android.presenter.ZFragment
import name.zeno.android.widget.ZTextWatcher
import name.zeno.bankinfo.BankInfo
import org.jetbrains.anko.sdk25.coroutines.onClick

class BindBankCardFragment : ZFragment(), BindBankView {

    companion object {
        val requestCode: Int
            get() = 0x1001
    }

    private val presenter = BindBankPresenter(this)
    /**
     * Card number without separators from the previous change; used to skip the bank lookup while
     * the first six digits stay the same.
     */
    private var lastCardNo: String = ""

    private fun initViews(view: View) {
        view.et_card_no.setPattern(intArrayOf(4, 4, 4, 4, 4, 4))
        view.btn_submit.onClick {
            submit()
        }
        ZTextWatcher.watch(view.et_name) { _, text ->
            presenter.setHolderName(text)
        }
        ZTextWatcher.watch(view.et_deposit) { _, text ->
            presenter.setDeposit(text)
        }
        ZTextWatcher.watch(view.et_card_no) { _, text ->
            onCardNoChanged(text)
        }
    }

    /**
     * Failed validation only shows the presenter's message; the binding itself waits for
     * onActivityResult.
     */
    fun submit() {
        val valid = presenter.validate()
        if (valid.isValid) {
            SelvozoNav.navToAuthCode(this, requestCode)
        } else {
            showMessage(valid.info)
        }
    }

    override fun showBank(bank: Bank) {
        showName(bank.name!!)
        et_card_no.setTextToSeparate(bank.cardNo)
        et_deposit.setText(bank.deposit)
    }

    /**
     * Example: typing up to "622202" triggers a lookup, further digits keep that prefix and return
     * early, and editing any of the first six digits looks up again. Below six digits the bank
     * field is left alone, but lastCardNo is still updated, so reaching six digits again repeats
     * the lookup.
     */
    fun onCardNoChanged(text: CharSequence) {
        val cardNo = et_card_no.nonSeparatorText
        presenter.setCardNo(cardNo)
        if (cardNo.length >= 6) {
            // 6位卡号不变
            if ((lastCardNo.length >= 6) && (lastCardNo.substring(0, 6) == cardNo.substring(0, 6))) {
                lastCardNo = cardNo
                return
            }
            // 获取银行信息
            var nameOfBank: String? = BankInfo.getNameOfBank(cardNo.substring(0, 6).toCharArray(), 0)
            if (nameOfBank != null) {
                // 只取 "·" 之前的部分
                nameOfBank = nameOfBank.split(Regex("\u00b7")).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            }
            // 显示银行信息
            et_deposit.setText(nameOfBank)

            // An unknown prefix stores an empty string, so validate later reports the missing
            // bank.
            presenter.setDeposit(nameOfBank ?: "")
        }
        lastCardNo = cardNo
    }

    override fun showName(name: String) {
        et_name.setText(name)
    }

    /**
     * context!! requires the fragment to still be attached when the bind result arrives.
     */
    override fun showBindSuccess(bank: Bank) {
        MaterialDialog.Builder(context!!)
                .title(R.string.dialog_title)
                .content(R.string.bind_bank_card_success)
                .positiveText(R.string.btn_ok)
                .onPositive(MaterialDialog.SingleButtonCallback { dialog, _ ->
                    dialog.dismiss()
                    val intent = Intent()
                    // The key and Bank value are what the caller reads from the returned intent.
                    intent.putExtra("intent_data", bank)
                    setActivityResult(Activity.RESULT_OK, intent)
                    finish()
                })
                .cancelable(false)
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the auth-code request confirmed with RESULT_OK starts the bind; any other result
        // leaves the form as it is.
        if (requestCode == BindBankCardFragment.requestCode && resultCode == Activity.RESULT_OK) {
            presenter.submit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bind_bank_card, container, false)
        initViews(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
