/*
 * Shows a swipe-to-refresh, paged product list driven by ProductListPresenter, with four sort
 * headers and a search entry in the action bar. The ProductFilter under "intent_data" is pushed
 * into the presenter in onCreate and again in initViews. Sort taps, a search result and a swipe
 * each change presenter state and call reload, and the presenter answers through showProducts. The
 * adapter wraps presenter.productList, while LoadAdapterWrapper tracks the empty and footer state.
 */
package com.selvozo.market.presenter.product

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.data.models.ProductFilter
import com.selvozo.market.kotlin.forEachIfAllowed
import com.selvozo.market.presenter.intentdata.SearchData
import com.selvozo.market.presenter.item.EmptyItem
import com.selvozo.market.presenter.item.ProductItem
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.fragment_product_list.*
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZList
import org.jetbrains.anko.sdk25.coroutines.onClick

class ProductListFragment : ZFragment(), ProductListView {
    private lateinit var productAdapter: CommonRcvAdapter<Product>
    private lateinit var loadAdapterWrapper: LoadAdapterWrapper
    /**
     * Index into sortIcons: 0 unsorted, 1 ascending icon, 2 descending icon; toggleSort cycles it
     * modulo 3.
     */
    private var sortDirection = 0
    private val presenter = ProductListPresenter(this)

    private val sortIconIds = intArrayOf(
            R.mipmap.ic_sort,
            R.mipmap.ic_sort_asc,
            R.mipmap.ic_sort_desc
    )
    private val sortIcons = arrayOfNulls<Drawable>(sortIconIds.size)
    /**
     * Index into sortViews of the sorted header, or -1 when none has been picked.
     */
    private var sortColumn = -1

    /**
     * Sets the header's trailing icon for the direction and marks it selected unless direction is
     * 0; column -1 is ignored.
     */
    private fun updateSortView(column: Int, direction: Int) {
        if (column != -1) {
            val view = sortViews[column]
            view.setCompoundDrawables(null, null, sortIcons[direction], null)
            view.isSelected = direction != 0
        }
    }

    lateinit var sortViews: Array<TextView>

    private fun startSearch() {
        val data = SearchData("product", "搜索产品")
        // On a successful search the keyword replaces the whole filter: sorting is cleared,
        // category, brand and parent are dropped, and the list reloads.
        startActivityForResult(SearchActivity::class.java, data) { success, intent ->
            if (success!! && intent != null) {
                val keyword = intent.getStringExtra("keyword")
                setTitle(keyword)

                this@ProductListFragment.toggleSort(-1)
                presenter.setKeyword(keyword)
                presenter.setCategoryIds(null)
                presenter.setBrandId(null)
                presenter.setParentId(null)

                refresh_product.isRefreshing = true
                presenter.reload()
            }
        }
    }

    /**
     * With nothing sorted, tapping price (1) gives direction 1 and applySort(1, true), a second
     * tap gives 2 and applySort(1, false), and a third gives 0 and applySort(-1, false). Tapping
     * another header resets the old icon and starts the new one at 1. Column -1 clears sorting and
     * calls the presenter only if a column was set.
     */
    private fun toggleSort(column: Int) {
        if (column == -1) {
            if (sortColumn != -1) {
                updateSortView(sortColumn, 0)
                sortColumn = -1
                sortDirection = 0
                presenter.applySort(-1, false)
            }
        } else {
            if (sortColumn == -1) {
                sortColumn = column
            }
            if (sortColumn == column) {
                sortDirection = (sortDirection + 1) % 3
                if (sortDirection == 0) {
                    sortColumn = -1
                }
            } else {
                sortDirection = 1
                updateSortView(sortColumn, 0)
            }
            updateSortView(column, sortDirection)
            sortColumn = column

            // The presenter gets -1 when unsorted, and true only for direction 1, the ic_sort_asc
            // icon.
            presenter.applySort(if (sortDirection == 0) -1 else column, sortDirection == 1)
        }
    }

