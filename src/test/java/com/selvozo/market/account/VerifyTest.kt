/*
 * Robolectric tests for buyer verification and the profile: the buyer form followed by the avatar
 * upload, the short profile edit, the rejected status, changing the avatar from the camera, album
 * or defaults, the locked account, and the ID card upload. Private helpers carry the repeated
 * steps: input fills a cell through the input screen, choose picks from a titled list dialog,
 * address picks from the address search, avatarDialog waits for the avatar sheet, and crop
 * confirms the clip screen. After driving the screens, most tests read the buyer back with
 * serverBuyer, so they check what the server stored rather than only what was shown.
 */
package com.selvozo.market.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.models.BaseData
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import com.selvozo.market.home.dialogText
import com.selvozo.market.home.forResult
import com.selvozo.market.home.started
import com.selvozo.market.presenter.account.BuyerLockedActivity
import com.selvozo.market.presenter.account.UploadIdCardActivity
import com.selvozo.market.presenter.account.VerifyActivity
import com.selvozo.market.presenter.account.avatar.SetAvatarActivity
import com.selvozo.market.presenter.account.avatar.UploadAvatarActivity
import com.selvozo.market.presenter.account.buyerform.BuyerFormActivity
import com.selvozo.market.presenter.base.InputActivity
import com.selvozo.market.presenter.dialog.AvatarDialog
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.activities.ClipActivity
import name.zeno.android.presenter.searchpio.SearchPoiActivity
import name.zeno.android.util.PhotoCaptureHelper
import name.zeno.android.widget.FormCell
import name.zeno.android.widget.SimpleActionbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/** Applying for verification with its avatar, editing the profile, changing the avatar, the status, the locked account. */
class VerifyTest : AppTest() {

    /**
     * Subscribes to BuyerLogic.fetchBuyer and fails the test with an AssertionError on any error;
     * it waits until the buyer is set, so the returned value is never null.
     */
    private fun serverBuyer(): Buyer {
        var buyer: Buyer? = null
        BuyerLogic.fetchBuyer().subscribe({ buyer = it }, { throw AssertionError(it) })
        waitUntil("buyer") { buyer != null }
        return buyer!!
    }

    /** Types [text] on the input screen of [cell], after [refused], which must be refused with [hint]. */
    private fun input(form: Activity, cell: Int, text: String, refused: String? = null, hint: String = "") {
        click(form.v(cell))
        forResult(form, InputActivity::class.java) { input ->
            if (refused != null) {
                input.v<EditText>(R.id.et_content).setText(refused)
                click(input.v(R.id.btn_submit))
                assertTrue(input.shows(hint))
            }
            input.v<EditText>(R.id.et_content).setText(text)
            click(input.v(R.id.btn_submit))
        }
    }

    private fun choose(form: Activity, cell: Int, title: String, index: Int) {
        click(form.v(cell))
        // Waits for a showing MaterialDialog with this exact title, so an older dialog that is
        // still the latest one is not picked by mistake.
        waitUntil(title) { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.let { it.isShowing && it.titleView.text == title } == true }
        chooseInList(latestDialog(), index)
    }

    /** Picks the typed address itself on the address search. */
    private fun address(form: Activity, text: String) {
        click(form.v(R.id.form_address))
        forResult(form, SearchPoiActivity::class.java) { search ->
            search.viewOf(EditText::class.java).setText(text)
            // idle lets the result list fill from the typed text before its first row is clicked.
            idle()
            search.viewOf(ListView::class.java).performItemClick(null, 0, 0)
        }
    }

