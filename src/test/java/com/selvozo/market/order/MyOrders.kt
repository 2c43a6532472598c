package com.selvozo.market.order

import android.app.Activity
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServer
import com.selvozo.market.R
import com.selvozo.market.account.accountView
import com.selvozo.market.account.newBuyer
import com.selvozo.market.account.openAccountTab
import com.selvozo.market.domain.OrderLogic
import com.selvozo.market.presenter.order.OrderListActivity

/** Helpers of the order list and detail tests. */
abstract class MyOrders : OrderAppTest() {
    /** A new buyer with an unpaid (甲), a paid (乙) and a cancelled (丙) order, logged in. */
    fun buyerWithOrders(): String {
        val mobile = newBuyer()
        loginAs(mobile)
        placeOrder(1, 1, "甲")
        ApiServer.markPaid(server, 1, placeOrder(3, 2, "乙").id, 1)
        var done = false
        OrderLogic.cancelOrder(placeOrder(4, 1, "丙").id).subscribe({ done = true }, { throw AssertionError(it) })
        waitUntil("cancel") { done }
        return mobile
    }

    /** The list of [tab] (0 unpaid, 1 paid, 2 cancelled) of my orders, shown. */
    fun page(list: Activity, tab: Int): RecyclerView {
        val pager = list.findViewById<ViewPager>(R.id.pager_order_list)
        pager.currentItem = tab
        idle()
        return (pager.adapter as FragmentPagerAdapter).getItem(tab).view!!.findViewById(R.id.rcv_order)
    }

    fun rows(list: RecyclerView): List<String> = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { i ->
        row(list, i).findViewById<TextView>(R.id.tv_order_consignee)?.let { "${it.text} ${row(list, i).findViewById<TextView>(R.id.tv_order_state).text}" }
    }

    /** Waits until the order rows (consignee and state) read [expected]. */
    fun expectRows(list: RecyclerView, vararg expected: String) {
        try {
            waitUntil("rows") { rows(list) == expected.toList() }
        } catch (e: AssertionError) {
            throw AssertionError("rows ${rows(list)}, expected ${expected.toList()}")
        }
    }

    fun rowOf(list: RecyclerView, consignee: String): View =
            (0 until list.adapter!!.itemCount).map { row(list, it) }.first { it.findViewById<TextView>(R.id.tv_order_consignee)?.text == consignee }

    /** The action (right-hand) button of a screen's SimpleActionbar. */
    fun action(bar: View): View = (bar as ViewGroup).getChildAt(2)

    fun openList(mobile: String, badge: Int): OrderListActivity {
        click(openAccountTab(mobile).accountView<View>(badge))
        return follow(OrderListActivity::class.java).get()
    }
}
