/*
 * Shows a list of top-level categories and, for the selected one, a grid of its subcategories
 * followed by a brand section. CategoryPresenter loads the data and calls back through
 * CateGoryView. Every tap (parent header, subcategory, brand event or search result) becomes a
 * ProductFilter passed to SelvozoNav.navToProductList. initAdapters must run before any
 * showCategory or showCategories call, because those use the lateinit adapters.
 */
package com.selvozo.market.presenter.home

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selvozo.market.R
import com.selvozo.market.data.models.CateBrand
import com.selvozo.market.data.models.CateBrandHeader
import com.selvozo.market.data.models.Category
import com.selvozo.market.data.models.ProductFilter
import com.selvozo.market.kotlin.hide
import com.selvozo.market.kotlin.setVisible
import com.selvozo.market.presenter.adapter.ExtCommonRcvAdapter
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.intentdata.SearchData
import com.selvozo.market.presenter.item.CateBrandHeaderItem
import com.selvozo.market.presenter.item.CateBrandItem
import com.selvozo.market.presenter.item.CategoryHeaderItem
import com.selvozo.market.presenter.item.CategoryItem
import com.selvozo.market.presenter.item.SubCategoryItem
import com.selvozo.market.presenter.otto.ClickCateBrandEvent
import com.selvozo.market.presenter.product.SearchActivity
import com.squareup.otto.Subscribe

import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem

import kotlinx.android.synthetic.main.fragment_category.*

import name.zeno.android.listener.Action1
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZList

import org.jetbrains.anko.sdk25.coroutines.onClick

class CategoryFragment : ZFragment(), CateGoryView {

    /**
     * Built with this fragment as its view. It holds the loaded list and the pending detail
     * request.
     */
    private val presenter = CategoryPresenter(this)

    private lateinit var headerItem: CategoryHeaderItem
    private lateinit var categoryAdapter: CommonRcvAdapter<Category>
    private lateinit var categoryListener: Action1<Category>
    /**
     * Mixed rows: Category children, one CateBrandHeader marker, then CateBrand entries.
     * createItem picks the row type by runtime class.
     */
    private lateinit var subCategoryAdapter: CommonRcvAdapter<Any>
    private lateinit var subWrapper: LoadAdapterWrapper

