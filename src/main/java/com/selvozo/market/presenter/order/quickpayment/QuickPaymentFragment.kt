/*
 * Lets the user pay an order's remaining amount with a saved bank card, or bind a new card. In
 * onCreate the order from the fragment arguments goes to QuickPaymentPresenter. The view then
 * shows the presenter's card list with an "add card" footer. Tapping a card opens
 * QuickPaymentCodeActivity, and its result triggers presenter.pay. Tapping the footer asks the
 * presenter for a binding form, shows it in WebActivity and reloads the cards. When the presenter
 * reports success, the fragment returns RESULT_OK and finishes.
 */
package com.selvozo.market.presenter.order.quickpayment

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.selvozo.market.R
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.QuickPaymentCard
import com.selvozo.market.data.models.WebData
import com.selvozo.market.kotlin.startActivityForResult
import com.selvozo.market.presenter.common.WebActivity
import com.selvozo.market.presenter.intentdata.QuickPaymentCodeData
import com.selvozo.market.presenter.intentdata.QuickPaymentCodeRes
import com.selvozo.market.presenter.item.AddCardItem
import com.selvozo.market.presenter.item.QuickPaymentCardItem
import com.selvozo.market.presenter.order.quickpaymentcode.QuickPaymentCodeActivity
import kale.adapter.CommonRcvAdapter
import kale.adapter.RcvAdapterWrapper
import kale.adapter.item.AdapterItem
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.Yuan
import name.zeno.android.widget.FormCell

class QuickPaymentFragment : ZFragment(), QuickPaymentView {

    @BindView(R.id.rcv_cards)
    lateinit var rcvCards: RecyclerView
    @BindView(R.id.cell_price)
    lateinit var cellPrice: FormCell

    private val presenter = QuickPaymentPresenter(this)
    private var adapter: CommonRcvAdapter<QuickPaymentCard>? = null
    private var cardListener: Action1<QuickPaymentCard>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter reads this order for the price and for every payment and binding request,
        // so it must be bound before any of those run.
        presenter.bindOrder(Extra.getData(arguments))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quick_payment, container, false)
        // Views are bound here, before setupRecyclerView, because that method uses rcvCards.
        ButterKnife.bind(this, view)
        setupRecyclerView()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setPrice(price: Double) {
        // The amount is formatted by Yuan.y before it goes into the price cell.
        cellPrice.setText(Yuan.y(price))
    }

    override fun onPaymentSuccess() {
        // The activity that started this screen for a result receives RESULT_OK.
        setActivityResult(Activity.RESULT_OK)
        finish()
    }

    private fun setupRecyclerView() {
        cardListener = Action1 { payWithCard(it) }
        // The adapter is backed directly by presenter.cards, the same list that loadCards clears
        // and refills.
        adapter = object : CommonRcvAdapter<QuickPaymentCard>(presenter.cards) {
            override fun createItem(type: Any): AdapterItem<*> {
                return QuickPaymentCardItem().apply {
                    // Every card item shares one listener, which sends the tapped card to
                    // payWithCard.
                    this@apply.setOnClick(cardListener!!)
                }
            }
        }
        val layoutManager = LinearLayoutManager(context)
        // The wrapper holds the adapter and the layout manager so it can show a footer after the
        // card rows.
        val wrapper = RcvAdapterWrapper(adapter!!, layoutManager)
        rcvCards.layoutManager = layoutManager
        rcvCards.adapter = wrapper
        // The add-card row is not part of the adapter data. It is inflated and bound by hand as
        // the wrapper's footer.
        AddCardItem().apply {
            val footerView = LayoutInflater.from(context).inflate(this@apply.layoutResId, rcvCards, false)
            // attach the "add card" view to the wrapped card list
            wrapper.setFooterView(footerView)
            this@apply.bindViews(footerView)
            this@apply.setViews()
            this@apply.listener = Action0 { onClickAddCard() }
        }
    }

    private fun payWithCard(card: QuickPaymentCard?) {
        if (card != null) {
            // The order is read again from the arguments rather than from the presenter.
            val order = Extra.getData<Order>(arguments)
            // The code screen gets the order id, the balance amount, and the card's openID, bank
            // id and phone number.
            val codeData = QuickPaymentCodeData(order.id, order.balancePay, card.openID, card.plantBankID, card.telephone)
            startActivityForResult(QuickPaymentCodeActivity::class, codeData) { isOk: Boolean, result: QuickPaymentCodeRes? ->
                if (isOk && result != null) {
                    // The payment is sent only when the code screen returns OK with a result,
                    // using the payDate and sms entered there.
                    presenter.pay(card, result.payDate!!, result.sms!!)
                }
            }
        } else showMessage("未指定用于支付的银行卡")
    }

    private fun onClickAddCard() {
        // The presenter first fetches a binding form. WebActivity then shows it, and on an OK
        // result the cards are reloaded so the new card appears.
        presenter.bindCard { form ->
            startActivityForResult(WebActivity::class, WebData("绑定银行卡", data = form)) { isOk: Boolean, _: Parcelable? ->
                if (isOk) {
                    showMessage("绑定银行卡成功")
                    presenter.loadCards()
                }
            }
        }
    }
}
