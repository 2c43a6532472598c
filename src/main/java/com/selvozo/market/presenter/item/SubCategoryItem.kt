/*
 * Renders one Category as a list row with its name and photo, and passes taps on the row to the
 * click callback along with the bound category.
 */
package com.selvozo.market.presenter.item

import com.selvozo.market.R
import com.selvozo.market.data.models.Category
import com.selvozo.market.kotlin.loadImage
import kotlinx.android.synthetic.main.item_sub_category.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class SubCategoryItem(val click: (Category) -> Unit) : BaseItem<Category>() {
    override fun getLayoutResId() = R.layout.item_sub_category

    override fun setViews() {
        // The lambda reads data when the tap happens, so it reports the category bound at that
        // moment.
        rootView.onClick { click.invoke(data) }
    }

    override fun onDataBound() {
        rootView.tv_sub_category.text = data.name
        rootView.iv_category_photo.loadImage(data.photo) {
            placeholder(R.mipmap.ic_holder_48_48)
            error(R.mipmap.ic_holder_48_48)
        }
    }
}
