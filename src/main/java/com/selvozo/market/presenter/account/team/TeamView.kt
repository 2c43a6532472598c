package com.selvozo.market.presenter.account.team

import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.TeamData
import name.zeno.android.presenter.LoadDataView

interface TeamView : LoadDataView {
    fun showBuyer(buyer: Buyer)

    fun showTeamData(data: TeamData)

    /** More pages remain: reaching the end loads the next (also after a failed page). */
    fun showLoadError()

    /** The team has no members. */
    fun hideLoadMore()

    fun showNoMoreData()

    fun resetSmsTimer()

    fun dismissAddMemberDialog()

    fun stopRefresh()

    // The presenter's names for the same steps.

    fun resetSendButton() = resetSmsTimer()

    /** A member was added. */
    fun refreshMembers() = dismissAddMemberDialog()

    fun showEmpty() = hideLoadMore()

    fun showNoMore() = showNoMoreData()

    fun showLoadMore() = showLoadError()

    fun finishLoading() = stopRefresh()
}
