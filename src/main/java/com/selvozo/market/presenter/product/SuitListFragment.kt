/*
 * Shows one category's suits as a pull-to-refresh, load-more list whose data lives in
 * SuitListPresenter. The root view is inflated and bound once and kept, so later onCreateView
 * calls return the same view. The adapter reads the presenter's suits list directly; a swipe
 * refresh calls reload, and the wrapper's load-more callback calls loadPage. The presenter reports
 * back through stopRefresh and the three footer states, which go to the LoadAdapterWrapper, so
 * those calls must not come before initViews has built it.
 */
package com.selvozo.market.presenter.product

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.selvozo.market.R
import com.selvozo.market.data.models.Suit
import com.selvozo.market.data.models.SuitCate
import com.selvozo.market.presenter.item.SuitItem
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment

class SuitListFragment : ZFragment(), SuitListView {

    /**
     * Created with the fragment, so the presenter and its suits list outlive any re-creation of
     * the view.
     */
    private val presenter = SuitListPresenter(this)

    /**
     * The cached root; when it is non-null, setSuitCate knows the list can load at once.
     */
    private var rootView: View? = null

    @BindView(R.id.refresh_suit)
    lateinit var refreshSuit: SwipeRefreshLayout

    @BindView(R.id.rcv_suit)
    lateinit var rcvSuit: RecyclerView

    private var suitAdapter: CommonRcvAdapter<Suit>? = null

    private var loadWrapper: LoadAdapterWrapper? = null


    private fun initViews() {
        
        // Opens the detail screen with the tapped suit attached through Extra.
        val onClickSuit: (Suit) -> Unit = {
            val intent = Intent(context, SuitDetailActivity::class.java)
            Extra.setData(intent, it)
            startActivity(intent)
        }

        // Built over the presenter's own suits list rather than a copy, so whatever the presenter
        // adds or clears is what the adapter reads.
        suitAdapter = object : CommonRcvAdapter<Suit>(presenter.suits) {
            override fun createItem(viewType: Any): AdapterItem<*> {
                return SuitItem(onClickSuit)
            }
        }

        refreshSuit.setColorSchemeResources(R.color.colorPrimary)
        refreshSuit.setOnRefreshListener { presenter.reload() }

        // The wrapper owns the RecyclerView setup and the footer state; showEmpty, showNoMore and
        // showLoadMore dereference it with !!, so they throw if it is still null.
        loadWrapper = LoadAdapterWrapper.Builder(context)
            .recycler(rcvSuit)
            .layoutManager(LinearLayoutManager(context))
            .adapter(suitAdapter)
            .onLoadMore{presenter.loadPage()}
            .build()

    }

    override fun stopRefresh() {
        refreshSuit.isRefreshing = false
    }

    /**
     * Records the category; loading waits for the presenter's onViewCreated, so this may be
     * called before the view exists. A page whose view exists already loads at once.
     */
    fun setSuitCate(suitCate: SuitCate) {
        presenter.setSuitCate(suitCate)
        if (rootView != null) presenter.onViewCreated()
    }

    override fun showEmpty() {
        loadWrapper!!.empty()
    }

    override fun showNoMore() {
        loadWrapper!!.all()
    }

    override fun showLoadMore() {
        loadWrapper!!.pullToLoad()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reusing the kept view avoids binding ButterKnife again and rebuilding the adapter and
        // wrapper when the pager asks for the view again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_suit_list, container, false)
            ButterKnife.bind(this, rootView!!)
            initViews()
        }
        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The arguments bundle stays empty, because the category arrives later through
         * setSuitCate.
         */
        fun newInstance(): SuitListFragment {
            val args = Bundle()
            val fragment = SuitListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
