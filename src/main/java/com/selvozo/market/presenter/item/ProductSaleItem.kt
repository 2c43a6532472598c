/*
 * Shows one flash-sale entry as a list row. setViews strikes through the original price and routes
 * row, like and buy taps to the three constructor callbacks. onDataBound fills in the product
 * details, sales progress and both prices, then sets the buy button from the current time. The
 * like button disables itself when tapped and is re-enabled only on the next bind, so repeated
 * taps between binds reach onLike once.
 */
package com.selvozo.market.presenter.item

import android.text.format.DateUtils
import com.selvozo.market.R
import com.selvozo.market.data.models.ProductSale
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.kotlin.strikeThrough
import kotlinx.android.synthetic.main.item_count_limit_product.view.*
import name.zeno.android.util.ZDate
import name.zeno.android.util.ZString
import name.zeno.android.util.fixed
import org.jetbrains.anko.sdk25.coroutines.onClick

class ProductSaleItem(
    private val onClick: ((ProductSale) -> Unit),
    private val onLike: ((ProductSale) -> Unit),
    private val onBuy: ((ProductSale) -> Unit)
) : BaseItem<ProductSale>() {

    override fun getLayoutResId(): Int {
        return R.layout.item_count_limit_product
    }

    override fun setViews() {
        val view = rootView
        view.tvSalePrice.strikeThrough()  // 设置划线
        view.onClick {
            onClick(data)
        }
        view.tvLike.onClick {
            view.tvLike.isEnabled = false
            onLike(data)
        }
        view.btnSubmit.onClick {
            onBuy(data)
        }
    }

    override fun onDataBound() {
        val view = rootView

        // 设置相关商品的数据
        view.ivProductPhoto.loadImage(data.product.photo)
        view.tvProductName.text = data.product.name
        view.tvLike.text = data.product.praises.toString()
        view.tvLike.isEnabled = true
        // Float division, e.g. 30 sales of 120 gives 0.25; a limit of 0 yields infinity or NaN
        // instead of throwing.
        view.tvCountStatus.process = data.sales.toFloat() / data.qualityLimit
        view.tvCountStatus.text = "${data.sales}/${data.qualityLimit}"
        view.tvDiscountPrice.text = fixed(data.totalFee, 1, "￥")
        view.tvSalePrice.text = fixed(data.product.marketPrice, 1, "￥")
        ZString.resizePreText(view.tvDiscountPrice, 1, 0.7f)
        ZString.resizePreText(view.tvSalePrice, 1, 0.7f)
        // Read once so every branch below compares against the same instant.
        val now = ZDate.nowLong()

        // 判断是否开始抢购
        if (now < data.buyDate) {
            // 抢购没有开始
            view.btnSubmit.isEnabled = false
            view.btnSubmit.text = "未开始"
            // Masks the unknown sale price by copying the original price text and turning each
            // digit into '?', e.g. "￥128.0" becomes "￥???.?".
            view.tvDiscountPrice.text = view.tvSalePrice.text.replace("[0-9]".toRegex(), "?")
        } else if (now > data.buyDate.plus(DateUtils.DAY_IN_MILLIS)) {
            // 抢购已结束
            view.btnSubmit.isEnabled = false
            // Reached when now passes buyDate by more than DAY_IN_MILLIS (86,400,000 ms); at
            // exactly one day the sale still counts as open.
            view.btnSubmit.text = "已结束"
        } else if (data.sales < data.qualityLimit) {
            // 可以继续抢购
            view.btnSubmit.isEnabled = true
            view.btnSubmit.text = "立即抢购"
        } else {
            // 抢完了
            view.btnSubmit.isEnabled = false
            // Covers sales equal to or above qualityLimit inside the open window.
            view.btnSubmit.text = "已抢完"
        }
    }
}
