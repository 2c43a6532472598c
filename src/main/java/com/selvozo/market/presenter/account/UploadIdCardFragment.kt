/*
 * Lets a buyer supply photos of the front and back of an ID card and upload both. Tapping either
 * frame records which side was tapped, offers album or camera, requests the needed runtime
 * permissions and hands off to PhotoCaptureHelper. Its result comes back through onActivityResult
 * into the listener set in initViews, which zooms the image, saves it to the cache directory and
 * stores the path for that side. The upload button sends both files with the buyer id read from
 * LocalData through BuyerLogic, keeping a loading indicator up until the call errors or completes.
 */
package com.selvozo.market.presenter.account

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem
import com.selvozo.market.R
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_upload_idc.*
import name.zeno.android.exception.ZException
import name.zeno.android.presenter.ZFragment
import name.zeno.android.third.rxjava.ZObserver
import name.zeno.android.util.PhotoCaptureHelper
import name.zeno.android.util.ZAction
import name.zeno.android.util.ZBitmap
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

class UploadIdCardFragment : ZFragment() {
    /**
     * Keeps the inflated root so that onCreateView reuses it and initViews runs once per fragment
     * instance.
     */
    private var fragmentView: View? = null

    private var photoHelper: PhotoCaptureHelper? = null

    private var buyer: Buyer? = null
    /**
     * Cache-file paths of the saved photos; both must be set before upLoadPhoto sends anything.
     */
    private var frontPath: String? = null
    private var backPath: String? = null
    /**
     * Set in onClickPhoto before the picker opens and read when the photo returns, so the result
     * goes to the frame tapped last.
     */
    private var clickedViewId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoHelper = PhotoCaptureHelper(this)
        buyer = LocalData.getBuyer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded so the helper can detect its own album or camera
        // result and invoke the listener.
        photoHelper!!.onActivityResult(requestCode, resultCode, data)
    }

    private fun initViews(v: View) {
        ButterKnife.bind(this, v)
        // One listener serves both photo frames; any view id other than the front frame is treated as the
        // back side.
        photoHelper!!.setListener { url ->
            var bmp: Bitmap? = BitmapFactory.decodeFile(url)
            // The decoded file goes through ZBitmap.zoom, so both the preview and the saved copy
            // are the zoomed bitmap, not the original image.
            bmp = ZBitmap.zoom(bmp, 200)
            val path = PhotoCaptureHelper.getCachePath(context)
            val fileName = PhotoCaptureHelper.newFileName()
            ZBitmap.savePhotoToSDCard(bmp, path, fileName)
            // The new cache file, not the picked file, is what gets uploaded later.
            val photoUrl = path + fileName

            if (clickedViewId == R.id.iv_id_card_photo_positive) {
                this@UploadIdCardFragment.frontPath = photoUrl
                iv_idc_a.setImageBitmap(bmp)
            } else {
                this@UploadIdCardFragment.backPath = photoUrl
                iv_idc_b.setImageBitmap(bmp)
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun requestAlbumPermission() {
        // Album access needs only read-storage permission; on refusal a snackbar offers to open
        // the app's system settings instead.
        RxPermissions(activity!!).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { granted: Boolean ->
            if (granted) {
                photoHelper!!.getImageFromAlbum()
            } else {
                snack("选择图片需要【存储空间】权限", "去设置") {
                    ZAction.appDetailSetting(context)
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun requestCameraPermission() {
        // The camera path needs both permissions granted together; if either is refused, granted
        // is false and the settings snackbar is shown.
        RxPermissions(activity!!).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        ).subscribe { granted: Boolean ->
            if (granted) {
                photoHelper!!.getIdCardFromCamera()
            } else {
                snack("拍照需要【存储空间】和【相机】权限", "去设置") {
                    ZAction.appDetailSetting(context)
                }
            }
        }
    }

    @OnClick(R.id.iv_id_card_photo_positive, R.id.iv_id_card_photo_reverse)
    fun onClickPhoto(v: View) {
        clickedViewId = v.id
        val callback = MaterialSimpleListAdapter.Callback { dialog: MaterialDialog, index: Int, _: MaterialSimpleListItem ->
            if (index == 0) {
                requestAlbumPermission()
            } else {
                requestCameraPermission()
            }
            // The dialog is dismissed after the permission request starts, whichever option was
            // chosen.
            dialog.dismiss()
        }
        val adapter = MaterialSimpleListAdapter(callback)
        adapter.add(MaterialSimpleListItem.Builder(activity)
                .content("相册")
                .build())
        adapter.add(MaterialSimpleListItem.Builder(activity)
                .content("相机")
                .build())

        MaterialDialog.Builder(context!!)
                .adapter(adapter, null)
                .show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On later view creations the cached root is returned without re-inflating or rebinding,
        // so the chosen bitmaps stay in the frames.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_upload_idc, container, false)
            initViews(fragmentView!!)
        }
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @OnClick(R.id.btn_upload_photo)
    fun upLoadPhoto() {
        // If either side is missing, nothing is sent and the user is asked to choose images.
        if (frontPath != null && backPath != null) {
            val frontFile = File(frontPath!!)
            val backFile = File(backPath!!)
            val frontBody = RequestBody.create(MediaType.parse("image/*"), frontFile)
            val backBody = RequestBody.create(MediaType.parse("image/*"), backFile)
            val bodyBuilder = BodyBuilder()
            // The form body carries the buyer id and a field value of "idc"; the two images travel
            // as separate parts.
            val body = bodyBuilder.id(buyer!!.id)
                    .param("field", "idc")
                    .build()
            showLoading()
            BuyerLogic.instance.uploadIdCard(body, frontBody, backBody).subscribe(object : ZObserver<String>() {
                // On failure the loading indicator is hidden and the error message shown, leaving
                // the screen open for a retry.
                override fun handleError(e: ZException) {
                    super.handleError(e)
                    hideLoading()
                    showMessage(e.message)
                }

                // Only completion counts as success: it shows the success message and closes the
                // screen.
                override fun onComplete() {
                    hideLoading()
                    showMessageAndFinish("上传成功")
                }
            })

        } else {
            showMessage("请选择图片")
        }
    }

}
