/*
 * Contract for showing a single category and a list of categories, on top of the loading behaviour
 * of LoadDataView.
 */
package com.selvozo.market.presenter.home

import com.selvozo.market.data.models.Category
import name.zeno.android.presenter.LoadDataView

interface CateGoryView : LoadDataView {

    /**
     * 类别信息
     */
    fun showCategory(category: Category)

    /**
     * 类别列表
     */
    fun showCategories(categories: List<Category>)

}
