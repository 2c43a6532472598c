/*
 * Lets a buyer choose an avatar from the album, the camera or a list of default images, preview
 * it, and submit it to mark the buyer verified. Album and camera picks pass through runtime
 * permission requests to PhotoCaptureHelper. Its result arrives via onActivityResult and goes to
 * clipAvatar, which opens ClipActivity and keeps the cropped path. A default pick is kept
 * separately, and the two fields `clippedPhoto` and `selectedPhoto` decide what uploadPhoto sends.
 * After an upload, submitAvatar marks the buyer verified, saves it locally, and closes the
 * activity with RESULT_OK.
 */
package com.selvozo.market.presenter.account.avatar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.positiveButton
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.kotlin.startActivityForResult
import com.selvozo.market.presenter.dialog.AvatarDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.fragment_upload_photo.*
import kotlinx.android.synthetic.main.fragment_upload_photo.view.*

import name.zeno.android.data.models.BaseData
import name.zeno.android.exception.ZException
import name.zeno.android.presenter.ZFragment
import name.zeno.android.presenter.activities.ClipActivity
import name.zeno.android.third.glide.GlideApp
import name.zeno.android.third.rxjava.ZObserver
import name.zeno.android.util.PhotoCaptureHelper
import name.zeno.android.util.ZAction

import org.jetbrains.anko.sdk25.coroutines.onClick

class UploadAvatarFragment : ZFragment(), UploadAvatarView {

    private val presenter = UploadAvatarPresenter(this)

    /**
     * Read once when the fragment is constructed. The `!!` throws if no buyer is stored locally,
     * so a buyer must already be saved before this fragment is created.
     */
    private val buyer = LocalData.getBuyer()!!

    private lateinit var fragmentView: View

    private var clippedPhoto: String? = null
    private var selectedPhoto: String? = null

    private fun clipAvatar(path: String) {
        startActivityForResult(ClipActivity::class,
                BaseData(path)
        ) { resultOK: Boolean, data: BaseData? ->
            if (!resultOK || data == null) return@startActivityForResult
            clippedPhoto = data.string
            GlideApp.with(this)
                    .load(clippedPhoto)
                    .circleCrop()
                    .into(iv_photo)
        }
    }

    /**
     * Shows the loading state and hides it on either error or completion. `onLoaded` runs for each
     * emitted buyer before onComplete hides the loading state.
     */
    private fun markVerified(onLoaded: (buyer: Buyer) -> Unit) {
        showLoading()
        BuyerLogic.markVerified().subscribe(object : ZObserver<Buyer>() {
            override fun onNext(value: Buyer) {
                onLoaded(value)
            }

            override fun handleError(e: ZException?) {
                showMessage(e!!.message)
                hideLoading()
            }

            override fun onComplete() {
                hideLoading()
            }
        })
    }

    private fun showAvatarPicker() {
        presenter.loadAvatarUrls { avatars ->
            val context = fragmentView.context

            val dialog = AvatarDialog(context)
            dialog.setOnClickAlbum {
                openAlbumWithPermission()
            }

            dialog.setOnClickCamera {
                openCameraWithPermission()
            }

            dialog.setOnClickDefault { image: String ->
                clippedPhoto = null
                selectedPhoto = image
                fragmentView.iv_photo.loadImage(image) {
                    error(R.drawable.img_holder)
                }
            }
            dialog.setDefaults(avatars)
            dialog.show()
        }
    }

    // A clipped photo takes precedence over a chosen default avatar; without either, only an existing photo is confirmed
    private fun uploadPhoto() {
        when {
            // Each upload calls submitAvatar only from its completion callback. If nothing was
            // chosen and the presenter reports no existing photo, pressing submit does nothing.
            clippedPhoto != null -> presenter.uploadAvatarFile(clippedPhoto!!) { submitAvatar() }
            selectedPhoto != null -> presenter.uploadAvatar(selectedPhoto!!) { submitAvatar() }
            presenter.hasPhoto -> submitAvatar()
        }
    }

    @SuppressLint("MissingPermission")
    private fun openAlbumWithPermission() {
        // The `activity!!` requires the fragment to be attached when the dialog option is tapped.
        val rxPermissions = RxPermissions(activity!!)
        rxPermissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    when {
                        // If permission is denied, a snackbar is shown whose action opens this
                        // app's system settings screen.
                        granted -> helper.getImageFromAlbum()
                        else -> snack("选择图片需要【存储空间】权限", "去设置") {
                            ZAction.appDetailSetting(this.context)
                        }
                    }
                }
    }

    @SuppressLint("MissingPermission")
    private fun openCameraWithPermission() {
        val rxPermissions = RxPermissions(activity!!)
        rxPermissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
                .subscribe { granted ->
                    when {
                        granted -> helper.getImageFromCamera("com.selvozo.market.fileprovider")
                        else -> snack("拍照需要【存储空间】和 【相机】权限", "去设置") {
                            ZAction.appDetailSetting(this.context)
                        }
                    }
                }
    }

    private fun submitAvatar() {
        // The flag is changed on the in-memory buyer before the request. It reaches LocalData only
        // in the success callback, so a failed request leaves the stored buyer unchanged.
        buyer.verify = 1
        markVerified {
            LocalData.saveBuyer(buyer)
            // The dialog is not cancelable, so the activity closes with RESULT_OK only after the
            // user presses the positive button.
            MaterialDialog.Builder(context!!).content(R.string.dialog_buyer_form_sucess)
                    .positiveButton(R.string.btn_ok) {
                        setActivityResult(Activity.RESULT_OK)
                        finish()
                    }.cancelable(false).show()
        }
    }

    /**
     * Created lazily on first use, which is the setListener call in initViews.
     */
    private val helper: PhotoCaptureHelper by lazy {
        PhotoCaptureHelper(this)
    }

    private fun initViews() {

        fragmentView.iv_photo.onClick {
            showAvatarPicker()
        }

        fragmentView.btn_submit.onClick {
            uploadPhoto()
        }

        fragmentView.iv_photo.onClick {
            showAvatarPicker()
        }

        // Routes every image the helper obtains, from album or camera, into the crop step.
        helper.setListener { path -> clipAvatar(path) }

        fragmentView.iv_photo.loadImage(buyer.photo) {
            circleCrop()
            placeholder(R.mipmap.ic_upload_avatar)
        }

        fragmentView.btn_submit.text = "确认"

        // A buyer with no photo gets the picker opened straight away instead of having to tap the
        // image.
        if (buyer.photo.isNullOrBlank()) {
            showAvatarPicker()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results reach the helper, so a cancelled album or camera request
        // produces no crop.
        if (resultCode == Activity.RESULT_OK)
            helper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must be assigned before initViews, which reads `fragmentView` throughout. Otherwise the
        // lateinit access would throw.
        fragmentView = inflater.inflate(R.layout.fragment_upload_photo, container, false)
        initViews()
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
