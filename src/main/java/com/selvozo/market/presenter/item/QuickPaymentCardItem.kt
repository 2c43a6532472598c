/*
 * Shows a QuickPaymentCard as a row with the bank name, a card type label and a masked account
 * number, and reports taps on layout_item through an Action1 set by setOnClick. bindViews has
 * ButterKnife fill the three text views and the click binding, so it must run before handleData.
 */
package com.selvozo.market.presenter.item

import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selvozo.market.R
import com.selvozo.market.data.models.QuickPaymentCard
import kale.adapter.item.AdapterItem
import name.zeno.android.listener.Action1

class QuickPaymentCardItem : AdapterItem<QuickPaymentCard> {

    private var card: QuickPaymentCard? = null

    private var onClick: Action1<QuickPaymentCard>? = null

    private lateinit var root: View

    override fun handleData(card: QuickPaymentCard, position: Int) {
        this.card = card
        tvCard.text = card.plantBankName
        // A bankType of 1 picks the first label; every other value, 0 included, picks the second.
        tvCardType.text = if (card.bankType == 1) "储蓄卡" else "信用卡"
        // The whole accNo is appended after the fixed masked groups; the !! throws if accNo is
        // null.
        tvCardAccno.text = "**** **** **** " + card.accNo!!
    }

    fun setOnClick(onClick: Action1<QuickPaymentCard>) {
        this.onClick = onClick
    }

    @BindView(R.id.tv_card)
    lateinit var tvCard: TextView
    @BindView(R.id.tv_card_type)
    lateinit var tvCardType: TextView
    @BindView(R.id.tv_card_accno)
    lateinit var tvCardAccno: TextView

    override fun getLayoutResId(): Int = R.layout.item_quick_payment_card

    override fun bindViews(root: View) {
        this.root = root
        ButterKnife.bind(this, root)
    }

    override fun setViews() {

    }

    @OnClick(R.id.layout_item)
    internal fun onClickCard() {
        // With no listener set, a tap does nothing.
        if (onClick != null) onClick!!.call(card)
    }

}
