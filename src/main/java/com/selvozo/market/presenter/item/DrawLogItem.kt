/*
 * Shows one withdrawal record as amount, status text and creation time in three text views of the
 * bound root.
 */
package com.selvozo.market.presenter.item

import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.DrawLog
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.item_draw_log.view.*
import name.zeno.android.util.Yuan

class DrawLogItem : AdapterItem<DrawLog> {
    private lateinit var root: View

    override fun getLayoutResId() = R.layout.item_draw_log

    override fun handleData(drawLog: DrawLog, position: Int) {
        root.run {
            // `totalPrice` must not be null, or `!!` throws while binding.
            tv_draw_price.text = Yuan.y(drawLog.totalPrice!!)
            // Only status 1 picks the first label. Any other value, including null, shows the
            // second label.
            tv_draw_status.text = if (drawLog.status == 1) "已提现" else "提现中"
            tv_draw_time.text = drawLog.createdAt
        }
    }

    override fun setViews() {
    }

    override fun bindViews(root: View) {
        this.root = root
    }

}
