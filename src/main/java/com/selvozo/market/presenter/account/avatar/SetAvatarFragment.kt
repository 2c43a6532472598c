/*
 * Lets the buyer choose an avatar. As soon as the view is created, a dialog offers the album, the
 * camera or one of the default avatars loaded by SetAvatarPresenter. Album and camera first ask
 * for runtime permissions. PhotoCaptureHelper's result then flows through onActivityResult into
 * clipAvatar, and the cropped file is uploaded. A chosen default URL is saved directly. Cancelled
 * results, failed crops and closed dialogs all call finish.
 */
package com.selvozo.market.presenter.account.avatar

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.startActivityForResult
import com.selvozo.market.positiveAction
import com.selvozo.market.presenter.dialog.AvatarDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import name.zeno.android.data.models.BaseData
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.ZFragment
import name.zeno.android.presenter.activities.ClipActivity
import name.zeno.android.util.PhotoCaptureHelper
import name.zeno.android.util.ZAction
import name.zeno.android.widget.CircleImageView
import org.jetbrains.anko.sdk25.coroutines.onClick

class SetAvatarFragment : ZFragment(), SetAvatarView {
    /**
     * Created with the fragment, so the presenter shares this instance's lifetime and reports back
     * through the SetAvatarView methods.
     */
    private val presenter = SetAvatarPresenter(this)

    private var buyer: Buyer? = null        //买家信息

    private var rootView: View? = null
    private var cropPath: String? = null    //图片剪切路径,用于上传到服务器
    private var photoUrl: String? = null    //网络图片URL

    //图片获取帮助类
    private val helper: PhotoCaptureHelper by lazy { PhotoCaptureHelper(this) }

    /**
     * However this dialog closes, including after jumping to the app's settings page, the screen
     * finishes.
     */
    private fun showSettingDialog(message: String) {
        MaterialDialog.Builder(context!!).content(message).negativeText(R.string.btn_cancel)
                .positiveAction("去设置") { ZAction.appDetailSetting(context) }
                .dismissListener(DialogInterface.OnDismissListener { finish() }).show()
    }

    /**
     * 剪切图片成头像
     */
    private fun clipAvatar(path: String) {
        // ClipActivity gets the source path and returns the cropped file's path in data.string; a
        // cancelled or empty result finishes the screen instead of uploading.
        startActivityForResult(ClipActivity::class, BaseData(path)) { result: Boolean, data: BaseData? ->
            if (result && data != null) {
                cropPath = data.string
                // The screen closes only after a successful upload; on failure the presenter shows
                // the error and the screen stays open.
                presenter.uploadPhoto(cropPath!!, Action0 { finish() })
            } else {
                finish()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestAlbumPermission() {
        RxPermissions(activity!!)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        helper.getImageFromAlbum()
                    } else {
                        showSettingDialog("选择图片需要【存储空间】权限")
                    }
                }
    }

    @SuppressLint("MissingPermission")
    private fun requestCameraPermission() {
        // The single emitted boolean is true only when both storage and camera are granted, so
        // denying either one leads to the settings dialog.
        RxPermissions(activity!!)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        helper.getImageFromCamera("com.selvozo.market.fileprovider")
                    } else {
                        showSettingDialog("拍照需要【存储空间】和 【相机】权限")
                    }
                }
    }

    /**
     * 初始化按钮事件
     */
    private fun initClickListeners() {
        // view!! relies on running between onViewCreated and onDestroyView, which holds because
        // onViewCreated is the only caller.
        view!!.findViewById<CircleImageView>(R.id.iv_photo).onClick { showAvatarDialog() }
        view!!.findViewById<Button>(R.id.btn_submit).onClick { submitAvatar() }
    }

    /**
     * 选择头像对话框
     */
    fun showAvatarDialog() {
        // The dialog is built only once defaults are available; if fetching fails, the presenter
        // toasts and finishes, so no dialog appears.
        presenter.loadDefaultAvatars(Action1 { defaultAvatars ->
            val avatarDialog = AvatarDialog(context!!)
            avatarDialog.setOnClickAlbum(Action0 { requestAlbumPermission() })
            avatarDialog.setOnClickCamera(Action0 { requestCameraPermission() })
            avatarDialog.setOnClickDefault(Action1<String> { url ->
                presenter.updatePhotoUrl(url, Action0 { finish() })
            })
            avatarDialog.setDefaults(defaultAvatars)
            // Dismissing without a choice closes the whole screen.
            avatarDialog.setOnDismissListener(DialogInterface.OnDismissListener { finish() })
            avatarDialog.show()
        })
    }

    /**
     * 提交头像，根据用户选择的头像进行上传图片或者更新图片地址操作
     */
    fun submitAvatar() {
        // A cropped file wins over a URL; with neither, the screen closes only if the buyer
        // already has a photo, otherwise the tap does nothing.
        if (cropPath != null) {
            presenter.uploadPhoto(cropPath!!, Action0 { finish() })
        } else if (photoUrl != null) {
            presenter.updatePhotoUrl(photoUrl!!, Action0 { finish() })
        } else if (presenter.hasPhoto()) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, such as backing out of the album or camera, ends the screen; OK
        // results go to the helper, whose listener was set in onCreateView.
        if (resultCode == Activity.RESULT_OK) {
            helper.onActivityResult(requestCode, resultCode, data)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        buyer = LocalData.instance.buyer
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        showAvatarDialog()
        // Registered before any capture can return, so each image path from the album or camera
        // goes straight to cropping.
        helper.setListener(Action1<String> { path -> clipAvatar(path) })
        rootView = inflater.inflate(R.layout.fragment_upload_photo, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initClickListeners()
    }
}
