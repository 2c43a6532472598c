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
import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The product screen: details, favourite, like, images and word split (PR1, PR3, PR4, M2, F1). */
class ProductTest : AppTest() {

    /** Opens a product of the 瓷砖 category the way a user does: home → category → the product's row. */
    private fun openTile(name: String): ProductActivity {
        val main = home()
        click(row(main.findViewById(R.id.rcvHomeCate), 0))
        val rv = follow(ProductListActivity::class.java).get().findViewById<RecyclerView>(R.id.rcv_product)
        waitUntil("products") { names(rv).size == 4 }
        click(row(rv, names(rv).indexOfFirst { it.contains(name) }))
        return loaded(follow(ProductActivity::class.java).get())
    }

    private fun loaded(p: ProductActivity): ProductActivity {
        waitUntil("product details") { p.text(R.id.tv_brand_service).isNotBlank() || p.isFinishing }
        return p
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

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
        assertEquals(3, images.findViewById<ViewPager>(R.id.pager_image).adapter!!.count)
    }

    @Test
    fun offSaleAndSoldOutCannotBeAdded_aMissingProductSaysSoAndCloses() {
        loginAs("13800000001")
        val off = loaded(launch(ProductActivity::class.java, ProductActivity.createIntent(app, Product(6))).get())
        assertEquals("已下架", off.text(R.id.btn_add_cart))
        assertFalse(off.findViewById<View>(R.id.btn_add_cart).isEnabled)
        val soldOut = loaded(launch(ProductActivity::class.java, ProductActivity.createIntent(app, Product(8))).get())
        assertEquals("已售罄", soldOut.text(R.id.btn_add_cart))

        val missing = launch(ProductActivity::class.java, ProductActivity.createIntent(app, Product(999))).get()
        waitUntil("message") { dialogText() == "未查询到商品" }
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
        waitUntil("favourite") { star.isEnabled }
        assertTrue(star.isSelected)
        assertTrue(LocalData.containsHiddenId(3))
        click(star)
        waitUntil("un-favourite") { star.isEnabled }
        assertFalse(star.isSelected)

        click(p.findViewById(R.id.tvLikeProduct))
        waitUntil("like") { dialogText() == "已赞" }
        click(p.findViewById(R.id.tvLikeProduct))
        waitUntil("second like") { dialogText() == "您今天已点赞了" }
    }

    @Test
    fun titleCopiesDirectly_orSplitsIntoWordsToSearch() {
        val p = openTile("雅白抛光砖")
        val title = p.findViewById<View>(R.id.tv_product_title)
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
        waitUntil("words from the server") { (0 until words.childCount).any { (words.getChildAt(it) as TextView).text == "雅白" } }
        val chip = { w: String -> (0 until words.childCount).map { words.getChildAt(it) }.first { (it as TextView).text == w } }
        click(chip("雅白")); click(chip("抛光砖"))
        val buttons = layout.getChildAt(0) as ViewGroup
        click((0 until buttons.childCount).map { buttons.getChildAt(it) }.first { (it as TextView).text == "百度搜索" })
        val search = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, search.action)
        assertEquals("雅白抛光砖", search.data!!.getQueryParameter("wd"))

        assertTrue(launch(BigBangActivity::class.java, BigBangActivity.callIntent(app, "")).get().isFinishing)
    }
}
