package com.selvozo.market.presenter.account.customers

import android.databinding.ObservableArrayList
import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.models.WxCustomer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

/**
 * 微信注册用户
 */
class WXUsersPresenter(view: WXUsersView) : BasePresenter<WXUsersView>(view) {
    companion object {
        private var pageSize = 20
    }

    val customers = ObservableArrayList<WxCustomer>()
    private var page = 1
    private var allLoaded = false
    private var buyer = LocalData.instance.getBuyer()

    init {
        // The first page is requested as soon as the fragment is constructed.
        reset()
    }

    fun reset() {
        page = 1
        loadCustomers()
    }

    /**
     * 加载微信注册用户
     */
    fun loadCustomers() {
        BuyerLogic.instance.fetchWxCustomers(page, pageSize).subscribe(sub(Action1<PageData<WxCustomer>> { data ->
            if (page == 1) customers.clear()
            customers += data.data
            // With pageSize 20 and total 45, the third page brings the list to 45 and sets
            // allLoaded.
            allLoaded = customers.size >= data.total
            view.showWxCustomers(customers, allLoaded)
            // page advances only on success, so a failed page is requested again with the same
            // number.
            ++page
        }, Action1<ZException> {
            view.showMessage(it.message)
            // On error the unchanged list is shown again so the refresh indicator stops.
            view.showWxCustomers(customers, allLoaded)
        }))
    }
}
