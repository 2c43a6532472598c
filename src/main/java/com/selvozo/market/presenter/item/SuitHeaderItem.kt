/*
 * Fills the suit detail header with the suit's photo, price, title, view count and rebate points,
 * and hands the rebate layout to setVisibilityIfVerified to set its visibility.
 */
package com.selvozo.market.presenter.item

import com.alibaba.fastjson.JSON
import com.selvozo.market.R
import com.selvozo.market.data.models.Suit
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.kotlin.setVisibilityIfVerified
import kotlinx.android.synthetic.main.header_suit_detail.view.*
import name.zeno.android.util.MathKt
import name.zeno.android.util.ZList

class SuitHeaderItem : BaseItem<Suit>() {
    override fun getLayoutResId() = R.layout.header_suit_detail

    override fun onDataBound() {
        val root = rootView
        var photo = data.photo
        setVisibilityIfVerified(rootView.layoutRebate)

        // prefer the first thumbnail over the main photo
        if (data.thumbnails != null) {
            // thumbnails holds a JSON array of strings; when ZList.first yields null, the main
            // photo is kept.
            ZList.first<String>(JSON.parseArray(data.thumbnails, String::class.java))?.let {
                photo = it
            }
        }
        root.iv_suit_photo.loadImage(photo)
        // fixCent is 2 here, while SuitItem passes 0 for the list price.
        root.tv_sale_price.text = MathKt.fixed(data.price, fixCent = 2, prefix = "￥")
        root.tv_suit_title.text = data.name
        root.tv_suit_views.text = "${data.hits} 人浏览过"
        root.tvProductRebate.text = "购买可获得 ${data.rebate} 积分"
    }
}
