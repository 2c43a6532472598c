/*
 * Loads a buyer's team summary and a paged member list into members, which the view can observe as
 * an ObservableArrayList. refresh resets to page 1 and reloads both. loadMembers advances page
 * after each successful load. Adding a member takes a sendCode followed by addMember, and a
 * successful add refreshes everything.
 */
package com.selvozo.market.presenter.account.team

import android.databinding.ObservableArrayList
import com.selvozo.market.data.models.TeamData
import com.selvozo.market.data.models.TeamMember
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.CommonLogic
import com.selvozo.market.domain.LocalData
import io.reactivex.disposables.Disposable
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.util.ZRex
import name.zeno.android.util.ZString

class TeamPresenter(view: TeamView) : BasePresenter<TeamView>(view) {

    /**
     * Grows page by page and is cleared only when a reply for page 1 arrives.
     */
    val members = ObservableArrayList<TeamMember>()
    var teamData: TeamData = TeamData()
        private set

    /**
     * Next page to request, starting at 1. It is incremented only after a successful load, so a
     * failed load retries the same page.
     */
    private var page = 1
    private val pageSize = 20
    /**
     * Handle of the member request still running, received through the last handler of
     * subWithDisposable.
     */
    private var disposable: Disposable? = null

    override fun onViewCreated() {
        super.onViewCreated()

        refresh()

        LocalData.buyer?.let {
            view.showBuyer(it)
        }
    }

    private fun loadTeamData() {
        BuyerLogic
                .fetchTeam()
                .subscribe(sub({
                    teamData = it
                    view.showTeamData(teamData)
                }))
    }

    fun sendCode(mobile: String) {
        when {
            !ZRex.validPhone(mobile) -> view.toast("手机号码不正确")
            else -> {
                view.showLoading()
                CommonLogic
                        .fetchSmsCode(mobile, 1)
                        .subscribe(sub({
                            view.toast("验证码已发送, 3分钟内有效")
                            view.hideLoading()
                        }, {
                            view.toast(it.message + "")
                            view.hideLoading()
                            view.resetSendButton()
                        }, {
                            view.hideLoading()
                        }))
            }
        }
    }

    fun addMember(mobile: String, code: String) {
        when {
            // Both the number and a 6-character code must pass before any request is sent.
            !ZRex.validPhone(mobile) || ZString.length(code) != 6 -> {
                view.showMessage("您输入的手机号或验证码不正确")
            }
            else -> {
                view.showLoading()
                BuyerLogic
                        .addMember(mobile, code)
                        .subscribe(sub({
                            // Reloads from page 1 so the new member shows up in both the list and
                            // the summary.
                            refresh()
                            view.toast("成员已添加")
                            view.hideLoading()
                            view.dismissAddMemberDialog()
                        }, {
                            view.hideLoading()
                            view.toast(it.message + "")
                        }))
            }
        }
    }

    fun refresh() {
        page = 1
        loadTeamData()
        loadMembers()
    }

    fun loadMembers() {
        // Cancels a request still running, so a stale page cannot land after a refresh.
        disposable?.dispose()
        BuyerLogic
                .fetchTeamMembers(page, pageSize)
                .subscribe(subWithDisposable({
                    if (page == 1) {
                        members.clear()
                    }

                    members.addAll(it.data)
                    // With a total of 45 and a page size of 20, page 1 leaves 20 members and shows
                    // load more, and page 2 leaves 40. Page 3 leaves 45, which meets the total, so
                    // no more is shown. A total of 0 shows the empty state.
                    when {
                        it.total == 0 -> view.showEmpty()
                        members.size >= it.total -> view.showNoMore()
                        else -> view.showLoadMore()
                    }

                    view.stopRefresh()
                    page++
                }, {
                    view.showMessage(it.message)
                    // Keeps the load-more control available so the same page can be requested
                    // again.
                    view.showLoadMore()
                    view.stopRefresh()
                }, { disposable = it }))
    }
}
