/*
 * Shows one brand row. handleData loads the brand photo through GlideApp, with a placeholder for
 * loading and errors, and writes the brand name. setViews posts a ClickCateBrandEvent on the Otto
 * bus when the row is tapped. bindViews must run before both, since they read root.
 */
package com.selvozo.market.presenter.item

import android.view.View

import com.selvozo.market.R
import com.selvozo.market.data.QiniuUrl
import com.selvozo.market.data.models.CateBrand
import com.selvozo.market.presenter.otto.ClickCateBrandEvent

import kale.adapter.item.AdapterItem

import kotlinx.android.synthetic.main.item_catebrand.view.*

import name.zeno.android.third.glide.GlideApp
import name.zeno.android.third.otto.OttoHelper

import org.jetbrains.anko.sdk25.coroutines.onClick

class CateBrandItem : AdapterItem<CateBrand> {

    private lateinit var root: View
    /**
     * Kept so the click handler posts the most recently bound brand.
     */
    private lateinit var cateBrand: CateBrand

    override fun getLayoutResId(): Int {
        return R.layout.item_catebrand
    }

    override fun bindViews(view: View) {
        root = view
    }

    override fun handleData(cateBrand: CateBrand, position: Int) {
        this.cateBrand = cateBrand
        GlideApp.with(root.context)
                .load(QiniuUrl.create(cateBrand.photo.orEmpty()))
                .placeholder(R.mipmap.ic_holder_48_48)
                .error(R.mipmap.ic_holder_48_48)
                .into(root.iv_brand_photo)
        root.tv_brand_name.text = cateBrand.name
    }

    override fun setViews() {
        root.layout_content.onClick {
            // Tapping a brand with no name posts nothing.
            if (cateBrand.name != null) {
                OttoHelper.instance().post(ClickCateBrandEvent(cateBrand))
            }
        }
    }
}
