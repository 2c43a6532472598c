/*
 * Balance screen driven by BalancePresenter, which pushes the buyer figures, cash availability and
 * charge orders into this view and asks it for a bank card. The log cells open the balance log and
 * withdrawal log screens. The charge cell opens a numeric dialog whose amount goes to recharge,
 * and the draw button calls withdraw. The agreement checkbox fetches a document through
 * DocPresenter and opens it in WebActivity. requestBank launches BindBankCardActivity for a result
 * and continues only when a card comes back.
 */
package com.selvozo.market.presenter.balance

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.Bank
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.Doc
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.WebData
import com.selvozo.market.kotlin.startActivity
import com.selvozo.market.kotlin.startActivityForResult
import com.selvozo.market.presenter.common.DocPresenter
import com.selvozo.market.presenter.common.DocView
import com.selvozo.market.presenter.common.WebActivity
import com.selvozo.market.presenter.order.PaymentActivity
import kotlinx.android.synthetic.main.fragment_balance.*
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.ZFragment
import name.zeno.android.presenter.ZNav
import name.zeno.android.util.Yuan

class BalanceFragment : ZFragment(), BalanceView, DocView {

    private val presenter = BalancePresenter(this)
    private val docPresenter = DocPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_balance, container, false)
        ButterKnife.bind(this, view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showBuyer(buyer: Buyer) {
        // The balance and cashable fields both show buyer.balance; grossIncome goes through a
        // format string rather than Yuan.y.
        tv_balance.text = Yuan.y(buyer.balance)
        tv_balance_drawing.text = Yuan.y(buyer.withDrawing)
        tv_balance_cashable.text = Yuan.y(buyer.balance)
        tv_balance_settle.text = Yuan.y(buyer.unSettlement)
        tv_balance_total.text = getString(R.string.balance_total, buyer.grossIncome)
    }

    @OnClick(R.id.cell_balance_log, R.id.cell_balance_draw_log, R.id.cell_balance_charge, R.id.btn_balance_draw)
    fun onClick(view: View) {
        // Only one handler serves all four bound ids, and each id maps to exactly one action.
        when (view.id) {
            R.id.cell_balance_log -> ZNav.nav(this, BalanceLogActivity::class.java)
            R.id.cell_balance_draw_log -> ZNav.nav(this, DrawLogActivity::class.java)
            R.id.cell_balance_charge -> showChargeDialog()
            R.id.btn_balance_draw -> presenter.withdraw()
        }
    }

    private fun showChargeDialog() {
        MaterialDialog.Builder(context!!)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(getString(R.string.balence_charge_hint), null, MaterialDialog.InputCallback { _, input ->
                    // unparsable input charges 0
                    val amount = try {
                        // The dialog only accepts digits, but a value outside Int range, such as
                        // 99999999999, still throws here and falls back to 0.
                        Integer.valueOf(input.toString())!!
                    } catch (e: Exception) {
                        0
                    }

                    presenter.recharge(amount)
                })
                .show()
    }

    @OnClick(R.id.cb_draw_agreement)
    internal fun onClickDrawAgreement() {
        // Nothing opens until DocPresenter invokes the Action1 with a Doc.
        docPresenter.getDoc(Action1<Doc> { this.openDoc(it) })
    }

    fun openDoc(doc: Doc) {
        // The doc name becomes the page title data and its details become the page content.
        startActivity(WebActivity::class, WebData(doc.name, data = doc.details))
    }

    override fun showCash(cashable: Boolean) {
        // When the buyer can't cash out, the button is disabled and shows the btn_draw_disable
        // text instead.
        btn_balance_draw.isEnabled = cashable
        btn_balance_draw.setText(if (cashable) R.string.btn_draw else R.string.btn_draw_disable)
    }

    override fun showOrder(chargeOrder: Order) {
        // The charge order is passed to PaymentActivity so the user can pay it.
        startActivity(PaymentActivity::class, chargeOrder)
    }

    override fun requestBank(next: (bank: Bank) -> Unit) {
        // next runs only when ret is true and a non-null Bank comes back; any other result drops
        // the request without notice.
        startActivityForResult<Bank?>(BindBankCardActivity::class) { ret, bank ->
            if (ret && bank != null) {
                next(bank)
            }
        }
    }
}
