/*
 * Draws one category cell with its name and icon, and reports taps to a listener. handleData
 * copies the category's selected flag onto the text, the layout and the icon, so each view can
 * show its selected look. The single click handler from setViews reads whichever category was
 * bound last. It calls the listener only when that category is not already selected.
 */
package com.selvozo.market.presenter.item

import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.QiniuUrl
import com.selvozo.market.data.models.Category
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.item_category.view.*
import name.zeno.android.listener.Action1
import name.zeno.android.third.glide.GlideApp
import org.jetbrains.anko.sdk25.coroutines.onClick

class CategoryItem : AdapterItem<Category> {

    private lateinit var category: Category
    private lateinit var root: View

    override fun getLayoutResId() = R.layout.item_category

    override fun bindViews(view: View) {
        root = view
    }

    override fun setViews() {
        root.layout_category.onClick {
            // Tapping the cell that is already selected does nothing, so the listener only hears
            // about a change of selection.
            if (!category.isSelected) {
                clickListener?.call(category)
            }
        }
    }

    override fun handleData(category: Category, position: Int) {
        this.category = category

        root.tv_category.text = category.name
        // The flag is written as true or false on every bind, so a reused cell drops any selected
        // look left over from an earlier category.
        val isSelected = category.isSelected
        root.tv_category.isSelected = isSelected
        root.layout_category.isSelected = isSelected
        root.iv_category_icon.isSelected = isSelected
        // The same holder image is shown while the icon loads and if loading fails.
        GlideApp.with(root.iv_category_icon.context)
                .load(QiniuUrl.create(category.photo.orEmpty()))
                .placeholder(R.drawable.img_holder)
                .error(R.drawable.img_holder)
                .into(root.iv_category_icon)
    }

    var clickListener: Action1<Category>? = null
}
