/*
 * Opens the account tab's list screens (favourites, push inbox, service log) and checks what each
 * list shows and how it changes. Favourites are added through ProductLogic before the screen opens
 * and read back through it afterwards, so the screen is compared with the data layer. Pushes go in
 * through PushManager, show up as inbox rows, and are also stored as GetuiMsg records in the local
 * database. Each test moves from screen to screen by clicking and following the next started
 * activity.
 */
package com.selvozo.market.account

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.igexin.sdk.PushManager
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.models.GetuiMsg
import com.selvozo.market.data.models.Product
import com.selvozo.market.domain.ProductLogic
import com.selvozo.market.home.names
import com.selvozo.market.home.row
import com.selvozo.market.home.started
import com.selvozo.market.home.texts
import com.selvozo.market.presenter.account.FavoriteActivity
import com.selvozo.market.presenter.account.message.GetuiMsgActivity
import com.selvozo.market.presenter.account.message.MessageDetailActivity
import com.selvozo.market.presenter.account.servicelog.ServiceLogActivity
import com.selvozo.market.presenter.product.ProductActivity
import name.zeno.android.presenter.Extra
import name.zeno.android.widget.SimpleActionbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.crud.DataSupport

/** Favourites, the push inbox and a message, the design-service log. */
class AccountListsTest : AppTest() {

    /**
     * Subscribes to the favourites load and waits until the callback fills in the ids. Any error
     * is rethrown as an AssertionError, and a favourite without a product id fails at the `!!`.
     */
    private fun favourites(): List<Long> {
        var ids: List<Long>? = null
        ProductLogic.loadFavorites().subscribe({ list -> ids = list.map { it.productId!! } }, { throw AssertionError(it) })
        waitUntil("favourites") { ids != null }
        return ids!!
    }

    @Test
    fun favourites_listed_andALongPressCancelsOne() {
        // A fresh buyer keeps these favourites apart from seeded data and other tests, so the list
        // starts empty.
        val mobile = newBuyer()
        loginAs(mobile)
        // Adds products 1 and 5 one at a time, waiting for each, so both are stored before the
        // list screen loads.
        for (id in longArrayOf(1, 5)) {
            var done = false
            ProductLogic.toggleFavorite(id).subscribe({ done = true }, { throw AssertionError(it) })
            waitUntil("favourite $id") { done }
        }
        val main = openAccountTab(mobile)
        click(main.accountView(R.id.cell_star))
        val screen = follow(FavoriteActivity::class.java).get()
        val list = screen.v<RecyclerView>(R.id.rcv_favorites)
        waitUntil("list") { names(list).size == 2 }
        val cancelled = names(list)[0]
        // A long press on the first row opens a list dialog, and choosing its first entry cancels
        // that favourite.
        row(list, 0).performLongClick()
        idle()
        chooseInList(latestDialog(), 0)
        waitUntil("cancelled") { names(list).size == 1 }
        assertTrue(cancelled !in names(list))
        // Also checks the data layer: exactly one favourite remains there.
        assertEquals(1, favourites().size)
    }

    /**
     * Builds the push payload from the given id, type and name. pid is fixed at 1 for every push,
     * and that is the product the detail screen's button opens below.
     */
    private fun push(id: Int, type: Int, name: String) {
        PushManager.deliverMessage("""{"id":$id,"type":$type,"pid":1,"name":"$name","abstract":"$name","details":"<p>$name</p>","hits":0}""")
        Thread.sleep(5)
    }

    @Test
    fun inbox_listsPushesNewestFirst_opensOne_andClears() {
        val main = openAccountTab("13800000003")
        // The second push is delivered last, so it is the newest and must be listed first.
        push(2, 2, "北欧简约套装上新")
        push(1, 1, "雅白抛光砖限时优惠")
        click(main.accountView(R.id.iv_message))
        val inbox = follow(GetuiMsgActivity::class.java).get()
        val list = inbox.v<RecyclerView>(R.id.rcv_message)
        assertEquals(listOf("雅白抛光砖限时优惠", "北欧简约套装上新"), texts(list, R.id.tv_msg_title))
        click(row(list, 0).findViewById(R.id.layout_msg_body))
        val detail = follow(MessageDetailActivity::class.java).get()
        assertEquals("雅白抛光砖限时优惠", detail.text(R.id.tv_msg_title))
        // The view count on the detail screen exceeds the pushed hits of 0, so the test waits for
        // the value from the server.
        waitUntil("hits from the server") { detail.text(R.id.tv_msg_views).toInt() > 10 }
        assertEquals("查看产品", detail.text(R.id.btn_goto_product))
        click(detail.v(R.id.btn_goto_product))
        // The product screen receives the product as an Extra, and its id equals the push's pid.
        assertEquals(1L, Extra.getData<Product>(started(ProductActivity::class.java)).productId)

        val bar = inbox.v<SimpleActionbar>(R.id.action_bar)
        // The action bar's child at index 2 clears the inbox. After it is pressed, the stored
        // messages, the rows and the button itself are all gone.
        click(bar.getChildAt(2))
        assertEquals(0, DataSupport.findAll(GetuiMsg::class.java).size)
        assertEquals(emptyList<String>(), texts(list, R.id.tv_msg_title))
        assertEquals(View.GONE, bar.getChildAt(2).visibility)
    }

    @Test
    fun serviceLog_showsDesignersAndStates() {
        val main = openAccountTab("13800000002")
        click(main.accountView(R.id.cell_service_log))
        val log = follow(ServiceLogActivity::class.java).get()
        val list = log.v<RecyclerView>(R.id.rcvServiceLog)
        // The service log loads from the server. The test waits for exactly two rows, then checks
        // names and states in row order.
        waitUntil("log") { (list.adapter?.itemCount ?: 0) == 2 }
        assertEquals(listOf("吴凡", "郑雅"), texts(list, R.id.tvServiceLogName))
        assertEquals(listOf("待服务", "已服务"), texts(list, R.id.tvServiceLogStatus))
    }
}
