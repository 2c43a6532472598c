/*
 * Lists the products of one category, whose id comes from the arguments written by newInstance.
 * The presenter loads pages into its observable products list, which the CommonRcvAdapter wraps,
 * so new items appear without extra calls. After each load the presenter calls empty, pullToLoad
 * or loadAll; each sets the LoadAdapterWrapper's state and stops the swipe spinner. A swipe
 * reloads page one, and the wrapper's load-more callback asks for the next page.
 */
package com.selvozo.market.presenter.cateproducts

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.presenter.item.CateProductItem
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.fragment_cate_products.*
import name.zeno.android.presenter.ZFragment

class CateProductsFragment : ZFragment(), CateProductsView {

    private val presenter = CateProductsPresenter(this)

    private var rootView: View? = null
    private var colorSchemeSet = false
    private lateinit var wrapper: LoadAdapterWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment needs arguments, so it must be built through newInstance; without them this
        // line throws.
        presenter.setCategoryId(arguments!!.getLong("intent_data"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflated view is kept and returned again when the view is recreated, so the list and
        // its wiring carry over.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cate_products, container, false)
        }
        return rootView!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshProduct.isRefreshing = false
        // Because rootView is reused, the listener, adapter and wrapper are set up only on the
        // first onViewCreated.
        if (!colorSchemeSet) {
            colorSchemeSet = true
            refreshProduct.setColorSchemeResources(R.color.colorPrimary)
            refreshProduct.setOnRefreshListener {
                presenter.loadFirstPage()
            }

            val adapter = object : CommonRcvAdapter<Product>(presenter.products) {
                override fun createItem(`object`: Any?): AdapterItem<*> = CateProductItem()
            }
            wrapper = LoadAdapterWrapper.Builder(context)
                    .adapter(adapter)
                    .recycler(recycler)
                    .layoutManager(LinearLayoutManager(context))
                    .onLoadMore {
                        presenter.loadNextPage()
                    }
                    .build()
        }
    }

    override fun empty() {
        // wrapper is lateinit and set in onViewCreated, so these callbacks need the view to have
        // been created once.
        wrapper.empty()
        // refreshProduct can be null when the fragment has no view, hence the safe call.
        refreshProduct?.isRefreshing = false
    }

    override fun err() {}

    override fun pullToLoad() {
        wrapper.pullToLoad()
        refreshProduct?.isRefreshing = false
    }

    override fun loadAll() {
        wrapper.all()
        refreshProduct?.isRefreshing = false
    }

    companion object {
        /**
         * Stores the id under the same key that onCreate reads back.
         */
        fun newInstance(categoryId: Long): CateProductsFragment {
            val args = Bundle()
            args.putLong("intent_data", categoryId)
            val fragment = CateProductsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
