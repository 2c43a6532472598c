/*
 * Shows one internal-purchase order: a photo taken from the purchase details, its name, its date
 * range and a submit button. The button's label and enabled state depend on the current time and
 * on whether the order is paid. Tapping the button passes the most recently bound order to onPay.
 */
package com.selvozo.market.presenter.item

import android.text.format.DateUtils
import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.InnerBuyOrder
import com.selvozo.market.kotlin.isNonZero
import com.selvozo.market.kotlin.loadImage
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.item_inner_buy_order.view.*
import name.zeno.android.util.ZDate
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 内部购订单项
 */
class InnerBuyOrderItem(val onPay: (InnerBuyOrder) -> Unit) : AdapterItem<InnerBuyOrder> {
    private lateinit var data: InnerBuyOrder
    override fun handleData(order: InnerBuyOrder, position: Int) {
        bindData(order, position)
    }

    private lateinit var rootView: View

    override fun bindViews(root: View) {
        rootView = root
    }

    fun bindData(order: InnerBuyOrder, position: Int) {
        data = order
        // Requires the order to carry its innerBuy, and a null one throws here.
        val innerBuy = data.innerBuy!!
        // Group 1 captures the URL of the first img src in the details HTML, and photo stays null
        // when nothing matches.
        val regex = "<img src=\"([^\"]+)\""
        val result = Regex(regex).find(innerBuy.details)
        val photo = result?.groups?.get(1)?.value
        rootView.ivInnerBuyPhoto.loadImage(photo) { centerCrop() }
        rootView.tvInnerBuyName.text = innerBuy.name
        rootView.tvInnerBuyDate.text = innerBuy.getDateRange()
        val now = ZDate.nowLong()
        // Before the start time, only an unpaid order gets an enabled pay button, and a paid one
        // is disabled as not yet started.
        if (now < innerBuy.start) {
            rootView.btnSubmit.isEnabled = !data.ispay.isNonZero()
            rootView.btnSubmit.text = if (data.ispay.isNonZero()) {
                "未开始"
            } else {
                "去支付"
            }
        } else {
            // One day of grace follows end: with end at 10:00, the order counts as in progress
            // until 10:00 the next day, after which the button is disabled as finished, paid or
            // not.
            if (now > innerBuy.end + DateUtils.DAY_IN_MILLIS) {
                rootView.btnSubmit.isEnabled = false
                rootView.btnSubmit.text = "已结束"
            } else {
                rootView.btnSubmit.isEnabled = !data.ispay.isNonZero()
                rootView.btnSubmit.text = if (data.ispay.isNonZero()) {
                    "进行中"
                } else {
                    "去支付"
                }
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.item_inner_buy_order

    override fun setViews() {
        // 去支付
        rootView.btnSubmit.onClick {
            onPay(data)
        }
    }
}
