package com.selvozo.market

import android.support.v7.widget.RecyclerView
import com.roughike.bottombar.BottomBar
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.common.GuideActivity
import com.selvozo.market.presenter.common.WelcomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The start as a user sees it: the launcher shows the guide on the first run, then the main screen
 * with its tabs and the home page's data from the server; a later start goes straight to the main
 * screen. Leaves pictures of the screens in target/screens.
 */
class LaunchAppTest : AppTest() {
    @Test
    fun firstRunShowsGuideThenMain_laterRunsGoStraightToMain() {
        val welcome = launch(WelcomeActivity::class.java).get()
        val guide = follow(GuideActivity::class.java).get()
        snap(guide, "guide")
        click(guide.findViewById(name.zeno.android.util.R.id.btn_start))
        assertTrue(guide.isFinishing)
        shadowOf(welcome).receiveResult(shadowOf(welcome).nextStartedActivityForResult.intent, shadowOf(guide).resultCode, shadowOf(guide).resultIntent)
        idle()

        val main = follow(MainActivity::class.java).get()
        val products = main.findViewById<RecyclerView>(R.id.rcv_product)
        waitUntil("home page data") { (products.adapter?.itemCount ?: 0) > 2 }
        snap(main, "main")
        assertTrue(main.findViewById<BottomBar>(R.id.bb_main) != null)

        launch(WelcomeActivity::class.java)
        follow(MainActivity::class.java)
    }
}
