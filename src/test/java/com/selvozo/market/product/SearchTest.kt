/*
 * Covers the keyword search screen and the product list it opens. The home screen waits for the
 * config cookie that supplies the hot words. type() submits a keyword the way the keyboard does,
 * and Keyword.findAll("product") reads the stored history. Its order and deduplication are checked
 * against the screen's history list.
 */
package com.selvozo.market.product

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.models.ApiConf
import com.selvozo.market.data.models.Keyword
import com.selvozo.market.home.forResult
import com.selvozo.market.home.home
import com.selvozo.market.home.names
import com.selvozo.market.home.row
import com.selvozo.market.presenter.intentdata.SearchData
import com.selvozo.market.presenter.product.ProductListActivity
import com.selvozo.market.presenter.product.SearchActivity
import me.gujun.android.taggroup.TagGroup
import name.zeno.android.presenter.Extra
import name.zeno.android.util.ZCookie
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Search by keyword with hot words and the local history. */
class SearchTest : AppTest() {

    /**
     * Sets the text, sends the keyboard's search action and idles the main looper so the screen
     * handles the search before the test checks it.
     */
    private fun SearchActivity.type(text: String) {
        val field = findViewById<EditText>(R.id.et_search)
        field.setText(text)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    private fun SearchActivity.history() = findViewById<RecyclerView>(R.id.rcv_keyword_history)

    @Test
    fun typedKeywordListsItsProducts_andIsOfferedAgainWithTheHotWords() {
        val main = home()
        // The hot words come from the config, so searching before it is stored would show no tags.
        waitUntil("config") { ZCookie.get(ApiConf.COOKIE_KEY, ApiConf::class.java) != null }
        click(main.findViewById(R.id.tv_search))
        forResult(main, SearchActivity::class.java) { it.type("抛光砖") }
        val list = follow(ProductListActivity::class.java).get()
        val rv = list.findViewById<RecyclerView>(R.id.rcv_product)
        waitUntil("products with 抛光砖") { names(rv).size == 2 && names(rv).all { it.contains("抛光砖") } }

        val bar = list.findViewById<ViewGroup>(R.id.layout_actionbar)
        // The search button is the last child of the list's action bar.
        click(bar.getChildAt(bar.childCount - 1))
        forResult(list, SearchActivity::class.java) { s ->
            assertEquals(listOf("瓷砖", "马桶", "吸顶灯"), s.findViewById<TagGroup>(R.id.view_tag_group).tags)
            // History shows the newest keyword first, at row 0.
            assertEquals("抛光砖", (row(s.history(), 0) as TextView).text.toString())
            assertEquals(View.VISIBLE, s.findViewById<View>(R.id.btn_clear_history).visibility)
            click(s.findViewById<TagGroup>(R.id.view_tag_group).getChildAt(2))
        }
        waitUntil("lamps") { names(rv).size == 2 && names(rv).all { it.contains("吸顶灯") } }
        // Stored history is newest first: the tapped hot word comes before the typed one.
        assertEquals(listOf("吸顶灯", "抛光砖"), Keyword.findAll("product").map { it.keyWord })
    }

    @Test
    fun blankInputIsIgnored_aKeywordIsKeptOnce_clearingEmptiesTheHistory() {
        // SearchData("product", …) files the history under "product", the same key that
        // Keyword.findAll reads.
        val intent = Extra.setData(Intent(app, SearchActivity::class.java), SearchData("product", "搜索产品"))
        var s = launch(SearchActivity::class.java, intent).get()
        assertEquals(View.GONE, s.findViewById<View>(R.id.btn_clear_history).visibility)
        // Blank input is cleared and not searched. The screen stays open and its action text reads
        // 取消.
        s.type("   ")
        assertFalse(s.isFinishing)
        assertEquals("", s.findViewById<EditText>(R.id.et_search).text.toString())
        assertEquals("取消", s.findViewById<TextView>(R.id.tv_action).text.toString())
        s.type("马桶")
        assertTrue(s.isFinishing)

        s = launch(SearchActivity::class.java, intent).get()
        click(row(s.history(), 0))
        assertTrue(s.isFinishing)
        // Tapping the stored 马桶 searches again without adding a second entry, so one keyword
        // remains.
        assertEquals(1, Keyword.findAll("product").size)

        s = launch(SearchActivity::class.java, intent).get()
        click(s.findViewById(R.id.btn_clear_history))
        assertEquals(View.GONE, s.findViewById<View>(R.id.btn_clear_history).visibility)
        assertEquals(0, s.history().adapter!!.itemCount)
        // Clearing hides the clear button and empties both the list and the stored keywords.
        assertEquals(0, Keyword.findAll("product").size)
    }
}
