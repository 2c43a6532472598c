/*
 * Renders one Suit as a list card showing its photo, name, price, parent suit name, view count and
 * product count, and passes taps to the click callback with the bound suit.
 */
package com.selvozo.market.presenter.item

import com.selvozo.market.R
import com.selvozo.market.data.models.Suit
import com.selvozo.market.kotlin.loadImage
import kotlinx.android.synthetic.main.item_suit.view.*
import name.zeno.android.util.MathKt
import org.jetbrains.anko.sdk25.coroutines.onClick

class SuitItem(private val click: (Suit) -> Unit) : BaseItem<Suit>() {
    override fun getLayoutResId() = R.layout.item_suit

    override fun setViews() {
        rootView.onClick { click.invoke(data) }
    }

    override fun onDataBound() {
        val root = rootView;
        root.iv_suit_photo.loadImage(data.photo) {
            placeholder(R.color.md_grey100)
            error(R.color.md_grey100)
        }
        root.tv_title.text = data.name
        root.tv_suit_price.text = MathKt.fixed(data.price, 0, "￥")
        root.tvCateHits.text = "${data.superSuitName} · ${data.hits} 人浏览过"
        // A null products list counts as zero, so the text reads 共 0 件商品 instead of failing.
        root.tvSuitCount.text = "共 ${data.products?.size ?: 0} 件商品"
    }
}
