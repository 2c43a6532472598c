/*
 * Lists one designer: a click anywhere on the row passes the bound designer to the callback, and
 * each bind fills the photo, name, constellation, abstract and order count.
 */
package com.selvozo.market.presenter.item

import com.selvozo.market.R
import com.selvozo.market.data.models.Designer
import com.selvozo.market.kotlin.loadImage
import kotlinx.android.synthetic.main.item_designer.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class DesignerItem(val onClick: (Designer) -> Unit) : BaseItem<Designer>() {
    override fun getLayoutResId() = R.layout.item_designer

    override fun setViews() {
        // `data` is read when the click happens, so a recycled row reports the designer bound most
        // recently.
        rootView.onClick { onClick(data) }
    }

    override fun onDataBound() {
        rootView.run {
            // The trailing block applies a circle crop to the photo.
            ivDesignerPhoto.loadImage(data.photo) { circleCrop() }
            tvDesignerName.text = data.name
            tvDesignerConstellation.text = data.constellation
            tvDesignerDesc.text = data.abstract
            // Shows `orderTotal` inside a fixed Chinese label.
            tvOrderCount.text = "已服务 ${data.orderTotal} 人"
        }
    }
}
