/*
 * Exercises the product screen. openTile reaches a product the way a user does and waits for its
 * details through loaded. Each test then taps one feature and checks the dialog, toast, clipboard,
 * local data or started activity it produces. Some screens are launched directly from a Product
 * id, for example missing and off-sale products. Shared state between steps is the app's clipboard
 * and local stores such as LocalData and ProductDao.
 */
package com.selvozo.market.product

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.AppTest
import com.selvozo.market.account.chooseInList
import com.selvozo.market.account.installWechat
import com.selvozo.market.account.latestDialog
import com.selvozo.market.account.text
import com.selvozo.market.data.dao.ProductDao
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import name.zeno.android.presenter.Extra
import name.zeno.android.widget.FormCell
import android.util.Base64
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.domain.LocalData
import com.selvozo.market.home.dialogText
import com.selvozo.market.home.home
import com.selvozo.market.home.names
import com.selvozo.market.home.row
import com.selvozo.market.home.started
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.common.ImageViewActivity
import com.selvozo.market.presenter.dialog.ProductAttrsDialog
import com.selvozo.market.presenter.product.ProductActivity
import com.selvozo.market.presenter.product.ProductListActivity
import com.selvozo.market.wxapi.WXEntryActivity
import me.gujun.android.taggroup.TagGroup
import name.zeno.android.presenter.bigbang.BigBangActivity
import name.zeno.android.presenter.bigbang.core.BigBangLayout
import android.support.v4.view.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The product screen: details, cart, favourite, like, share, images and word split. */
class ProductTest : AppTest() {

    /** Opens a product of the 瓷砖 category the way a user does: home → category → the product's row. */
    private fun openTile(name: String): ProductActivity {
        val main = home()
        click(row(main.findViewById(R.id.rcvHomeCate), 0))
        val rv = follow(ProductListActivity::class.java).get().findViewById<RecyclerView>(R.id.rcv_product)
        waitUntil("products") { names(rv).size == 4 }
        // The product row is picked by the first name that contains the given text; a name that
        // matches no row gives index -1.
        click(row(rv, names(rv).indexOfFirst { it.contains(name) }))
        return loaded(follow(ProductActivity::class.java).get())
    }

    private fun loaded(p: ProductActivity): ProductActivity {
        // Waits for the brand service text or for the screen to finish, so a screen that closes
        // itself doesn't wait forever.
        waitUntil("product details") { p.text(R.id.tv_brand_service).isNotBlank() || p.isFinishing }
        return p
    }

