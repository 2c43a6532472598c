package com.selvozo.market.account

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import java.io.File
import java.io.FileOutputStream
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.roughike.bottombar.BottomBar
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.CommonLogic
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.account.BuyerInfoActivity
import com.selvozo.market.presenter.home.AccountFragment
import com.selvozo.market.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.random.Random

/** A mobile number no seeded buyer and no other test uses. */
fun freshMobile(): String = "139" + (1..8).map { Random.nextInt(10) }.joinToString("")

/** The last SMS code the server sent to [mobile]. */
fun AppTest.smsCode(mobile: String): String =
        AppTest.server.logLines().map { Regex("SMS to $mobile: code (\\d{6})").find(it) }.last { it != null }!!.groupValues[1]

/** A new buyer of this test's own, signed up through the app's logic (no WeChat bound). */
fun AppTest.newBuyer(password: String = "123456"): String {
    val mobile = freshMobile()
    var buyer: Buyer? = null
    CommonLogic.fetchSmsCode(mobile, 2).subscribe({
        BuyerLogic.register(mobile, password, null, smsCode(mobile)).subscribe({ buyer = it }, { throw AssertionError(it) })
    }, { throw AssertionError(it) })
    waitUntil("sign-up") { buyer != null }
    return mobile
}

fun AppTest.serverAccepts(mobile: String, password: String): Boolean {
    var ok: Boolean? = null
    BuyerLogic.login(mobile, password).subscribe({ ok = true }, { ok = false })
    waitUntil("login") { ok != null }
    return ok!!
}

/** Puts WeChat on the device, signed as the served WeChat open SDK checks it, naming its pay screen. */
fun AppTest.installWechat() {
    val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        signatures = arrayOf(Signature(signature))
        applicationInfo = ApplicationInfo().apply {
            packageName = "com.tencent.mm"
            metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI") }
        }
    })
}

/**
 * Plays WeChat's part for the WeChat request [caller] started last: opens [entry] with it (which
 * hands the request to WeChat), then delivers WeChat's [answer] to the sent request the way the open
 * SDK sends it, and passes the entry's result back to [caller].
 */
fun <A : Activity> AppTest.answerWechat(caller: Activity, entry: Class<A>, answer: (sent: Bundle) -> BaseResp) {
    val request = shadowOf(caller).nextStartedActivityForResult
    assertEquals(entry.name, request.intent.component?.className)
    val controller = launch(entry, request.intent)
    controller.newIntent(wechatAnswer(entry, answer(sentToWechat())))
    idle()
    assertTrue(controller.get().isFinishing)
    shadowOf(caller).receiveResult(request.intent, shadowOf(controller.get()).resultCode, shadowOf(controller.get()).resultIntent)
    idle()
}

/** The request the app handed to WeChat last (WeChat must be installed). */
fun AppTest.sentToWechat(): Bundle {
    waitUntil("request to WeChat") { shadowOf(app).peekNextStartedActivity() != null }
    val toWechat = shadowOf(app).nextStartedActivity
    shadowOf(app).clearNextStartedActivities() // its copy among the starts for a result, too
    assertEquals("com.tencent.mm", toWechat.component?.packageName)
    return toWechat.extras!!
}

/** The intent with which WeChat answers [resp] to the app's [entry] screen, as the open SDK sends it. */
fun AppTest.wechatAnswer(entry: Class<*>, resp: BaseResp): Intent {
    val bundle = Bundle()
    resp.toBundle(bundle)
    bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
    // Taken from WeChat's side directly: a start logged by Robolectric would take over the entry's
    // request code (it keys request codes by intent filter).
    var answer: Intent? = null
    val wechat = object : ContextWrapper(app) {
        override fun getPackageName() = "com.tencent.mm"
        override fun startActivity(intent: Intent) {
            answer = intent
        }
    }
    MMessageActV2.send(wechat, MMessageActV2.Args().apply {
        targetPkgName = app.packageName
        targetClassName = entry.name
        content = "weixin://sendresp"
        this.bundle = bundle
    })
    return answer!!
}

/** WeChat's SendAuth answer to the login request [caller] started last. */
fun AppTest.answerWechatAuth(caller: Activity, code: String?, errCode: Int = 0) =
        answerWechat(caller, WXEntryActivity::class.java) { sent ->
            SendAuth.Resp().apply {
                this.code = code
                this.errCode = errCode
                state = SendAuth.Req(sent).state
            }
        }

/** Logs in as [mobile], opens the app and its account tab. */
fun AppTest.openAccountTab(mobile: String, password: String = "123456"): MainActivity {
    loginAs(mobile, password)
    val main = launch(MainActivity::class.java).get()
    main.findViewById<BottomBar>(R.id.bb_main).selectTabAtPosition(4)
    idle()
    return main
}

/** Logs in as [mobile] and opens the profile from the account tab. */
fun AppTest.openProfile(mobile: String): BuyerInfoActivity {
    val main = openAccountTab(mobile)
    click(main.accountView(R.id.cell_info))
    return follow(BuyerInfoActivity::class.java).get()
}

/** Waits until the app has started [cls] (last). */
fun AppTest.waitForStart(cls: Class<*>) =
        waitUntil("${cls.simpleName} started") { shadowOf(app).peekNextStartedActivity()?.component?.className == cls.name }

fun <F : Fragment> FragmentActivity.fragment(cls: Class<F>): F =
        supportFragmentManager.fragments.filterIsInstance(cls).first()

fun <V : View> MainActivity.accountView(id: Int): V = fragment(AccountFragment::class.java).view!!.findViewById(id)

fun MainActivity.accountText(id: Int): String = accountView<TextView>(id).text.toString()

fun <V : View> Activity.v(id: Int): V = findViewById(id)

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun latestDialog(): MaterialDialog = ShadowDialog.getLatestDialog() as MaterialDialog

fun AppTest.press(dialog: MaterialDialog = latestDialog(), action: DialogAction = DialogAction.POSITIVE) = click(dialog.getActionButton(action))

/** The app dialled [number] last. */
fun AppTest.assertDialled(number: String) {
    val call = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_CALL, call.action)
    assertEquals("tel:$number", call.dataString)
}

/** Answers the permission request [activity] made last. */
fun AppTest.answerPermissions(activity: Activity, grant: Boolean) {
    val request = shadowOf(activity).lastRequestedPermission
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
    idle()
}

/** Whether the window of [activity] shows a text view with [text] (snackbars included). */
fun Activity.shows(text: String): Boolean {
    fun find(view: View): Boolean = (view is TextView && view.text.toString() == text) ||
            (view is ViewGroup && (0 until view.childCount).any { find(view.getChildAt(it)) })
    return find(window.decorView)
}

/** A small JPEG picture file, as the camera or the gallery would give. */
fun jpeg(file: File, color: Int = Color.BLUE): File {
    val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file
}

fun Activity.viewWithText(text: String): View =
        ArrayList<View>().also { window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first()

/** The first view of type [cls] in the window of this activity. */
fun <V : View> Activity.viewOf(cls: Class<V>): V {
    fun find(view: View): V? = if (cls.isInstance(view)) cls.cast(view)
    else (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
    return find(window.decorView)!!
}

/** Lays out the list of [dialog] and taps its row [index]. */
fun AppTest.chooseInList(dialog: MaterialDialog, index: Int) {
    val list = dialog.recyclerView
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 720, list.measuredHeight)
    click(list.getChildAt(index))
}
