/*
 * Hosts five tab fragments under a bottom bar and switches between them by showing one and hiding
 * the rest, so each keeps its state. Tab selection goes through selectTab, which maps tab ids to
 * positions, puts the cart and account tabs behind login, and records selectedTab. The fragments
 * and the bar's state are saved to the instance bundle under fixed keys and restored from it. Otto
 * events update the cart badge, and an intent extra can select a tab when the activity is reused.
 */
package com.selvozo.market.presenter

import android.content.Intent
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.view.ViewCompat
import com.selvozo.market.R
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.postEvent
import com.selvozo.market.presenter.account.login.LoginActivity
import com.selvozo.market.presenter.base.BaseActivity
import com.selvozo.market.presenter.docs.DocTagsFragment
import com.selvozo.market.presenter.home.AccountFragment
import com.selvozo.market.presenter.home.CartFragment
import com.selvozo.market.presenter.home.CategoryFragment
import com.selvozo.market.presenter.home.IndexFragment
import com.selvozo.market.presenter.otto.ReSelectedIndexEvent
import com.selvozo.market.presenter.otto.UpdateBadgeEvent
import com.roughike.bottombar.BottomBarTab
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_main.*
import name.zeno.android.data.models.UpdateInfo
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.ZFragment
import name.zeno.android.presenter.ZNav
import name.zeno.android.system.ZStatusBar
import name.zeno.android.third.otto.OttoHelper

class MainActivity : BaseActivity(), MainView {
    /**
     * Handle to the cart tab, assigned in setupBottomBar and used to set its badge.
     */
    private lateinit var cartTab: BottomBarTab

    /**
     * Fixed order: index, articles, category, cart, account; positions match selectTab's mapping
     * and the save keys.
     */
    private lateinit var fragments: Array<ZFragment>

    private val presenter = MainPresenter(this)

    override fun showUpdate(updateInfo: UpdateInfo) {
        ZNav.update(this, updateInfo)
    }

    /**
     * Position of the tab whose fragment is shown; the bar snaps back to it when login is refused.
     */
    private var selectedTab = 0


    private fun setupBottomBar(savedInstanceState: Bundle?) {
        // Fragments must exist before the listeners are attached, since selectTab indexes them.
        initFragments(savedInstanceState)

        bb_main.setOnTabSelectListener { selectTab(it) }

        bb_main.setOnTabReselectListener { handleReselect(it) }
        if (savedInstanceState != null) bb_main.onRestoreInstanceState(savedInstanceState.getParcelable("save_bb"))

        cartTab = bb_main.getTabWithId(R.id.bottom_label_cart)
    }

    override fun onBackPressed() {
        ZNav.runOnBack(this)
    }

    private fun showFragment(index: Int) {
        val fragment = fragments[index]
        val ft = supportFragmentManager.beginTransaction()
        // Every fragment stays added; only its visibility changes.
        fragments.forEach {
            if (it === fragment) ft.show(it)
            else ft.hide(it)
        }
        ft.commit()
    }

    private fun initFragments(savedInstanceState: Bundle?) {
        fragments =
                if (savedInstanceState != null) {
                    // Restores exactly five fragments by the keys written in onSaveInstanceState
                    // and casts each to ZFragment.
                    Array(5) { supportFragmentManager.getFragment(savedInstanceState, fragmentPrefix + it) as ZFragment }
                } else {
                    arrayOf(IndexFragment(), DocTagsFragment(), CategoryFragment(), CartFragment(), AccountFragment())
                }

        val ft = supportFragmentManager.beginTransaction()
        fragments.forEach {
            // Restored fragments are already added, so they are not added a second time.
            if (!it.isAdded) ft.add(R.id.main_container_layout, it, "")
        }
        ft.commit()
    }

    private fun handleReselect(@IdRes tabId: Int) {
        when (tabId) {
            R.id.bottom_label_index -> {
                postEvent(ReSelectedIndexEvent())
            }
        }
    }

    private fun selectTab(@IdRes tabId: Int) {
        val tab = when (tabId) {
            R.id.bottom_label_index -> 0
            R.id.bottom_label_articles -> 1
            R.id.bottom_label_classify -> 2
            R.id.bottom_label_cart -> 3
            R.id.bottom_label_account -> 4
            else -> 0
        }

        // The status bar is light on every tab except account.
        ZStatusBar.lightMode(this, tab != 4)

        // 对需要登录的进行判断
        if ((tab in 3..4) && LocalData.getBuyer() == null) {
            // 显示非登录的状态栏
            bb_main.postDelayed({ bb_main.selectTabAtPosition(selectedTab) }, 200)
            // Reaching here means cart or account was tapped while logged out, and the bar has
            // been scheduled back to selectedTab after 200 ms. Example: tapping cart (3) from
            // index (0) returns the bar to 0 and opens login; on success selectedTab becomes 3 and
            // the bar moves to cart without animation.
            startActivityForResult(LoginActivity::class.java, null, Action2<Boolean, Intent> { ok, _ ->
                if (ok) {
                    selectedTab = tab
                    bb_main.selectTabAtPosition(tab, false)
                }
            })
            // Returns without showing a fragment, so the previously shown one stays visible.
            return
        }

        selectedTab = tab
        showFragment(tab)
    }

    @Subscribe
    fun otto(event: UpdateBadgeEvent) {
        // Badge updates are skipped when isAfterSaveInstanceState is set.
        if (!isAfterSaveInstanceState) {
            cartTab.setBadgeCount(event.value)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView(R.layout.activity_main)

        setupBottomBar(savedInstanceState)

        // Registered after setup, so cartTab is assigned before any badge event is handled.
        OttoHelper.instance().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        OttoHelper.instance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // 退出登录时切到显示非登录状态栏
        if (LocalData.getBuyer() == null && selectedTab > 2) bb_main.selectTabAtPosition(0)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // The extra is read as a bar position and is -1 when absent.
        val tabId = intent.getIntExtra(extraKey, -1)
        if (tabId != -1) {
            bb_main.selectTabAtPosition(tabId)
            when (tabId) {
                // For the cart position, the bar slides back to translationY 0 over 300 ms.
                cartIndex -> {
                    val animator = ViewCompat.animate(bb_main)
                    animator.setDuration(300)
                    animator.translationY(0f).start()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("save_bb", bb_main.onSaveInstanceState())

        // Keys are fragmentPrefix plus the index, for example fragment_main_3 for the cart
        // fragment, matching initFragments.
        fragments.indices.forEach {
            supportFragmentManager.putFragment(outState, fragmentPrefix + it, fragments[it])
        }
    }

    companion object {
        /**
         * Intent extra key and tab positions that callers use with onNewIntent.
         */
        var extraKey = "index"
        var categoryIndex = 2
        var cartIndex = 3
        private var fragmentPrefix = "fragment_main_"
    }
}
