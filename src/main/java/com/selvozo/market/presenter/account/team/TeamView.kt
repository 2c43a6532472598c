package com.selvozo.market.presenter.account.team

import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.TeamData
import name.zeno.android.presenter.LoadDataView

interface TeamView : LoadDataView {
    fun showBuyer(buyer: Buyer)

    fun showTeamData(data: TeamData)

    /** More pages remain: reaching the end loads the next (also after a failed page). */
    fun showLoadMore()

    /** The team has no members. */
    fun showEmpty()

    fun showNoMore()

    fun resetSendButton()

    fun dismissAddMemberDialog()

    fun stopRefresh()
}
