/*
 * Shows one product as a list row. setViews runs once to cache three format strings from resources
 * and attach the click and long-click handlers. onDataBound then fills in the name, price, rebate,
 * sale status and photo from the current data. The format fields are lateinit, so setViews must
 * run before onDataBound. A click opens the product screen and passes it this row's photo view; a
 * long click hands this item to the optional listener.
 */
package com.selvozo.market.presenter.item

import android.app.Activity
import android.support.v7.widget.AppCompatTextView
import android.widget.ImageView
import android.widget.TextView
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.invisible
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.kotlin.setVisibilityIfVerified
import com.selvozo.market.kotlin.show
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.render.ProductRender
import name.zeno.android.util.ZString
import name.zeno.android.widget.ZTextView
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onLongClick

class ProductItem(private var listener: ((ProductItem) -> Unit)? = null) : BaseItem<Product>() {

    private lateinit var yuanSimpleFormat: String
    private lateinit var yuanWithPrefixFormat: String
    private lateinit var rebateFormat: String

    /**
     * Read-only alias that returns the base item's current data on each access.
     */
    val product: Product
        get() = data

    override fun getLayoutResId(): Int {
        return R.layout.item_product_line
    }

    override fun setViews() {
        val res = rootView.resources
        yuanSimpleFormat = res.getString(R.string.yuan_simple_with_prefix)
        yuanWithPrefixFormat = res.getString(R.string.yuan_with_prefix)
        rebateFormat = res.getString(R.string.cart_rebate)
        rootView.onClick {
            // The row's context must be an Activity here, because the cast throws if it is not.
            val activity = rootView.context as Activity
            SelvozoNav.navToProduct(activity, data, rootView.findViewById<ImageView>(R.id.iv_product_photo))
        }
        // The long click is only consumed when a listener is set
        rootView.onLongClick(returnValue = listener != null) {
            listener?.invoke(this@ProductItem)
        }
    }

    override fun onDataBound() {
        val view = rootView
        view.findViewById<AppCompatTextView>(R.id.tv_product_name).text = ProductRender.buildTitle(data, true)

        val price = data.payPrice
        val rebate = data.rebate

        // Prices strictly above 100 use the simple format; 100 or less use the prefixed format.
        // For example, 150 gets yuanSimpleFormat and 100 gets yuanWithPrefixFormat.
        view.findViewById<TextView>(R.id.tv_sale_price).text =
                              if (price > 100) String.format(yuanSimpleFormat, price) else String.format(yuanWithPrefixFormat, price)
        // Called after the price text is assigned, so it acts on the formatted string.
        ZString.resizePreText(view.findViewById<TextView>(R.id.tv_sale_price), 1, 0.7f)

        // 返利
        view.findViewById<ZTextView>(R.id.tv_rebate).text = String.format(rebateFormat, rebate)
        // Visibility is decided after the rebate text is set, so a hidden rebate still carries
        // current text.
        setVisibilityIfVerified(view.findViewById<ZTextView>(R.id.tv_rebate))


        // Off-sale takes precedence over sold out: isSale 0 with reserves 0 shows the off-sale
        // string. The label is hidden only for on-sale items with reserves above zero.
        if (data.isSale != 1) {
            view.findViewById<TextView>(R.id.tv_off_sale).show()
            view.findViewById<TextView>(R.id.tv_off_sale).setText(R.string.product_off_sale)
        } else if (data.reserves <= 0) {
            view.findViewById<TextView>(R.id.tv_off_sale).show()
            view.findViewById<TextView>(R.id.tv_off_sale).text = "已售罄"
        } else {
            view.findViewById<TextView>(R.id.tv_off_sale).invisible()
        }

        view.findViewById<ImageView>(R.id.iv_product_photo).loadImage(data.photo)
    }
}
