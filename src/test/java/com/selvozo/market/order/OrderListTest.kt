package com.selvozo.market.order

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.selvozo.market.R
import com.selvozo.market.account.accountView
import com.selvozo.market.account.newBuyer
import com.selvozo.market.account.openAccountTab
import com.selvozo.market.data.models.OrderCustomer
import com.selvozo.market.presenter.account.customers.CustomersActivity
import com.selvozo.market.presenter.item.CustomerItem
import com.selvozo.market.presenter.order.CustomerOrdersActivity
import com.selvozo.market.presenter.order.OrderListActivity
import com.selvozo.market.presenter.order.OrderSearchActivity
import com.selvozo.market.presenter.product.SearchActivity
import name.zeno.android.listener.Action1
import name.zeno.android.widget.SimpleActionbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** My orders from the account tab, the lists by status, order search, a customer's orders. */
class OrderListTest : MyOrders() {
    @Test
    fun accountBadges_openMyOrdersByStatus() {
        val list = openList(buyerWithOrders(), R.id.badge_order_payed)
        assertEquals(1, list.findViewById<ViewPager>(R.id.pager_order_list).currentItem)
        expectRows(page(list, 1), "乙 待接单")
        expectRows(page(list, 0), "甲 待支付")
        expectRows(page(list, 2), "丙 已取消")
    }

    @Test
    fun orderList_loadsTheNextPageWhenItsEndShows() {
        val mobile = newBuyer()
        loginAs(mobile)
        repeat(11) { placeOrder(9, 1, "顾客$it") }
        val unpaid = page(openList(mobile, R.id.badge_order_for_pay), 0)
        waitUntil("second page") { rows(unpaid).size == 11 }
    }

    /** Types [keyword] into the search screen [caller] opened and hands the result back. */
    private fun search(caller: Activity, keyword: String) {
        click(action(caller.findViewById(R.id.actionbar)))
        val screen = open(caller, SearchActivity::class.java)
        val field = screen.activity.findViewById<TextView>(R.id.et_search)
        field.text = keyword
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        screen.back()
    }

    @Test
    fun orderSearch_findsByKeywordAndSearchesAgain() {
        val list = openList(buyerWithOrders(), R.id.badge_order_for_pay)
        search(list, "乙")
        val found = follow(OrderSearchActivity::class.java).get()
        val rows = found.findViewById<RecyclerView>(R.id.rcv_order)
        expectRows(rows, "乙 待接单")
        search(found, "砖")
        expectRows(rows, "丙 已取消", "乙 待接单", "甲 待支付")
    }

    @Test
    fun customers_screenCrashesOnItsHiddenColour_aRowOpensOrdersOrACall_ordersOfOneMobile() {
        val main = openAccountTab("13800000002")
        click(main.accountView(R.id.cell_customers))
        // The WeChat page asks for its customers as it is built; an answer that comes before the
        // pages are laid out finds that page without its view and throws too (view!!). Taken here
        // on the main thread until the test's end, so even a late answer can't end the run through
        // the app's crash handler.
        val crashes = ArrayList<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            assertThrows(StringIndexOutOfBoundsException::class.java) { follow(CustomersActivity::class.java) }
            waitUntil("WeChat customers answered") { server.logLines().any { it.endsWith("api scanCustomers -> 0") } }

            // a customer's row as the screen builds it: a tap opens that customer's orders, a long press offers a call
            val actions = ArrayList<String>()
            val item = CustomerItem().apply {
                clickListener = Action1 { actions += "orders of ${it.mobile}" }
                longClickListener = Action1 { actions += "call ${it.mobile}" }
            }
            val rowView = LayoutInflater.from(app).inflate(item.layoutResId, null)
            item.bindViews(rowView)
            item.setViews()
            item.handleData(OrderCustomer(consignee = "张先生", mobile = "13900000001"), 0)
            rowView.performClick()
            rowView.performLongClick()
            waitUntil("row actions") { actions.size == 2 }
            assertEquals(listOf("orders of 13900000001", "call 13900000001"), actions)

            val orders = launch(CustomerOrdersActivity::class.java, CustomerOrdersActivity.createIntent(app, "张先生", "13900000001")).get()
            assertEquals("张先生", orders.findViewById<SimpleActionbar>(R.id.action_bar).titleText.toString())
            expectRows(orders.findViewById(R.id.rcv_order), "张先生 待支付", "张先生 已取消")
            settle()
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertTrue(crashes.toString(), crashes.all { it is NullPointerException })
    }
}