    private fun avatarDialog(): AvatarDialog {
        // The latest dialog can be of another type, so only a showing AvatarDialog ends the wait.
        waitUntil("avatar sheet") { (ShadowDialog.getLatestDialog() as? AvatarDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AvatarDialog
    }

    /** Crops the picture the way the user confirms it on ClipActivity. */
    private fun crop(caller: Activity) = forResult(caller, ClipActivity::class.java) { click(it.viewWithText("确定")) }

    @Test
    fun verification_formThenAvatar_submitsTheApplication() {
        val info = openProfile(newBuyer())
        click(info.v(R.id.cell_designer))
        val form = follow(BuyerFormActivity::class.java).get()
        // An empty form is refused with the gender message before any other field is checked.
        click(form.v(R.id.btn_submit))
        assertEquals("请选择性别", dialogText())
        // "Tom" is refused because the name must be Chinese only; "李小龙" is then accepted.
        input(form, R.id.form_name, "李小龙", "Tom", "请输入有效的真实姓名(仅包含中文)")
        // Indices map to labels as in the assertion below: gender 1 gives "女", city 2 gives "杭州",
        // position 1 gives "项目经理".
        choose(form, R.id.form_gender, "选择性别", 1)
        choose(form, R.id.form_city, "选择城市", 2)
        address(form, "文三路 1 号")
        click(form.v(R.id.btn_submit))
        // With name, gender, city and address filled, the company is the next field refused.
        assertEquals("请填写所在公司", dialogText())
        input(form, R.id.form_company, "小龙设计")
        choose(form, R.id.form_position, "选择职位", 1)
        assertEquals(listOf("李小龙", "女", "杭州", "文三路 1 号", "小龙设计", "项目经理"),
                intArrayOf(R.id.form_name, R.id.form_gender, R.id.form_city, R.id.form_address, R.id.form_company, R.id.form_position)
                        .map { form.v<FormCell>(it).text })
        // A complete form opens UploadAvatarActivity instead of finishing, so the application
        // needs an avatar before it is sent.
        click(form.v(R.id.btn_submit))
        waitForStart(UploadAvatarActivity::class.java)

        val picture = jpeg(File(app.cacheDir, "gallery.jpg"))
        forResult(form, UploadAvatarActivity::class.java) { upload ->
            click(avatarDialog().tvAlbum)
            // Storage permission is refused first, and the screen asks for it; after granting, the
            // sheet is reopened by tapping the photo.
            answerPermissions(upload, false)
            assertTrue(upload.shows("选择图片需要【存储空间】权限"))
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            click(upload.v(R.id.iv_photo))
            click(avatarDialog().tvAlbum)
            val pick = shadowOf(upload).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, pick.intent.action)
            // The pick result carries the cached JPEG's file Uri as its data; idle lets the screen
            // take it in before the clip screen is confirmed.
            shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
            idle()
            crop(upload)
            click(upload.v(R.id.btn_submit))
            // The success text comes from R.string.dialog_buyer_form_sucess; dismissing it closes
            // the upload, and the form also finishes.
            waitUntil("submitted") { dialogText() == upload.getString(R.string.dialog_buyer_form_sucess) }
            press()
        }
        assertTrue(form.isFinishing)
        val buyer = serverBuyer()
        // After applying, the server reports isVerify 1 and stores the avatar under
        // files/avatars/.
        assertEquals(1, buyer.isVerify)
        assertEquals("李小龙 杭州 小龙设计 项目经理", "${buyer.name} ${buyer.cityName} ${buyer.company} ${buyer.position}")
        assertTrue(buyer.photo!!.contains("files/avatars/"))

        // Once an application exists, the same cell opens VerifyActivity, which shows the pending
        // status with the refresh button visible.
        click(info.v(R.id.cell_designer))
        val verify = follow(VerifyActivity::class.java).get()
        waitUntil("pending") { verify.text(R.id.tv_verify_status) == "资料审核中" }
        assertEquals(View.VISIBLE, verify.v<View>(R.id.btn_refresh).visibility)
    }

    @Test
    fun profileEdit_shortForm_savesWithoutCompany() {
        val info = openProfile(newBuyer())
        // The actionbar's child at index 2 opens the form in its short mode, where the company
        // cell is hidden.
        click(info.v<SimpleActionbar>(R.id.navBuyerInfo).getChildAt(2))
        val form = follow(BuyerFormActivity::class.java).get()
        assertEquals(View.GONE, form.v<View>(R.id.form_company).visibility)
        choose(form, R.id.form_gender, "选择性别", 0)
        choose(form, R.id.form_city, "选择城市", 1)
        click(form.v(R.id.btn_submit))
        // The short form still requires an address.
        assertEquals("请填写地址", dialogText())
        address(form, "长安街 2 号")
        click(form.v(R.id.btn_submit))
        waitUntil("saved") { form.isFinishing }
        val buyer = serverBuyer()
        // Saving the short form leaves isVerify at 0.
        assertEquals("1 北京 长安街 2 号 0", "${buyer.sex} ${buyer.cityName} ${buyer.address} ${buyer.isVerify}")
    }

    @Test
    fun verifyStatus_rejected_showsTheReason_andOffersTheForm() {
        val info = openProfile("13800000004")
        click(info.v(R.id.cell_designer))
        val verify = follow(VerifyActivity::class.java).get()
        waitUntil("reason") { verify.text(R.id.tv_verify_desc) == "资料不完整，请补充公司信息" }
        assertEquals("审核未通过", verify.text(R.id.tv_verify_status))
        // A rejected application hides the refresh button, unlike a pending one, and shows the
        // reason text.
        assertEquals(View.GONE, verify.v<View>(R.id.btn_refresh).visibility)
        click(verify.v(R.id.btn_edit_info))
        // The edit button starts BuyerFormActivity with a BaseData whose boolean is false, and the
        // status screen finishes.
        assertFalse(Extra.getData<BaseData>(started(BuyerFormActivity::class.java)).boolean)
        assertTrue(verify.isFinishing)
    }

    @Test
    fun changeAvatar_fromTheCamera_cropsAndUploads() {
        val info = openProfile(newBuyer())
        // Both permissions are granted first, so the camera tap goes straight to the capture
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        click(info.v(R.id.layout_avatar))
        val screen = follow(SetAvatarActivity::class.java).get()
        click(avatarDialog().tvCamera)
        val capture = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The screen expects the photo at the Uri's last path segment under PhotoCaptureHelper's
        // cache path, so the JPEG is written there before the result arrives; the result itself
        // carries no data.
        jpeg(File(PhotoCaptureHelper.getCachePath(app), output.lastPathSegment!!))
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null)
        idle()
        crop(screen)
        waitUntil("uploaded") { screen.isFinishing }
        assertTrue(serverBuyer().photo!!.contains("files/avatars/"))
    }

