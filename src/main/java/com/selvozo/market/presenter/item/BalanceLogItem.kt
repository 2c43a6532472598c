/*
 * Fills a balance-log row with the entry's description, a two-part friendly timestamp and a signed
 * amount; it sets no click handling.
 */
package com.selvozo.market.presenter.item

import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.TextView
import com.selvozo.market.R
import com.selvozo.market.data.models.BalanceLog
import com.selvozo.market.kotlin.sign
import kale.adapter.item.AdapterItem
import name.zeno.android.util.Yuan
import name.zeno.android.util.ZDate

class BalanceLogItem : AdapterItem<Any> {

    private lateinit var rootView: View

    fun showBalanceLog(balanceLog: BalanceLog, position: Int) {
        rootView.findViewById<AppCompatTextView>(R.id.tv_balance_log_desc).text = balanceLog.abstract

        // created_at is parsed with this pattern; the first element fills the week view and the
        // second the date view, so the result needs at least two entries.
        val ss = ZDate.friendly(balanceLog.created_at, "yyyy-MM-dd HH:mm:ss")
        rootView.findViewById<TextView>(R.id.tv_balance_time_week).text = ss[0]
        rootView.findViewById<TextView>(R.id.tv_balance_time_date).text = ss[1]

        // The sign derived from status is passed with totalPrice to Yuan.y to build the amount
        // text.
        rootView.findViewById<TextView>(R.id.tv_balance_log_price).text = Yuan.y(balanceLog.status.sign(), balanceLog.totalPrice)
    }

    override fun bindViews(root: View) {
        rootView = root
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_balance_log
    }

    override fun handleData(data: Any, position: Int) {
        showBalanceLog(data as BalanceLog, position)
    }

    override fun setViews() {
    }
}
