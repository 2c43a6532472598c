/*
 * Renders the signed-in buyer's account screen: profile, balance, an order-count badge and entry
 * points to account, order and support screens. AccountPresenter receives this fragment as its
 * AccountView and pushes the order count and balance back through the two show callbacks. Each
 * time the fragment resumes, profile fields are redrawn from LocalData.buyer, while onViewCreated
 * attaches the click handlers once per created view. The support call asks for the phone
 * permission first, and that pending request is disposed in onDestroyView so its result cannot
 * touch views that no longer exist.
 */
package com.selvozo.market.presenter.home

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.BaseData
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.kotlin.showIfVerified
import com.selvozo.market.kotlin.startActivity
import com.selvozo.market.presenter.account.BuyerInfoActivity
import com.selvozo.market.presenter.account.FavoriteActivity
import com.selvozo.market.presenter.account.channel.ChannelQRCodeActivity
import com.selvozo.market.presenter.account.customers.CustomersActivity
import com.selvozo.market.presenter.account.message.GetuiMsgActivity
import com.selvozo.market.presenter.account.servicelog.ServiceLogActivity
import com.selvozo.market.presenter.account.team.TeamActivity
import com.selvozo.market.presenter.balance.BalanceActivity
import com.selvozo.market.presenter.common.SettingActivity
import com.selvozo.market.presenter.order.OrderListActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_account.*
import name.zeno.android.listener.Action0
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.Yuan
import name.zeno.android.util.ZAction
import name.zeno.android.util.ZString
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onLongClick

class AccountFragment : ZFragment(), AccountView {

    private val presenter = AccountPresenter(this)
    private var disposable: Disposable? = null

    /**
     * A count of zero or below hides the badge with INVISIBLE, so it keeps its layout space; for
     * example, 3 shows the text "3" and makes the badge visible.
     */
    override fun showOrderCount(count: Int) {
        tv_cart_count.text = count.toString()
        tv_cart_count.visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
    }

    override fun showBalance(balance: Double) {
        // Yuan.y turns the raw double into the text shown in the balance cell.
        cell_balance.setText(Yuan.y(balance))
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_account, parent, false)

    override fun onResume() {
        super.onResume()
        // When no buyer is stored, the whole block is skipped and whatever the views already show
        // stays in place.
        LocalData.buyer?.also {
            // The request shows the photo cropped to a circle and falls back to ic_avatar if
            // loading fails.
            iv_avatar.loadImage(it.photo) {
                circleCrop()
                error(R.mipmap.ic_avatar)
            }
            tv_name.text = it.name
            // A null unionID shows a label saying WeChat is not bound, in place of the nickname.
            tv_nick_name.text = if (it.unionID == null) "未绑定微信" else it.nickname
            if (ZString.isEmpty(it.unionID)) ZString.addBadge(cell_info.labelTv)
        }
        // This runs on every resume, so a change in verification is reflected when the user
        // returns to this screen.
        showIfVerified(cell_customers, cell_team, cell_channel, cell_balance)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The null-safe check skips the call when no permission request was ever started.
        if (disposable?.isDisposed == false) disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    @SuppressLint("MissingPermission")
    private fun callPhone(phone: String) {
        // activity!! throws if the fragment is detached, so this must only run from a click while
        // it is attached.
        disposable = RxPermissions(activity!!)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe({
                    // A granted permission dials the number. A denial shows a snackbar whose
                    // action opens this app's system settings, where the user can grant it.
                    if (it!!) ZAction.call(context, phone)
                    else snack("呼叫客服需要【电话】权限", "去设置", Action0 { ZAction.appDetailSetting(context) })
                })
    }

    private fun initViews() {
        // The badge stays hidden until showOrderCount supplies a count.
        tv_cart_count.visibility = View.GONE
        iv_setting.onClick {
            startActivity(SettingActivity::class)
        }
        iv_message.onClick {
            startActivity(GetuiMsgActivity::class)
        }
        // The positive button goes through callPhone, so the number is dialed only after the
        // permission check.
        iv_contact.onClick {
            MaterialDialog.Builder(context!!)
                    .title("联系客服")
                    .content("400-555-0100")
                    .positiveText("呼叫")
                    .negativeText("取消")
                    .onPositive { _, _ -> callPhone("400-555-0100") }
                    .show()
        }
        iv_avatar.onClick {
            startActivity(BuyerInfoActivity::class.java)
        }
        iv_avatar.onLongClick(returnValue = false) {
        }
        cell_balance.onClick {
            startActivity(BalanceActivity::class)
        }
        cell_info.onClick {
            startActivity(BuyerInfoActivity::class)
        }
        cell_star.onClick {
            startActivity(FavoriteActivity::class)
        }
        cell_service_log.onClick {
            startActivity(ServiceLogActivity::class)
        }
        cell_team.onClick {
            startActivity(TeamActivity::class.java)
        }
        cell_customers.onClick {
            startActivity(CustomersActivity::class)
        }
        cell_channel.onClick {
            startActivity(ChannelQRCodeActivity::class.java)
        }
        // each order badge opens the order list on its own tab
        val badges = arrayOf(badge_order_for_pay, badge_order_payed, tv_order_canceled)
        // Each badge's id selects the tab index: the for-pay badge gives 0, the payed badge gives
        // 1, and tv_order_canceled falls to the else branch and gives 2.
        badges.forEach { badge ->
            val showType = when (badge.id) {
                R.id.badge_order_for_pay -> 0
                R.id.badge_order_payed -> 1
                else -> 2
            }
            badge.onClick {
                // The index reaches OrderListActivity as BaseData.intValue, captured separately
                // for each badge's handler.
                startActivity(OrderListActivity::class, BaseData(intValue = showType))
            }
        }
    }
}
