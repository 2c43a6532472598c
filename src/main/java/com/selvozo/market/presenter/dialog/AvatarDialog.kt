/*
 * A bottom sheet that lets the user pick a new avatar from the camera, the album or a grid of
 * default images. The init block inflates the layout, binds the views and builds a four-column
 * grid over a list that setDefaults refills. Tapping camera, album or a grid image runs the
 * registered callback, clears dismissEnabled and then dismisses. A listener passed to
 * setOnDismissListener is wrapped so it runs only when the sheet closes without a choice, such as
 * through the cancel button.
 */
package com.selvozo.market.presenter.dialog

import android.content.Context
import android.content.DialogInterface
import android.databinding.ObservableArrayList
import android.support.annotation.StyleRes
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvozo.market.R
import com.selvozo.market.kotlin.hide
import com.selvozo.market.kotlin.show
import com.selvozo.market.presenter.item.AvatarItem

import kale.adapter.CommonRcvAdapter
import kale.adapter.item.AdapterItem

import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.widget.ZTextView

class AvatarDialog(context: Context, @StyleRes style: Int = R.style.AvatarDialog): BottomSheetDialog(context, style) {

    /**
     * Assigned by ButterKnife.bind in init; reading any of these before that call throws.
     */
    @BindView(R.id.btn_cancel) lateinit var btnCancel: AppCompatButton
    @BindView(R.id.tv_camera) lateinit var tvCamera: ZTextView
    @BindView(R.id.layout_options) lateinit var layoutOptions: LinearLayout
    @BindView(R.id.tv_default) lateinit var tvDefault: ZTextView
    @BindView(R.id.tv_album) lateinit var tvAlbum: ZTextView
    @BindView(R.id.rcv_avatar) lateinit var rcvAvatar: RecyclerView


    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null
    private var defaults: MutableList<String>? = null
    private var adapter: CommonRcvAdapter<String>? = null

    // Cleared once an option was chosen, so the outer dismiss listener is not notified
    private var dismissEnabled = true
    /**
     * Shared by every AvatarItem the adapter creates, so each grid cell reports the tapped image
     * string through this one callback.
     */
    private var onDefaultSelected: Action1<String?>? = null

    init {
        setContentView(R.layout.dialog_avatar)
        // Must run after setContentView so the ids resolve, and before rcvAvatar is touched below.
        ButterKnife.bind(this, this)

        // Reads onClickDefault when a cell is tapped rather than now, so a callback set later
        // through setOnClickDefault still takes effect.
        onDefaultSelected = Action1 { s ->
            if (onClickDefault != null) onClickDefault?.call(s)
            dismissEnabled = false
            dismiss()
        }

        // The container that the support library's BottomSheetDialog wraps its content in; the
        // behavior stays null if it is not found.
        val design = findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (design != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(design)
        }


        // The adapter gets this same instance, and setDefaults changes its contents in place
        // rather than replacing it.
        defaults = ObservableArrayList<String>()

        adapter = object: CommonRcvAdapter<String>(defaults) {
            override fun createItem(`object`: Any): AdapterItem<*> {
                return AvatarItem().apply {
                    listener = onDefaultSelected
                }
            }
        }

        // Four columns, so ten default images fill rows of 4, 4 and 2.
        rcvAvatar.layoutManager = GridLayoutManager(this.context, 4)
        rcvAvatar.adapter = adapter
    }

    /**
     * Clears and then copies, so an empty list leaves the grid empty.
     */
    fun setDefaults(defaults: List<String>) {
        this.defaults?.clear()
        this.defaults?.addAll(defaults)
    }

    private var onClickCamera: Action0? = null

    fun setOnClickCamera(onClickCamera: Action0) {
        this.onClickCamera = onClickCamera
    }

    private var onClickDefault: Action1<String>? = null

    fun setOnClickDefault(onClickDefault: Action1<String>) {
        this.onClickDefault = onClickDefault
    }

    private var onClickAlbum: Action0? = null

    fun setOnClickAlbum(onClickAlbum: Action0) {
        this.onClickAlbum = onClickAlbum
    }




    @OnClick(R.id.btn_cancel)
    internal fun onClickCancel() {
        dismiss()
    }


    @OnClick(R.id.tv_default)
    internal fun onClickDefault() {
        // Swaps the option list for the image grid inside the same sheet; the sheet stays open.
        layoutOptions.hide()
        rcvAvatar.show()
    }

    @OnClick(R.id.tv_camera)
    internal fun clickCamera() {
        if (onClickCamera != null) onClickCamera?.call()
        // The flag is cleared before dismiss so the wrapped dismiss listener sees false and skips
        // the outer listener.
        dismissEnabled = false
        dismiss()
    }

    @OnClick(R.id.tv_album)
    internal fun clickAlbum() {
        if (onClickAlbum != null) onClickAlbum?.call()
        dismissEnabled = false
        dismiss()
    }


    /**
     * The flag is read when the sheet closes, not when the listener is set, so a choice made after
     * registration still suppresses it.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        if (listener == null) super.setOnDismissListener(null)
        else super.setOnDismissListener(DialogInterface.OnDismissListener {
            _ -> if(dismissEnabled) listener.onDismiss(this@AvatarDialog)
        })
    }


}
