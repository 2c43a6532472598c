/*
 * Shows a paged list of registered users with pull-to-refresh and load-more. The presenter is
 * created together with the fragment and immediately requests page one. onCreateView inflates the
 * layout, and init wires the refresh gesture to presenter.reset, builds an adapter over the
 * presenter's customers list, and wraps the recycler in a LoadAdapterWrapper whose load-more hook
 * calls presenter.loadCustomers. Every result, success or failure, comes back through
 * showWxCustomers, which stops the spinner and sets the footer state.
 */
package com.selvozo.market.presenter.account.customers

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.WxCustomer
import com.selvozo.market.presenter.item.WXUserItem
import kale.adapter.Action0
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem
import name.zeno.android.presenter.ZFragment

/**
 * 微信注册用户
 */
class WXUsersFragment : ZFragment(), WXUsersView {

    private lateinit var fragmentView: View
    private lateinit var adapterWrapper: LoadAdapterWrapper
    /**
     * Constructing the presenter runs its reset, so the first page request starts here, before
     * onCreateView has inflated any view.
     */
    private val presenter = WXUsersPresenter(this)

    /**
     * 初始化
     * @param view View
     */
    private fun init(view: View) {
        view.findViewById<SwipeRefreshLayout>(R.id.refresh_wx_user).setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorPrimary))
        view.findViewById<SwipeRefreshLayout>(R.id.refresh_wx_user).setOnRefreshListener { presenter.reset() }

        // Reads rows from presenter.customers itself, the same list the presenter clears and
        // appends to.
        val adapter = object : CommonRcvAdapter<WxCustomer>(presenter.customers) {
            override fun createItem(type: Any): AdapterItem<*> {
                return WXUserItem()
            }
        }

        // The recycler, adapter and layout manager are handed to the wrapper, and its load-more
        // hook asks the presenter for the next page.
        adapterWrapper = LoadAdapterWrapper.Builder(view.context)
                .recycler(view.findViewById<RecyclerView>(R.id.rcv_wx_user))
                .adapter(adapter)
                .layoutManager(LinearLayoutManager(view.context))
                .onLoadMore(Action0 { presenter.loadCustomers() })
                .build()
    }


    //==============================================================================================================================================
    // WXUsersView

    /**
     * 展示微信用户
     * @param customerList List<WxCustomer>
     * @param allLoaded Boolean
     */
    override fun showWxCustomers(customerList: List<WxCustomer>, allLoaded: Boolean) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_wx_user).setRefreshing(false)
        // An empty list shows the empty state. Otherwise allLoaded chooses between the all-loaded
        // footer and the pull-to-load footer.
        if (customerList.isEmpty()) {
            adapterWrapper.empty()
        } else {
            if (allLoaded) {
                adapterWrapper.all()
            } else {
                adapterWrapper.pullToLoad()
            }
        }
    }


    //==============================================================================================================================================
    // Fragment

    /**
     * 创建视图
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     * @param savedInstanceState Bundle?
     * @return View?
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in fragmentView as well as being returned.
        fragmentView = inflater.inflate(R.layout.fragment_wx_user, container, false)
        init(fragmentView)
        return fragmentView
    }

    /**
     * 销毁视图
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
