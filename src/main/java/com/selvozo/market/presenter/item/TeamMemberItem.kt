/*
 * Fills a list row with a team member's avatar, name, order count and three money figures, each
 * formatted with Yuan.big. Tapping the mobile icon hands the member's number to the callback given
 * to the constructor.
 */
package com.selvozo.market.presenter.item

import com.selvozo.market.R
import com.selvozo.market.data.models.TeamMember
import com.selvozo.market.kotlin.loadImage
import kotlinx.android.synthetic.main.item_team_member.view.*
import name.zeno.android.util.Yuan
import org.jetbrains.anko.sdk25.coroutines.onClick

class TeamMemberItem(private val call: (String) -> Unit) : BaseItem<TeamMember>() {
    override fun getLayoutResId() = R.layout.item_team_member

    override fun setViews() {
        rootView.iv_mobile.onClick {
            // A null mobile is passed as an empty string, so the callback never receives null.
            call(data.mobile ?: "")
        }
    }

    override fun onDataBound() = with(rootView) {

        iv_avatar.loadImage(data.photo)
        tv_name.text = data.name
        tv_order_count.text = data.total_num.toString()
        tv_total_sales.text = Yuan.big(data.total_fee)
        tv_total_rebate.text = Yuan.big(data.rebate)
        tv_balance.text = Yuan.big(data.balance)

    }


}
