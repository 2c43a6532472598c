package com.selvozo.market

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import apiserver.ApiServer
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Runs the app in Robolectric against the replacement API server of stubs/server, which is started
 * in-process once (unless -Dselvozo.apiBaseUrl names a running one).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    companion object {
        val server: ApiServer by lazy { ApiServer.start() }

        @BeforeClass
        @JvmStatic
        fun pointAppAtServer() {
            if (System.getProperty("selvozo.apiBaseUrl") == null || System.getProperty("selvozo.ownServer") != null) {
                System.setProperty("selvozo.ownServer", "true")
                System.setProperty("selvozo.apiBaseUrl", server.baseUrl())
            }
            val address = System.getProperty("selvozo.apiBaseUrl").removePrefix("http://").trimEnd('/')
            System.setProperty("zeno.hosts.segments.example", address)
            System.setProperty("zeno.hosts.crash-report.example", address)
        }
    }

    /** Each test starts from the seed's data on the server of its own. */
    @Before
    fun freshServerData() {
        if (System.getProperty("selvozo.ownServer") != null) ApiServer.reset(server)
    }

    /**
     * Lets the calls a test left running answer while it is still its app's turn: an answer that
     * came in the next test would find no buyer and end the JVM through the app's crash handler.
     */
    @After
    fun settle() {
        val end = System.currentTimeMillis() + 500
        while (System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
    }

    val app get() = RuntimeEnvironment.getApplication()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds, while the app's network calls finish. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            val late = System.currentTimeMillis() > end
            // a list between an update and its layout has no row yet: asked again until the end
            if (try { done() } catch (e: AssertionError) { if (late) throw e else false }) return
            if (late) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Logs in through the app's BuyerLogic and keeps the buyer as the login screen does. */
    fun loginAs(mobile: String, password: String = "123456"): Buyer {
        var buyer: Buyer? = null
        BuyerLogic.login(mobile, password).subscribe({ buyer = it; LocalData.saveBuyer(it) }, { throw AssertionError(it) })
        waitUntil("login") { buyer != null }
        return buyer!!
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> {
        val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        controller.setup()
        idle()
        return controller
    }

    /** The activity the app started last, checked against [cls] and launched. */
    fun <T : Activity> follow(cls: Class<T>): ActivityController<T> {
        val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("no activity started")
        assertEquals(cls.name, intent.component?.className)
        return launch(cls, intent)
    }

    fun click(view: View) {
        view.performClick()
        idle()
    }

    /** Leaves a picture of the activity's window in target/screens/[name].png. */
    fun snap(activity: Activity, name: String) {
        idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        FileOutputStream(File(dir, "$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
