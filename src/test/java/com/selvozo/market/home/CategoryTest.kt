/*
 * Checks the category tab: the left list of top categories drives the right list, which holds
 * sub-categories and brands in one RecyclerView, told apart by view id. Tapping a sub-category
 * launches the product list. Tapping a brand is only checked through the filter carried by the
 * started intent, and the list is then launched by hand from that same filter.
 */
package com.selvozo.market.home

import android.support.v7.widget.RecyclerView
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.models.ProductFilter
import com.selvozo.market.presenter.product.ProductListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The category tab: top categories, their sub-categories and brands, each opening its products. */
class CategoryTest : AppTest() {

    @Test
    fun categoriesShowSubCategoriesAndBrands_whichListTheirProducts() {
        val main = home()
        click(main.findViewById(R.id.bottom_label_classify))
        val cates = main.findViewById<RecyclerView>(R.id.recycler_category)
        val subs = main.findViewById<RecyclerView>(R.id.recycler_sub_category)
        // Sub-categories arrive after the categories. Three sub-category rows show that the first
        // category's data has been bound.
        waitUntil("categories") { texts(subs, R.id.tv_sub_category).size == 3 }
        assertEquals(listOf("瓷砖", "卫浴", "灯具"), texts(cates, R.id.tv_category))
        assertEquals(listOf("抛光砖", "仿古砖", "木纹砖"), texts(subs, R.id.tv_sub_category))
        // Brand rows share the sub-category list. texts skips rows that lack the requested view
        // id, so this yields only the brands.
        assertEquals(listOf("岩石陶瓷", "青山瓷业"), texts(subs, R.id.tv_brand_name))

        // a sub-category lists its products
        click(rowWith(subs, R.id.tv_sub_category, "抛光砖"))
        val list = follow(ProductListActivity::class.java).get()
        val rv = list.findViewById<RecyclerView>(R.id.rcv_product)
        waitUntil("products of 抛光砖") { names(rv).size == 2 }

        // another category, then one of its brands
        click(row(cates, 1).findViewById(R.id.layout_category))
        waitUntil("卫浴") { texts(subs, R.id.tv_sub_category) == listOf("马桶", "浴室柜", "花洒") }
        click(rowWith(subs, R.id.tv_brand_name, "洁雅卫浴").findViewById(R.id.layout_content))
        // started only reads the recorded intent and does not launch anything. The parcelled
        // filter carries parentID 2 for the second category and brandID 3 for the brand tapped.
        val filter = started(ProductListActivity::class.java).getParcelableExtra<ProductFilter>("intent_data")!!
        assertEquals(2L, filter.parentID)
        assertEquals(3L, filter.brandID)
        // Because the brand tap was not followed, the list is built from createIntent with the
        // same filter to check what it shows.
        val brandList = launch(ProductListActivity::class.java, ProductListActivity.createIntent(app, filter)).get()
        val brv = brandList.findViewById<RecyclerView>(R.id.rcv_product)
        waitUntil("products of 洁雅卫浴") { names(brv).size == 2 }
        assertTrue(names(brv).any { it.contains("马桶") })
    }
}
