/*
 * Header row that reports a click on its Category to an optional listener; handleData only stores
 * the category and draws nothing.
 */
package com.selvozo.market.presenter.item

import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.Category
import kale.adapter.item.AdapterItem
import name.zeno.android.listener.Action1
import org.jetbrains.anko.sdk25.coroutines.onClick

class CategoryHeaderItem : AdapterItem<Category> {

    private var category: Category? = null
    private lateinit var root: View

    override fun getLayoutResId() = R.layout.item_category_header

    override fun setViews() {
        root.onClick {
            // The category stays null until the first handleData, so a click before then is
            // ignored.
            if (category != null) {
                clickListener?.call(category)
            }
        }
    }

    override fun handleData(category: Category, position: Int) {
        this.category = category
    }

    override fun bindViews(root: View) {
        this.root = root
    }

    /**
     * When this is null, clicks are dropped.
     */
    var clickListener: Action1<Category>? = null
}
