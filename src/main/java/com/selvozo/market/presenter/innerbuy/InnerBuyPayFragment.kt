/*
 * Screen for paying the deposit of an inner buy. In onCreate, the InnerBuy from the fragment's
 * data goes to the presenter. The showInnerBuy callback fills the price texts, and after submit
 * the showOrder callback starts payment for an Order. The payment result decides whether the
 * screen closes.
 */
package com.selvozo.market.presenter.innerbuy

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.InnerBuy
import com.selvozo.market.data.models.Order
import com.selvozo.market.kotlin.setTextFromProvider
import com.selvozo.market.presenter.order.PaymentActivity
import kotlinx.android.synthetic.main.fragment_inner_buy_pay.*
import name.zeno.android.core.data
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.fixed
import org.jetbrains.anko.sdk25.coroutines.onClick

class InnerBuyPayFragment : ZFragment(), InnerBuyPayView {

    private val presenter = InnerBuyPayPresenter(this)

    override fun showInnerBuy(innerBuy: InnerBuy) {
        tvInnerBuyPrice.setTextFromProvider {
            innerBuy.deposits.fixed(2)
        }
        tvInnerBuyPriceDesc.setTextFromProvider {
            // depositsValue is converted with toInt() before it fills the inner_buy_desc format
            // argument.
            it.getString(R.string.inner_buy_desc, innerBuy.depositsValue.toInt())
        }
    }

    override fun showOrder(order: Order) {
        // Only a successful payment shows the confirmation message and finishes this screen.
        // Otherwise the user stays here and can submit again.
        startActivityForResult(PaymentActivity::class.java, order, Action2<Boolean, Intent> { ok, _ ->
            if (ok) {
                showMessageAndFinish("报名成功，您可在活动页面查看报名记录")
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the view exists, so presenter.innerBuy is already in place when onViewCreated
        // wires the submit button.
        presenter.innerBuy = data()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inner_buy_pay, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnSubmit.onClick {
            presenter.submit()
        }
    }
}
