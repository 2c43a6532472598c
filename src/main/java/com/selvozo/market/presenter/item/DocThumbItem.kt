/*
 * Shows one document thumbnail and stores the image's scaling on the view under a keyed tag. It
 * keeps the bound position but adds no click handling.
 */
package com.selvozo.market.presenter.item

import android.support.v7.widget.AppCompatImageView
import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.Image
import com.selvozo.market.kotlin.loadImage
import kale.adapter.item.AdapterItem

class DocThumbItem : AdapterItem<Image> {
    private lateinit var imageView: AppCompatImageView
    private var position = 0

    override fun getLayoutResId() = R.layout.item_doc_thumb

    override fun handleData(image: Image, position: Int) {
        this.position = position

        imageView.loadImage(image.img)
        // A keyed tag is used, so the key must be an id resource. Other code can read the scaling
        // from the view without this item.
        imageView.setTag(R.id.tag_img_scale, image.scaling)
    }

    override fun setViews() {
    }

    override fun bindViews(root: View?) {
        imageView = root as AppCompatImageView
    }

}