    private fun initAdapters() {
        categoryListener = Action1<Category> {
            selectCategory(it)
        }
        recycler_category.layoutManager = LinearLayoutManager(context)
        val gridManager = GridLayoutManager(context, 3)
        gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The brand header row spans all 3 columns, and every other row takes one cell.
                // subCategoryAdapter is read lazily here, so assigning it below is fine because
                // the lookup only runs at layout time.
                return if (ZList.get(subCategoryAdapter.data, position) is CateBrandHeader) {
                    gridManager.spanCount
                } else {
                    1
                }
            }
        }
        subCategoryAdapter = object : ExtCommonRcvAdapter<Any>(null) {
            private val click: (Category) -> Unit = {
                openProductsByCategory(it)
            }

            // Anything that is neither a Category nor a CateBrand gets the header item, meaning
            // the CateBrandHeader marker added in showCategory.
            override fun createItem(type: Any): AdapterItem<*> {
                return if (type is Category) {
                    SubCategoryItem(click)
                } else if (type is CateBrand) {
                    CateBrandItem()
                } else {
                    CateBrandHeaderItem()
                }
            }
        }
        // sub category adapter wrapper with header
        subWrapper = LoadAdapterWrapper.Builder(context)
                .recycler(recycler_sub_category)
                .layoutManager(gridManager)
                .adapter(subCategoryAdapter)
                .build().apply {
                    none()
                }
        // category header
        headerItem = CategoryHeaderItem().apply {
            // Inflated against the recycler for layout params but not attached, because the
            // wrapper adds it as its header. showCategory fills its data later.
            val view = LayoutInflater.from(context).inflate(layoutResId, recycler_sub_category, false)
            bindViews(view)
            setViews()
            subWrapper.setHeaderView(view)
            // A header tap opens products for the whole parent category through parentID.
            clickListener = Action1<Category> { openProductsByParent(it) }
        }
        // category adapter
        categoryAdapter = object : CommonRcvAdapter<Category>(null) {
            override fun createItem(type: Any): AdapterItem<*> {
                return CategoryItem().apply {
                    // All category rows share one listener, so every tap goes through
                    // selectCategory.
                    clickListener = categoryListener
                }
            }
        }
        recycler_category.adapter = categoryAdapter
    }

    private fun openProductsByParent(category: Category) {
        val filter = ProductFilter().apply {
            parentID = category.id
            name = category.name
        }
        SelvozoNav.navToProductList(this@CategoryFragment, filter)
    }

    private fun openSearchActivity() {
        startActivityForResult(SearchActivity::class.java, SearchData("product", "搜索产品")) { ok, intent ->
            if (ok && null != intent) {
                val keyword = intent.getStringExtra("keyword")
                val filter = ProductFilter().apply {
                    this.keyword = keyword
                }
                SelvozoNav.navToProductList(this@CategoryFragment, filter)
            }
        }
    }

    private fun selectCategory(category: Category) {
        presenter.selectCategory(category)
        // The presenter moves the isSelected flags, and the full refresh redraws the highlight on
        // the old and new rows.
        categoryAdapter.notifyDataSetChanged()
    }

    private fun openProductsByCategory(category: Category) {
        val filter = ProductFilter().apply {
            // A subcategory filters by a one-element cateIds list rather than parentID. This
            // throws if the id is null.
            cateIds = arrayListOf(category.id!!)
            name = category.name
        }
        SelvozoNav.navToProductList(this@CategoryFragment, filter)
    }

    //************ view ************

    override fun showCategory(category: Category) {
        // -1 is used because the header is not a row of the adapter.
        headerItem.handleData(category, -1)
        // Children come first. The marker and the brands are added only when brands exist, so no
        // empty brand section appears. Example: 4 children and 2 brands give 7 rows, with the
        // header at index 4 spanning 3 columns.
        var items = arrayListOf<Any>()
        if (null != category.children) {
            items.addAll(category.children!!)
        }
        if (null != category.cateBrands && category.cateBrands!!.isNotEmpty()) {
            items.add(CateBrandHeader())
            items.addAll(category.cateBrands!!)
        }
        // This can run twice for one selection: first from selectCategory with children still null
        // (empty grid), then again after the details arrive.
        subCategoryAdapter.setData(items)
        subCategoryAdapter.notifyDataSetChanged()
        subWrapper.none()
    }

    override fun showCategories(categoryList: List<Category>) {
        categoryAdapter.data = categoryList
        categoryAdapter.notifyDataSetChanged()

        // The retry layout is shown only for an empty list, which the presenter's error path
        // produces on purpose.
        layout_retry.setVisible(ZList.isEmpty(categoryList))
    }

    override fun hideLoading() {
        progressbar.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    /**
     * Otto bus subscriber for brand taps. It filters by parent category and brand id together.
     */
    @Subscribe
    fun onEvent(event: ClickCateBrandEvent) {
        val filter = ProductFilter()
        filter.parentID = event.value.parentId
        filter.name = event.value.name
        filter.brandID = event.value.id
        SelvozoNav.navToProductList(this@CategoryFragment, filter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapters()
        layout_search.onClick {
            openSearchActivity()
        }
        btn_retry.onClick {
            // The retry layout is hidden before the reload. showCategories shows it again if the
            // list is still empty.
            presenter.loadCategories()
            layout_retry.hide()
        }
    }

    override fun showLoading() {
        progressbar.visibility = View.VISIBLE
    }

    override fun showMessage(@StringRes resId: Int) {
        snack(resId)
    }

    override fun showMessage(msg: String) {
        snack(msg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
