/*
 * Shows one home-page category as an image and a name, and passes the bound category to onClick
 * when the row is tapped. The whole row is the click target and reads data at tap time, so a
 * reused row reports the category bound last.
 */
package com.selvozo.market.presenter.item

import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.Category
import com.selvozo.market.kotlin.loadImage
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.item_home_cate.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 首页分类项
 */
class HomeCateItem(val onClick: (Category) -> Unit) : AdapterItem<Category> {
    private lateinit var data: Category
    override fun handleData(category: Category, position: Int) {
        bindData(category, position)
    }

    private lateinit var rootView: View

    override fun bindViews(root: View) {
        rootView = root
    }

    fun bindData(category: Category, position: Int) {
        data = category
        // Falls back to the placeholder drawable when the image fails to load.
        rootView.ivPhoto.loadImage(category.photo) { error(R.drawable.img_holder) }
        rootView.tvName.text = category.name
    }

    override fun getLayoutResId(): Int = R.layout.item_home_cate

    override fun setViews() {
        rootView.onClick {
            onClick(data)
        }
    }
}
