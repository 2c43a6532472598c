/*
 * Fills a row for a WeChat customer with avatar, nickname, location, gender icon, subscription
 * label and three sales figures. setViews is empty, so this item adds no click handling.
 */
package com.selvozo.market.presenter.item

import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.WxCustomer
import com.selvozo.market.kotlin.loadImage
import kotlinx.android.synthetic.main.item_wx_user.view.*

class WXUserItem : BaseItem<WxCustomer>() {
    override fun getLayoutResId() = R.layout.item_wx_user

    override fun setViews() {

    }

    override fun onDataBound() {
        with(rootView) {
            iv_wx_user_avatar.loadImage(data.headimgurl)
            tv_wx_user_nick_name.text = data.nickname
            // Province and city are joined with no separator, and !! throws if either one is null.
            wx_user_address.text = "${data.province!!}${data.city!!}"
            // A sex value of 0 hides the icon. Any other value shows it with the drawable's level
            // set to that value.
            iv_wx_user_gender.setVisibility(if (data.sex == 0) View.GONE else View.VISIBLE)
            iv_wx_user_gender.drawable.setLevel(data.sex)
            tv_wx_user_subscriber.setText(if (data.isSubscribe) R.string.wx_user_subscribed else R.string.wx_user_unsubscribe)
            tv_wx_user_subscriber.isSelected = data.isSubscribe
        }

        val orderStatic = data.orderStatic
        // With no order statistics, all three figures show the zero string resource.
        if (orderStatic != null) {
            rootView.wx_user_sales.text = orderStatic.amounts
            rootView.wx_user_sales_total.text = orderStatic.total
            rootView.wx_user_sales_rebate.text = orderStatic.totalRebate
        } else {
            rootView.wx_user_sales.setText(R.string.zero)
            rootView.wx_user_sales_total.setText(R.string.zero)
            rootView.wx_user_sales_rebate.setText(R.string.zero)
        }

    }

}
