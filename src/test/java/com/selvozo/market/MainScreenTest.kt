package com.selvozo.market

import android.app.Activity
import android.content.Intent
import apiserver.ApiServer
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.selvozo.market.domain.LocalData
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.account.login.LoginActivity
import com.selvozo.market.presenter.docs.DocTagsFragment
import com.selvozo.market.presenter.home.AccountFragment
import com.selvozo.market.presenter.home.CartFragment
import com.selvozo.market.service.ListenClipboardService
import com.roughike.bottombar.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

/** The main screen: tabs with the login gate, the update prompt and the login-expired prompt. */
class MainScreenTest : AppTest() {
    private fun MainActivity.shown() = supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden && it.id == R.id.main_container_layout }

    @Test
    fun expiredLoginShowsPromptThatLeadsToMain() {
        loginAs("13800000001")
        val stale = LocalData.getBuyer()
        loginAs("13800000001") // a login elsewhere replaces the token the app holds
        LocalData.saveBuyer(stale)

        val main = launch(MainActivity::class.java).get()
        click(main.findViewById<BottomBar>(R.id.bb_main).getTabWithId(R.id.bottom_label_account))
        waitUntil("login-expired prompt") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text?.toString() == "未登录或登录信息已过期" }
        assertNull(LocalData.getBuyer())
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        shadowOf(app).clearNextStartedActivities()
        click(dialog.getActionButton(DialogAction.NEUTRAL))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

}