    /**
     * The system clipboard that copy and share write to and that tests read back.
     */
    private val clipboard get() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @Test
    fun productShowsItsDetails_andItsPhotosFullScreen() {
        val p = openTile("雅白抛光砖")
        assertTrue(p.text(R.id.tv_product_title).contains("雅白抛光砖 600x600"))
        assertEquals("￥68.00", p.text(R.id.tv_sale_price))
        assertEquals("￥98.00", p.text(R.id.tv_market_price))
        assertTrue(p.text(R.id.tv_product_sales).startsWith("已售 "))
        assertTrue(p.text(R.id.tv_brand_service).contains("全国联保"))
        assertEquals("加入购物车", p.text(R.id.btn_add_cart))
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.cellProductAttrs).visibility)

        click(p.findViewById(R.id.pager_product))
        val images = follow(ImageViewActivity::class.java).get()
        // The full-screen viewer gets all three of the product's images in its pager.
        assertEquals(3, images.findViewById<ViewPager>(R.id.pager_image).adapter!!.count)
    }

    @Test
    fun offSaleAndSoldOutCannotBeAdded_aMissingProductSaysSoAndCloses() {
        loginAs("13800000001")
        // An off-sale product relabels the cart button and disables it. A sold-out product gets
        // its own label.
        val off = loaded(launch(ProductActivity::class.java, ProductActivity.createIntent(app, Product(6))).get())
        assertEquals("已下架", off.text(R.id.btn_add_cart))
        assertFalse(off.findViewById<View>(R.id.btn_add_cart).isEnabled)
        val soldOut = loaded(launch(ProductActivity::class.java, ProductActivity.createIntent(app, Product(8))).get())
        assertEquals("已售罄", soldOut.text(R.id.btn_add_cart))

        val missing = launch(ProductActivity::class.java, ProductActivity.createIntent(app, Product(999))).get()
        waitUntil("message") { dialogText() == "未查询到商品" }
        // The message dialog has to be dismissed, and the loop idled, before the missing product's
        // screen finishes.
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        assertTrue(missing.isFinishing)
    }

    @Test
    fun favouriteTogglesTheStar_likeCountsOncePerDay() {
        loginAs("13800000005")
        val p = openTile("复古仿古砖")
        val star = p.findViewById<View>(R.id.tv_star)
        click(star)
        // The star is disabled while its request runs, so enabled again means the answer has
        // arrived. The product's id 3 is then in the local favourites.
        waitUntil("favourite") { star.isEnabled }
        assertTrue(star.isSelected)
        assertTrue(LocalData.containsFavoriteId(3))
        click(star)
        waitUntil("un-favourite") { star.isEnabled }
        assertFalse(star.isSelected)

        click(p.findViewById(R.id.tvLikeProduct))
        waitUntil("like") { dialogText() == "已赞" }
        click(p.findViewById(R.id.tvLikeProduct))
        // A second like on the same day is answered with the already-liked message instead of
        // counting again.
        waitUntil("second like") { dialogText() == "您今天已点赞了" }
    }

    @Test
    fun titleCopiesDirectly_orSplitsIntoWordsToSearch() {
        val p = openTile("雅白抛光砖")
        val title = p.findViewById<View>(R.id.tv_product_title)
        // Long-pressing the title shows a dialog list: item 0 copies the title, item 1 opens the
        // word split screen.
        title.performLongClick(); idle()
        var copy = ShadowDialog.getLatestDialog() as MaterialDialog
        click(copy.getRecyclerView().findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals("雅白抛光砖 600x600", clipboard.primaryClip!!.getItemAt(0).text.toString())

        title.performLongClick(); idle()
        copy = ShadowDialog.getLatestDialog() as MaterialDialog
        click(copy.getRecyclerView().findViewHolderForAdapterPosition(1)!!.itemView)
        val bigbang = follow(BigBangActivity::class.java).get()
        val layout = bigbang.findViewById<BigBangLayout>(R.id.layout_bigbang)
        val words = layout.getChildAt(1) as ViewGroup
        // The split screen's layout holds the buttons as child 0 and the word chips as child 1.
        // The chips arrive from the server later.
        waitUntil("words from the server") { (0 until words.childCount).any { (words.getChildAt(it) as TextView).text == "雅白" } }
        val chip = { w: String -> (0 until words.childCount).map { words.getChildAt(it) }.first { (it as TextView).text == w } }
        // The two chosen chips join into one query, which the search button sends as the wd
        // parameter of a view intent.
        click(chip("雅白")); click(chip("抛光砖"))
        val buttons = layout.getChildAt(0) as ViewGroup
        click((0 until buttons.childCount).map { buttons.getChildAt(it) }.first { (it as TextView).text == "百度搜索" })
        val search = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, search.action)
        assertEquals("雅白抛光砖", search.data!!.getQueryParameter("wd"))

        // The split screen finishes at once when it is given empty text.
        assertTrue(launch(BigBangActivity::class.java, BigBangActivity.callIntent(app, "")).get().isFinishing)
    }

    @Test
    fun everyAttributeMustBeChosen_beforeTheProductGoesToTheCart() {
        loginAs("13800000001")
        val p = openTile("雅白抛光砖")
        click(p.findViewById(R.id.btn_add_cart))
        val sheet = ShadowDialog.getLatestDialog() as ProductAttrsDialog
        val box = sheet.findViewById<LinearLayout>(R.id.layoutAttrsContainer)!!
        val groups = (0 until box.childCount).map { box.getChildAt(it).findViewById<TagGroup>(R.id.tagAttrs) }
        assertEquals(listOf(listOf("白", "灰"), listOf("600x600", "800x800")), groups.map { it.tags })
        // Choosing only the colour and submitting keeps the sheet open with a toast, because every
        // group needs a choice.
        click(groups[0].getChildAt(1))
        click(sheet.findViewById(R.id.btnSubmit)!!)
        assertEquals("您还有未确定的属性", ShadowToast.getTextOfLatestToast())
        click(groups[1].getChildAt(0))
        click(sheet.findViewById(R.id.btnSubmit)!!)
        assertFalse(sheet.isShowing)
        // The attribute cell shows the chosen tags joined by comma and space. The cart count
        // becomes 1, and the local cart row for product 1 keeps its attribute ids.
        assertEquals("灰, 600x600", p.findViewById<FormCell>(R.id.cellProductAttrs).text)
        assertEquals("1", p.text(R.id.tv_cart_count))
        assertEquals("12,21", ProductDao.findByProductId(1)!!.attrIds)
    }

    private fun copyShareCommand(p: ProductActivity): String {
        click(p.findViewById(R.id.tv_product_share))
        // Item 3 of the share list copies the share command to the clipboard.
        chooseInList(latestDialog(), 3)
        return clipboard.primaryClip!!.getItemAt(0).text.toString()
    }

    @Test
    fun shareSendsTheProductPageToWechat_orCopiesTheShareCommand() {
        installWechat()
        val buyer = loginAs("13800000003")
        val p = openTile("雅白抛光砖")
        click(p.findViewById(R.id.tv_product_share))
        chooseInList(latestDialog(), 0)
        // The app's own WeChat entry screen is started with the intent the app sent, and it passes
        // the request on to the WeChat package.
        launch(WXEntryActivity::class.java, started(WXEntryActivity::class.java))
        waitUntil("WeChat asked") { shadowOf(app).peekNextStartedActivity() != null }
        val toWechat = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", toWechat.component?.packageName)
        val sent = SendMessageToWX.Req(toWechat.extras)
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene)
        assertTrue(sent.message.title.startsWith("产品分享 —— 团队成员 分享于 "))
        assertEquals("雅白抛光砖 600x600", sent.message.description)
        assertEquals("http://wechat.shop.example/shop/?p=MQ%3D%3D", (sent.message.mediaObject as WXWebpageObject).webpageUrl)

        // The command's code is Base64 of the buyer id, @ and the product id, with the trailing =
        // padding removed, and it is wrapped in ￥ signs.
        val code = Base64.encodeToString("${buyer.id}@1".toByteArray(), Base64.NO_WRAP).trimEnd('=')
        assertEquals("【雅白抛光砖 600x600】复制这条信息打开\uD83D\uDC49示例商城\uD83D\uDC48￥$code￥", copyShareCommand(p))
        assertEquals("圈口令已经复制倒剪贴板,去发送给好友吧", dialogText())
    }

    @Test
    fun aShareCommandFromAnotherBuyerOpensItsProduct_notTheSharersOwn_norForUnverifiedBuyers() {
        loginAs("13800000003")
        val command = copyShareCommand(openTile("复古仿古砖"))
        // For the sharer and for the second buyer, starting the main screen opens nothing, and the
        // command stays on the clipboard.
        for (mobile in listOf("13800000003", "13800000001")) {
            loginAs(mobile)
            launch(MainActivity::class.java)
            assertNull(shadowOf(app).nextStartedActivity)
            assertEquals(command, clipboard.primaryClip!!.getItemAt(0).text.toString())
        }

        loginAs("13800000002")
        launch(MainActivity::class.java)
        waitUntil("the shared product") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(3L, Extra.getData<Product>(started(ProductActivity::class.java)).productId)
        // When a product is opened from the command, the main screen empties the clipboard so the
        // command isn't used twice.
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
