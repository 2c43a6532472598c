/*
 * Collects a withdrawal amount for a given bank card, checks it through DrawPresenter and then
 * opens an auth-code screen. Only when that screen returns RESULT_OK is the input read again and
 * the withdrawal requested. The Bank comes in through the arguments and is handed to the presenter
 * in onCreate. The presenter later calls back showBank, setBalanceHint and showDrawSuccess.
 */
package com.selvozo.market.presenter.balance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.Bank
import com.selvozo.market.presenter.base.SelvozoNav
import com.xw.repo.xedittext.XEditText

import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZString
import name.zeno.android.widget.ZTextWatcher

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 提现
 */
class DrawFragment :
        ZFragment(),
        DrawView {

    /**
     * Created with the fragment, so the presenter registers itself as this fragment's lifecycle
     * listener before onCreate runs.
     */
    private val presenter = DrawPresenter(this)

    companion object {
        // The "intent_data" key must match the one onCreate reads, or the bank lookup there fails.
        fun newInstance(bank: Bank): DrawFragment {
            val args = Bundle()
            args.putParcelable("intent_data", bank)
            val fragment = DrawFragment()
            fragment.arguments = args
            return fragment
        }

        // Used both to open the auth-code screen and to recognise its result in onActivityResult.
        val requestCode = 0x1001
    }

    private fun setupViews(view: View) {
        // The pattern matches either 0 or a number with no leading zero, then up to two decimals.
        // "12.5" and "0.05" match, while "012" and "1.234" do not.
        ZTextWatcher.pattern(view.findViewById<XEditText>(R.id.et_draw), "^([1-9]\\d*|0)(\\.\\d{0,2})?\$")

        view.findViewById<AppCompatButton>(R.id.btn_submit).onClick {
            submit()
        }
    }

    private fun submit() {
        val countText = view!!.findViewById<XEditText>(R.id.et_draw).text.toString()
        if (ZString.isEmpty(countText)) {
            showMessage(R.string.draw_input_hint)
            return
        }
        // Empty text returned above, so only pattern-shaped text reaches this parse.
        val count = countText.toDouble()

        // Fails when the amount is above the cached balance or below the minimum.
        val valid = presenter.validate(count)
        if (valid.isValid) {
            // Nothing is sent yet; the withdrawal only starts in onActivityResult after the auth
            // code succeeds.
            SelvozoNav.navToAuthCode(this, requestCode)
        } else {
            showMessage(valid.info)
        }
    }

    override fun showDrawSuccess() {
        MaterialDialog.Builder(context!!)
            .content(R.string.draw_success)
            .positiveText(R.string.btn_ok)
            .onPositive { dialog, _ ->
                dialog.dismiss()
                // Tells the host's caller that a withdrawal went through before the host closes.
                setActivityResult(Activity.RESULT_OK)
                finish()
            }
            .cancelable(false)
            .show()
    }

    override fun setBalanceHint(balance: Double) {
        val countInput = view!!.findViewById<XEditText>(R.id.et_draw)
        countInput.hint = getString(R.string.balance_draw_hint,
                balance)
    }

    override fun showBank(bank: Bank) {
        view!!.findViewById<TextView>(R.id.tv_bank).text = bank.deposit
        // last four digits of the card number
        val cardNo = bank.cardNo!!.let { it.substring(it.length - 4) }
        view!!.findViewById<TextView>(R.id.tv_bank_card).text =
                getString(R.string.balance_draw_card, cardNo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == DrawFragment.requestCode && resultCode == Activity.RESULT_OK) {
            // The amount is parsed again from the field rather than carried over from submit().
            val amountText = view!!.findViewById<XEditText>(R.id.et_draw).text.toString()
            presenter.requestDraw(amountText.toDouble())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was not built through newInstance.
        val bank = arguments?.getParcelable<Bank>("intent_data")!!
        presenter.setBank(bank)
    }

    /**
     * Handlers and the input pattern are set on the inflated view before it is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_draw, container, false).apply {
        setupViews(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
