/*
 * Draws one entry of an order-log timeline. Only position 0 is marked as the start and gets the
 * larger primary-coloured circle. Later entries use a smaller grey circle, and the entry whose
 * `isEnd` is set ends the line.
 */
package com.selvozo.market.presenter.item

import com.selvozo.market.R
import com.selvozo.market.data.models.OrderLog
import kotlinx.android.synthetic.main.item_order_log.view.*
import name.zeno.android.util.ZDimen

class OrderLogItem : BaseItem<OrderLog>() {
    override fun setViews() {}

    override fun getLayoutResId(): Int = R.layout.item_order_log

    override fun onDataBound() {
        rootView.flow_order_log.setStart(position == 0)
        rootView.flow_order_log.setRadius(if (position == 0) activeRadius else inactiveRadius)
        rootView.flow_order_log.setColorCircleRes(if (position == 0) R.color.colorPrimary else R.color.md_grey300)
        rootView.flow_order_log.setEnd(data.isEnd)
        rootView.tv_order_log.text = data.`abstract`
        rootView.tv_order_log_time.text = data.created_at
    }

    companion object {
        /**
         * Converted once and shared by every row, so each bind skips the conversion.
         */
        private val activeRadius = ZDimen.dp2px(6f)
        private val inactiveRadius = ZDimen.dp2px(4f)
    }
}
