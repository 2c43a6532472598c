/*
 * Exercises the articles tab of the main screen against the test server's fixed articles. It
 * covers the two tag pages, a sub-tag filter that toggles off on a second tap, and liking that
 * first asks for a login and then counts once a day. It also covers each view counted by the
 * detail screen, a WeChat share counted on the server, and the tab reloading after its fragment's
 * view is made again. openArticlesTab and openArticle are the shared entry steps, and counts are
 * checked through the server's log lines. The last test holds io work so that a refresh is
 * answered before an earlier like.
 */
package com.selvozo.market.content

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.account.login.LoginActivity
import com.selvozo.market.presenter.docs.DocDetailActivity
import com.selvozo.market.presenter.docs.DocTagsFragment
import com.selvozo.market.wxapi.WXEntryActivity
import com.roughike.bottombar.BottomBar
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import name.zeno.android.third.wxapi.WxRespWrapper
import name.zeno.android.third.wxapi.ZWebpageMessageReq
import name.zeno.android.presenter.Extra
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The articles tab, reading, liking and sharing an article. */
class DocsTest : AppTest() {
    /**
     * Takes an existing MainActivity so it can run again on the same screen after the tags
     * fragment is rebuilt. It returns only once both tag titles and the first tag's articles are
     * shown.
     */
    private fun openArticlesTab(main: MainActivity = launch(MainActivity::class.java).get()): MainActivity {
        click(main.findViewById<BottomBar>(R.id.bb_main).getTabWithId(R.id.bottom_label_articles))
        val pager = main.findViewById<ViewPager>(R.id.pagerDocs)
        waitUntil("article tags") { pager.adapter!!.count == 2 }
        assertEquals(listOf("装修攻略", "材料选购"), (0..1).map { pager.adapter!!.getPageTitle(it).toString() })
        val firstPage = main.findViewById<ViewGroup>(R.id.rcvDocs)
        waitUntil("articles of the first tag") { "马桶选购避坑指南" in firstPage.texts() }
        return main
    }

    private fun openArticle(main: Activity, name: String): DocDetailActivity {
        // row() finds the list row holding that title, so the click lands on the row rather than
        // on its text.
        click(main.row(name))
        val detail = follow(DocDetailActivity::class.java).get()
        assertTrue(name in detail.texts())
        return detail
    }

    @Test
    fun browseByTagAndReadArticle() {
        val main = openArticlesTab()
        val page = main.findViewById<ViewGroup>(R.id.rcvDocs)
        assertTrue(page.texts().containsAll(listOf("小客厅如何选地砖", "卧室灯光的三个层次", "马桶选购避坑指南")))
        // An article of the second tag is not on the first tag's page.
        assertFalse("瓷砖吸水率怎么看" in page.texts())

        // Tapping a sub-tag filters the page, and tapping the same one again clears the filter.
        click(main.findViewById<ViewGroup>(R.id.rcvDocTags).textView("卧室"))
        waitUntil("articles of the sub-tag") { "小客厅如何选地砖" !in page.texts() }
        assertTrue("卧室灯光的三个层次" in page.texts())
        click(main.findViewById<ViewGroup>(R.id.rcvDocTags).textView("卧室"))
        waitUntil("filter cleared") { "小客厅如何选地砖" in page.texts() }

        // Liking needs a login first.
        click(page.row("小客厅如何选地砖").findViewById(R.id.tvLikeDoc))
        // While logged out, tapping like starts the login screen for result instead of liking.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)

        // Counting the hit lines before and requiring exactly one more after proves that one view
        // was counted, whatever was logged earlier.
        val hits = server.logLines().count { it.endsWith("api article_hit -> 0") }
        val detail = openArticle(main, "卧室灯光的三个层次")
        assertTrue(detail.texts().containsAll(listOf("主灯、辅灯与氛围灯", "装修攻略", "卧室")))
        waitUntil("view counted") { server.logLines().count { it.endsWith("api article_hit -> 0") } == hits + 1 }
    }

    @Test
    fun likeArticleOncePerDay() {
        loginAs("13800000004")
        val detail = openArticle(openArticlesTab(), "马桶选购避坑指南")
        val likes = detail.findViewById<TextView>(R.id.tvLikeCount)
        val before = likes.text.toString().toInt()
        click(likes)
        // The selected state marks the like as accepted, and the count follows it.
        waitUntil("liked") { likes.isSelected }
        assertEquals(before + 1, likes.text.toString().toInt())

        // A second like on the same day is refused with a dialog and leaves the count unchanged.
        click(likes)
        assertEquals("您今天已点赞了", dialogContent())
        assertEquals(before + 1, likes.text.toString().toInt())
    }

    @Test
    fun shareArticleToWechatCountsShare() {
        val detail = openArticle(openArticlesTab(), "小客厅如何选地砖")
        val shares = detail.findViewById<TextView>(R.id.tvShareCount).text.toString().toInt()
        // The third child of navDocDetail opens the share list dialog.
        click((detail.findViewById<ViewGroup>(R.id.navDocDetail)).getChildAt(2))
        val list = (shownDialog() as MaterialDialog).recyclerView
        // The dialog's list is measured and laid out by hand so that its rows exist as children
        // before one is clicked.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // The second row leads to a WeChat request with scene 1, as asserted below.
        click(list.getChildAt(1))

        val started = shadowOf(detail).nextStartedActivityForResult
        assertEquals(WXEntryActivity::class.java.name, started.intent.component?.className)
        val req = Extra.getData<ZWebpageMessageReq>(started.intent)
        assertEquals(1, req.scene)
        assertEquals("小客厅如何选地砖", req.title)
        // WeChat's answer "sent" counts the share on the server.
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, Extra.setData(WxRespWrapper(0, "")))
        waitUntil("share counted") { server.logLines().any { it.endsWith("api article_share_update -> 0") } }
    }

    @Test
    fun articlesTabShowsItsPagesAgainWhenItsViewIsMadeAgain() {
        val main = openArticlesTab()
        val tags = main.supportFragmentManager.fragments.single { it is DocTagsFragment }
        // Detaching and attaching the tags fragment destroys its view and makes it again. Calling
        // openArticlesTab on the same activity then requires the pages and articles to load again.
        main.supportFragmentManager.beginTransaction().detach(tags).commitNow()
        main.supportFragmentManager.beginTransaction().attach(tags).commitNow()
        openArticlesTab(main)
    }

    @Test
    fun likeAnsweredAfterARefreshKeepsTheNewList() {
        loginAs("13800000004")
        val main = openArticlesTab()
        val page = main.findViewById<ViewGroup>(R.id.rcvDocs)
        val held = ArrayList<Runnable>()
        val crashes = ArrayList<Throwable>()
        // Every io task is queued in held instead of run, so the test decides the order in which
        // the like and the refresh are answered.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { held += it } }
        // Crashes on this thread are collected instead of ending the run, and must be none.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            click(page.row("小客厅如何选地砖").findViewById(R.id.tvLikeDoc))
            click(main.findViewById<ViewGroup>(R.id.rcvDocTags).textView("卧室"))
            held.reversed().forEach { it.run() } // the refresh is answered before the like
            waitUntil("refreshed") { "小客厅如何选地砖" !in page.texts() }
        } finally {
            // Restoring the default scheduler and handler in finally keeps later work from being
            // queued and never run.
            RxJavaPlugins.setIoSchedulerHandler(null)
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertEquals(listOf<Throwable>(), crashes)
        // The refreshed sub-tag list stays on screen after the late answer to the like.
        assertTrue("卧室灯光的三个层次" in page.texts())
    }
}
