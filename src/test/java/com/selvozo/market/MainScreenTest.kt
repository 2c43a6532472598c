/*
 * Drives the main screen under Robolectric to check how its bottom-bar tabs react to login state,
 * how a replaced login token is reported, and when a newer server version is offered. Each test
 * launches the screen, clicks tabs or dialog buttons, and hands the login screen's results back by
 * hand with receiveResult, because Robolectric records activities started for a result but does
 * not return their results itself. After each result the main looper is advanced so that work
 * queued in answer to it runs before the checks. `shown` is the shared check on which tab fragment
 * is actually on screen.
 */
package com.selvozo.market

import android.app.Activity
import android.os.Looper
import android.support.v4.content.FileProvider
import android.widget.EditText
import apiserver.ApiServer
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.postEvent
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.account.login.LoginActivity
import com.selvozo.market.presenter.docs.DocTagsFragment
import com.selvozo.market.presenter.home.CartFragment
import com.selvozo.market.presenter.home.CategoryFragment
import com.selvozo.market.presenter.otto.NeedLogin
import com.roughike.bottombar.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The main screen: tabs with the login gate, the update prompt and the login-expired prompt. */
class MainScreenTest : AppTest() {
    /**
     * Keeps only fragments that are added, not hidden and placed in the main container. Tests call
     * single() on the result, so a test fails if two tab fragments are visible at once or if none
     * is. Hidden fragments from earlier tabs are ignored.
     */
    private fun MainActivity.shown() = supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden && it.id == R.id.main_container_layout }

    @Test
    fun expiredLoginShowsPromptThatLeadsToMain() {
        // Logs in twice as the same buyer and writes the first login's record back. The app then
        // holds a token the server has already replaced, so the account tab's request meets a
        // rejected login.
        loginAs("13800000001")
        val stale = LocalData.getBuyer()
        loginAs("13800000001") // a login elsewhere replaces the token the app holds
        LocalData.saveBuyer(stale)

        val main = launch(MainActivity::class.java).get()
        click(main.findViewById<BottomBar>(R.id.bb_main).getTabWithId(R.id.bottom_label_account))
        // The prompt appears only after the server has answered, so the test waits for the newest
        // dialog to carry the login-expired content text rather than asserting at once.
        waitUntil("login-expired prompt") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text?.toString() == "未登录或登录信息已过期" }
        // By the time the prompt shows, the stored buyer has been cleared.
        assertNull(LocalData.getBuyer())
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Clears the starts recorded so far, so the next started activity read below is the one
        // the neutral button triggers.
        shadowOf(app).clearNextStartedActivities()
        click(dialog.getActionButton(DialogAction.NEUTRAL))
        // The neutral button restarts the main screen; it does not open the login screen.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun expiredLoginWithNoLiveScreenShowsNoPrompt() {
        // The first event is posted before any screen has resumed, and the second after the login
        // screen is destroyed. In neither case may a prompt be built on that login screen.
        postEvent(NeedLogin()) // before any screen has resumed
        val controller = launch(LoginActivity::class.java)
        // Takes the login screen through pause, stop and destroy, so it is no longer live when the
        // second event arrives.
        controller.pause().stop().destroy()
        postEvent(NeedLogin())
        idle()
        // Compares builder contexts by identity, so only dialogs built on the destroyed login
        // screen count.
        assertTrue(ShadowDialog.getShownDialogs().none { (it as? MaterialDialog)?.builder?.context === controller.get() })
    }

    @Test
    fun cancelledLoginFromClassifyStaysOnClassify() {
        val main = launch(MainActivity::class.java).get()
        val bar = main.findViewById<BottomBar>(R.id.bb_main)
        click(bar.getTabWithId(R.id.bottom_label_classify))
        click(bar.getTabWithId(R.id.bottom_label_account))
        // While logged out, the account tab starts the login screen for a result. Delivering
        // RESULT_CANCELED by hand plays the user backing out of it.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // Advances the main looper's clock by 250 ms so that delayed work posted in answer to the
        // result runs before the tab checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertTrue(bar.getTabWithId(R.id.bottom_label_classify).isSelected)
        assertTrue(main.shown().single() is CategoryFragment)
    }

    @Test
    fun cartTabAsksForLogin_cancelKeepsThePreviousTab_loginOpensTheCart() {
        val controller = launch(MainActivity::class.java)
        val main = controller.get()
        val bar = main.findViewById<BottomBar>(R.id.bb_main)
        click(bar.getTabWithId(R.id.bottom_label_articles))
        // The articles tab needs no login, so it becomes the tab to fall back to.
        assertTrue(main.shown().single() is DocTagsFragment)

        click(bar.getTabWithId(R.id.bottom_label_cart))
        // While logged out, the cart tab does not open. It starts the login screen for a result,
        // which is read here from Robolectric's record of activities started for a result.
        var request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, request.component?.className)
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertTrue(bar.getTabWithId(R.id.bottom_label_articles).isSelected)
        // After the cancel, both the bar and the container are back on the articles tab.
        assertTrue(main.shown().single() is DocTagsFragment)

        click(bar.getTabWithId(R.id.bottom_label_cart))
        request = shadowOf(main).nextStartedActivityForResult.intent
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        // Pauses the main screen so the login screen can be launched on the same request intent,
        // as if it had opened on top.
        controller.pause()
        val login = launch(LoginActivity::class.java, request).get()
        login.findViewById<EditText>(R.id.et_mobile).setText("13800000001")
        login.findViewById<EditText>(R.id.et_password).setText("123456")
        click(login.findViewById(R.id.btn_login_by_mobile))
        waitUntil("login") { login.isFinishing }
        // Returns the login screen's result code and data under the original request intent, so
        // the main screen matches them to its pending request.
        shadowOf(main).receiveResult(request, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        // Resumes only after the result is delivered, so the main screen acts on it once it is
        // back in front. The cart tab then ends up selected and its fragment is the only one
        // shown.
        controller.resume()
        idle()
        assertTrue(bar.getTabWithId(R.id.bottom_label_cart).isSelected)
        assertTrue(main.shown().single() is CartFragment)
    }

    @Test
    fun newerVersionOnTheServerIsOfferedOnceADay_andDownloadsToTheInstaller() {
        // Publishes a newer version on the test server, with a download URL that points at one of
        // the server's own files. This gives the download that follows real bytes to fetch.
        ApiServer.publishVersion(server, 20180101, "3.1.0", server.baseUrl() + "img/red.png", "修复问题", 0)
        val controller = launch(MainActivity::class.java)
        // The app fetches the config at launch and stores the last version. No prompt shows during
        // that first run.
        waitUntil("config") { LocalData.getLastVersion()?.version_code == 20180101 }
        assertNull(ShadowDialog.getLatestDialog())
        // The update prompt appears only after a pause and resume, once the stored version is
        // known.
        controller.pause().resume()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("发现新版本 3.1.0", dialog.titleView.text.toString())
        // FileProvider keeps the roots it read in a static cache, which holds an earlier test's folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        click(dialog.getActionButton(DialogAction.POSITIVE))
        // Drains every recorded start, so the installer intent is found even if other activities
        // were started before it. It is recognised by the APK MIME type.
        waitUntil("installer") { generateSequence { shadowOf(app).nextStartedActivity }.any { it.type == "application/vnd.android.package-archive" } }
        // The file name carries the version code, so a download of any other version would not
        // satisfy this check.
        assertTrue(File(app.externalCacheDir ?: app.cacheDir, "update-20180101.apk").length() > 0)

        // A second pause and resume within the same day must not add another prompt: exactly one
        // update dialog is counted among all dialogs shown.
        controller.pause().resume()
        idle()
        assertTrue(ShadowDialog.getShownDialogs().count { it is MaterialDialog && it.titleView?.text?.startsWith("发现新版本") == true } == 1)
    }
}