    private fun initViews() {
        sortViews = arrayOf<TextView>(
                tv_sort_sales,
                tv_sort_price,
                tv_sort_rebate,
                tv_sort_time)
        // When forEachIfAllowed runs the block, both the rebate header and the child right after
        // it are removed, because the second removal hits the same index.
        forEachIfAllowed(tv_sort_rebate) {
            val index = layoutSort.indexOfChild(tv_sort_rebate)
            layoutSort.removeViewAt(index)
            layoutSort.removeViewAt(index)
        }
        sortViews.forEach {
            // The ids map to the same indices as sortViews; every tap then shows the spinner and
            // reloads.
            it.onClick {
                when (it?.id) {
                    R.id.tv_sort_sales -> toggleSort(0)
                    R.id.tv_sort_price -> toggleSort(1)
                    R.id.tv_sort_rebate -> toggleSort(2)
                    R.id.tv_sort_time -> toggleSort(3)
                }

                refresh_product.isRefreshing = true
                presenter.reload()
            }
        }

        // Throws if the fragment has no arguments or no filter; fields bind in ProductFilter's
        // component order.
        val (keyword, title, brandId, parentId, categoryIds) =
                arguments!!.getParcelable<ProductFilter>("intent_data") ?: error("param == null")
        presenter.apply {
            setCategoryIds(categoryIds)
            setBrandId(brandId)
            setParentId(parentId)
            setKeyword(keyword)
        }
        // The title wins over the keyword; with neither, the action bar keeps its current title.
        if (title != null) {
            setTitle(title)
        } else if (keyword != null){
            setTitle(keyword)
        }

        for (i in sortIconIds.indices) {
            // setCompoundDrawables draws with each drawable's own bounds, so every icon is sized
            // to its minimum width and height here.
            sortIcons[i] = ContextCompat.getDrawable(context!!, sortIconIds[i])!!.apply {
                        setBounds(0, 0, minimumWidth, minimumHeight)
                    }
        }

        layout_actionbar.setOnClickAction { startSearch() }

        refresh_product.setColorSchemeResources(R.color.colorPrimary)
        refresh_product.setOnRefreshListener {
            presenter.reload()
            loadAdapterWrapper.none()
        }

        // Rows read presenter.productList directly, each shown as a ProductItem, so whatever the
        // presenter puts in that list is what gets displayed.
        productAdapter = object : CommonRcvAdapter<Product>(presenter.productList) {
            override fun createItem(o: Any): AdapterItem<*> {
                return ProductItem()
            }
        }

        rcv_product.itemAnimator = DefaultItemAnimator()
        // Reaching the end calls fetchProducts for more rows; EmptyItem with product_empty is the
        // item shown by empty().
        loadAdapterWrapper = LoadAdapterWrapper.Builder(context)
                .layoutManager(LinearLayoutManager(context))
                .recycler(rcv_product)
                .adapter(productAdapter)
                .onLoadMore { presenter.fetchProducts() }
                .emptyItem(EmptyItem(textRes = R.string.product_empty))
                .build()
    }

    override fun showProducts(productList: List<Product>, refresh: Boolean) {
        // The spinner stops on every response; an empty list shows the empty item, otherwise a
        // refresh calls all() and a later page calls pullToLoad().
        refresh_product.isRefreshing = false
        if (ZList.isEmpty(productList)) {
            loadAdapterWrapper.empty()
        } else if (refresh) {
            loadAdapterWrapper.all()
        } else {
            loadAdapterWrapper.pullToLoad()
        }
    }

    fun setTitle(title: String?) {
        layout_actionbar.setTitleText(title)
    }

    override fun setRebateSortVisible(visible: Boolean) {
        tv_sort_rebate.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The filter reaches the presenter here, before any view exists; initViews repeats this
        // and also sets the title.
        presenter.apply {
            val (keyword, _, brandId, parentId, categoryIds) =
                    arguments!!.getParcelable<ProductFilter>("intent_data") ?: error("param == null")
            setCategoryIds(categoryIds)
            setBrandId(brandId)
            setParentId(parentId)
            setKeyword(keyword)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_product_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews uses the synthetic view properties, so it has to run after the layout is
        // inflated.
        initViews()
    }
}
