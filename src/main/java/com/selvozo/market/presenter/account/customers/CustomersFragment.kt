/*
 * Shows the buyer's order customers in a refreshable list with sticky index headers: a tap opens
 * that customer's orders, and a long press offers to phone them. onCreateView inflates the layout
 * and passes it to init. init builds the two item actions, an adapter over the presenter's
 * customer list, the refresh listener and the header decoration, then starts a refresh. The
 * presenter reports back through showCustomers, which only ends the refresh spinner.
 */
package com.selvozo.market.presenter.account.customers

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.OrderCustomer
import com.selvozo.market.domain.LocalData
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.item.CustomerItem
import com.tbruyelle.rxpermissions2.RxPermissions
import kale.adapter.CommonRcvAdapter
import kale.adapter.item.AdapterItem
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZAction
import name.zeno.android.util.ZList
import name.zeno.android.widget.AutoSwipeRefreshLayout
import name.evtara.stickyheader.IndexProvider
import name.evtara.stickyheader.StickyHeaderDecoration

/**
 * 客户管理
 * @property callDialogAction Action1<OrderCustomer>
 * @property chatAction Action1<OrderCustomer>
 * @property adapter CommonRcvAdapter<OrderCustomer>
 * @property presenter CustomerPresenter
 */
class CustomersFragment : ZFragment(), CustomersView {

    /**
     * Built over the list returned by presenter.getCustomers(), which the header titles also query
     * by position.
     */
    private lateinit var adapter: CommonRcvAdapter<OrderCustomer>
    private lateinit var chatAction: Action1<OrderCustomer>
    /**
     * Assigned in init before the adapter is built, because every item the adapter creates is
     * given both actions.
     */
    private lateinit var callDialogAction: Action1<OrderCustomer>
    private val presenter = CustomerPresenter(this)

    /**
     * 初始化
     * @param view View
     */
    private fun init(view: View) {
        // Both consignee and mobile are forced non-null, so tapping a customer missing either one
        // throws instead of navigating.
        chatAction = Action1 {
            SelvozoNav.instance.navToCustomerOrders(this, it.consignee!!, it.mobile!!)
        }
        // Opens a confirm dialog showing the customer's mobile. Only the positive button goes on
        // to callPhone, which still has to obtain the call permission.
        callDialogAction = Action1 { customer ->
            MaterialDialog.Builder(view.getContext())
                    .content(customer.mobile!!)
                    .negativeText(R.string.btn_cancel)
                    .positiveText(R.string.btn_call)
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            callPhone(customer.mobile)
                        }
                    })
                    .show()
        }
        adapter = object : CommonRcvAdapter<OrderCustomer>(presenter.getCustomers()) {
            // The type is ignored, so every row is a CustomerItem with a tap wired to chatAction
            // and a long press wired to callDialogAction.
            override fun createItem(type: Any): AdapterItem<*> {
                val item = CustomerItem()
                item.clickListener = chatAction
                item.longClickListener = callDialogAction

                return item
            }
        }

        view.findViewById<RecyclerView>(R.id.rcv_customers).layoutManager = LinearLayoutManager(view.context)
        view.findViewById<RecyclerView>(R.id.rcv_customers).adapter = adapter

        view.findViewById<AutoSwipeRefreshLayout>(R.id.refresh_customers).setOnRefreshListener { presenter.refresh() }
        view.findViewById<AutoSwipeRefreshLayout>(R.id.refresh_customers).setColorSchemeResources(R.color.colorPrimary)

        // 设置索引条
        val indexBarDecoration = StickyHeaderDecoration(object : IndexProvider {
            // Looks up the customer at the header's position and uses its index as the title. A
            // null lookup gives a blank title, but a customer with a null index throws.
            override fun getIndexTitle(position: Int): String = ZList.get(presenter.getCustomers(), position)?.let { "${it.index!!}" } ?: ""
        })
        indexBarDecoration.setBackgroundColor(ContextCompat.getColor(view.context, R.color.ss_background))
        indexBarDecoration.setTextColor(ContextCompat.getColor(view.context, R.color.ss_333))
        indexBarDecoration.setHeaderHeight(32)
        view.findViewById<RecyclerView>(R.id.rcv_customers).addItemDecoration(indexBarDecoration)


        // Runs last, after the adapter, refresh listener and decoration are attached.
        view.findViewById<AutoSwipeRefreshLayout>(R.id.refresh_customers).autoRefresh()
    }

    /**
     * 拨打电话
     * @param phone String?
     */
    @SuppressLint("MissingPermission")
    fun callPhone(phone: String?) {
        // activity!! throws if the fragment is detached. The result arrives asynchronously, once
        // the user answers the permission prompt.
        RxPermissions(activity!!).request(Manifest.permission.CALL_PHONE).subscribe { granted ->
            if (granted) {
                ZAction.call(context, phone)
            } else {
                // On denial, the snackbar action opens this app's detail settings so the
                // permission can be granted by hand.
                snack("呼叫客服需要【电话】权限", "去设置", Action0 { ZAction.appDetailSetting(context) })
            }
        }
    }


    //==============================================================================================================================================
    // CustomersView

    /**
     * 展示客户
     * @param customerList List<OrderCustomer>
     */
    override fun showCustomers(customerList: List<OrderCustomer>) {
        // Only stops the refresh spinner and leaves the passed list unused. view!! throws if the
        // view is already destroyed.
        view!!.findViewById<AutoSwipeRefreshLayout>(R.id.refresh_customers).setRefreshing(false)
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
        val view = inflater.inflate(R.layout.fragment_customers, container, false)
        init(view)
        return view
    }

    /**
     * 销毁视图
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 恢复
     */
    override fun onResume() {
        // Set before super.onResume, so the presenter gets the buyer freshly read from local data
        // on every resume.
        presenter.buyer = LocalData.instance.getBuyer()
        super.onResume()
    }

}