    @Test
    fun changeAvatar_underTheChooser_thePhotoOffersItAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(openProfile(newBuyer()).v(R.id.layout_avatar))
        val screen = follow(SetAvatarActivity::class.java).get()
        val sheet = avatarDialog()
        click(sheet.tvAlbum)
        click(screen.v(R.id.iv_photo))
        // Tapping the photo while the album chooser is open must bring up a new sheet, not the
        // earlier instance.
        assertTrue(avatarDialog() !== sheet)
    }

    @Test
    fun changeAvatar_defaultPicked_cancelCloses() {
        val info = openProfile(newBuyer())
        click(info.v(R.id.layout_avatar))
        val screen = follow(SetAvatarActivity::class.java).get()
        val sheet = avatarDialog()
        click(sheet.tvDefault)
        val grid: RecyclerView = sheet.rcvAvatar
        // The grid is measured and laid out by hand at 720 px wide so that it has child views to
        // click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        grid.layout(0, 0, 720, grid.measuredHeight)
        assertTrue(grid.childCount > 1)
        click(grid.getChildAt(1))
        waitUntil("saved") { screen.isFinishing }
        var defaults: List<String>? = null
        BuyerLogic.fetchDefaultAvatars().subscribe { defaults = it }
        waitUntil("defaults") { defaults != null }
        // Picking child 1 saves the second entry of the default avatar list as the buyer's photo.
        assertEquals(defaults!![1], serverBuyer().photo)

        click(info.v(R.id.layout_avatar))
        val again = follow(SetAvatarActivity::class.java).get()
        // Cancelling the sheet finishes the avatar screen without any change.
        click(avatarDialog().btnCancel)
        assertTrue(again.isFinishing)
    }

    @Test
    fun lockedAccount_callsCustomerService() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val info = openProfile("13800000006")
        click(info.v(R.id.cell_designer))
        val locked = follow(BuyerLockedActivity::class.java).get()
        // The locked screen is checked only once LocalData.homeData is loaded, since the contact
        // number is expected to be shown from it.
        waitUntil("home page kept") { LocalData.homeData != null }
        click(locked.v(R.id.btn_contact))
        // The contact button shows the number in a dialog; confirming it dials that number.
        assertEquals("400-555-0100", dialogText())
        press()
        assertDialled("400-555-0100")
    }

    /** Both sides of the ID card are asked for; each chosen picture shows in its frame; both go to the server. */
    @Test
    fun idCard_bothSidesNeeded_eachPictureShown_bothUploaded() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val info = openProfile("13800000002")
        click(info.v(R.id.cell_id_card))
        val upload = follow(UploadIdCardActivity::class.java).get()
        val front = upload.v<ImageView>(R.id.iv_idc_a)
        val back = upload.v<ImageView>(R.id.iv_idc_b)
        click(upload.v(R.id.btn_upload_photo))
        // With no picture chosen, the upload is refused with a dialog.
        assertEquals("请选择图片", dialogText())
        press()

        click(upload.v(R.id.iv_id_card_photo_positive))
        // List index 0 starts an ACTION_PICK; index 1, used for the back side, starts the camera.
        chooseInList(latestDialog(), 0)
        val pick = shadowOf(upload).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(jpeg(File(app.cacheDir, "front.jpg")))))
        idle()
        // Only the front frame shows a picture, so the upload is still refused.
        assertTrue(front.drawable != null && back.drawable == null)
        click(upload.v(R.id.btn_upload_photo))
        assertEquals("请选择图片", dialogText())
        press()

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) // the frames take one tap at a time
        click(upload.v(R.id.iv_id_card_photo_reverse))
        chooseInList(latestDialog(), 1)
        val shot = shadowOf(upload).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        val photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        // The camera answer carries a 64×48 bitmap in the "data" extra, which fills the back
        // frame.
        shadowOf(upload).receiveResult(shot.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        idle()
        assertTrue(back.drawable != null)
        click(upload.v(R.id.btn_upload_photo))
        waitUntil("uploaded") { dialogText() == "上传成功" }
        press()
        assertTrue(upload.isFinishing)
        for (side in listOf("front", "back")) {
            // Each side must be served at files/idc/<buyer id>-<side>.jpg, and a 200 response
            // shows both were uploaded.
            val file = URL(server.baseUrl() + "files/idc/${LocalData.getBuyer()!!.id}-$side.jpg").openConnection() as HttpURLConnection
            assertEquals(200, file.responseCode)
        }
    }
}
