/*
 * Shows a team screen: the buyer's avatar and company, team totals with a contribution ratio, and
 * a paged list of members. The fragment implements TeamView, so user actions go to TeamPresenter
 * and the presenter pushes results back through the show, stop, reset and dismiss callbacks. The
 * member adapter reads the presenter's own members list. The add-member dialog reuses one kept
 * view holder across openings. initMembers() must run in onViewCreated before the presenter drives
 * the list, because adapter and wrapper are lateinit.
 */
package com.selvozo.market.presenter.account.team

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.drawable.ClipDrawable
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.QiniuUrl
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.TeamData
import com.selvozo.market.data.models.TeamMember
import com.selvozo.market.kotlin.startActivityForResult
import com.selvozo.market.presenter.account.message.GetuiMsgActivity
import com.selvozo.market.presenter.account.teamsetting.TeamSettingActivity
import com.selvozo.market.presenter.item.TeamMemberItem
import com.tbruyelle.rxpermissions2.RxPermissions

import jp.wasabeef.glide.transformations.CropCircleTransformation

import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem

import kotlinx.android.synthetic.main.fragment_team.*
import kotlinx.android.synthetic.main.fragment_team.view.*

import name.zeno.android.presenter.ZFragment
import name.zeno.android.presenter.ZNav
import name.zeno.android.third.glide.GlideApp
import name.zeno.android.util.Yuan
import name.zeno.android.util.ZAction
import name.zeno.android.widget.TimeButton

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

class TeamFragment : ZFragment(), TeamView {

    /**
     * Created with the fragment, before any view exists, so any presenter callback that reaches
     * wrapper before onViewCreated would throw for an uninitialized lateinit property.
     */
    val presenter: TeamPresenter = TeamPresenter(this)
    /**
     * Kept after the first dialog so the layout is inflated and the code-button listener attached
     * only once; resetSendButton() reads it and does nothing while it is null.
     */
    private var dialogHolder: DialogHolder? = null
    private var addMemberDialog: MaterialDialog? = null

    override fun showBuyer(buyer: Buyer) {
        GlideApp.with(this)
                .load(QiniuUrl.create(buyer.photo.orEmpty()))
                .transform(CropCircleTransformation(context))
                .into(iv_avatar)

        tv_company.text = buyer.company
    }

    override fun showTeamData(data: TeamData) {
        tv_members_total.text = "${data.total_num}"
        tv_balance_total.text = Yuan.big(data.total_balance)
        tv_sales_total.text = Yuan.big(data.total_fee)

        (clipTest.drawable as? ClipDrawable)?.let {
            // ClipDrawable levels run from 0 to 10000, so contribution is on a 0–10 scale, e.g. 3
            // gives level 3000 and reveals 30%; a drawable that is not a ClipDrawable is skipped.
            it.level = data.contribution * 1000
        }

        // Shows contribution against the rest of ten, e.g. 3 gives "3:7".
        cellTeamRebate.setText("${data.contribution}:${10 - data.contribution}")
    }

    /**
     * Given to every member item, so tapping a phone asks for confirmation before any call is
     * placed.
     */
    private val callback: (phone: String) -> Unit = { phone -> showCallConfirm(phone) }

    private lateinit var adapter: CommonRcvAdapter<TeamMember>

    private lateinit var wrapper: LoadAdapterWrapper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_team, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        view.iv_pre.onClick { finish() }
        view.iv_message.onClick { ZNav.nav(this@TeamFragment, GetuiMsgActivity::class.java) }
        view.cellTeamRebate.onClick {
            // The team data is passed to the settings screen; on an ok result the spinner is set
            // by hand, since setting isRefreshing does not fire the refresh listener, and
            // refresh() is then called directly.
            startActivityForResult(TeamSettingActivity::class.java,
                    presenter.teamData) { ok, data ->
                if (ok) {
                    refresh_members.isRefreshing = true
                    presenter.refresh()
                }
            }
        }
        view.fab_add_member.onClick { showAddMemberDialog() }
        initMembers()
    }

    override fun showMessage(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    private fun showCallConfirm(phone: String) {
        // The !! throws if the fragment is no longer attached when a member's phone is tapped.
        MaterialDialog.Builder(context!!)
                .content(phone)
                .positiveText("呼叫")
                .negativeText("取消")
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ -> callPhone(phone) })
                .show()
    }

    @SuppressLint("MissingPermission")
    private fun callPhone(phone: String) {
        // Permission is requested on each call; if granted the number is dialed, otherwise a
        // snackbar offers a shortcut to the app's settings page.
        RxPermissions(activity!!)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe { granted ->
                    if (granted!!) {
                        ZAction.call(context, phone)
                    } else {
                        snack("呼叫客服需要【电话】权限", "去设置") { ZAction.appDetailSetting(context) }
                    }
                }
    }

    private fun initMembers() {
        refresh_members.setColorSchemeResources(R.color.colorPrimary)
        refresh_members.setOnRefreshListener { presenter.refresh() }

        // The adapter is built on presenter.members itself, so the rows shown are whatever that
        // list holds.
        adapter = object : CommonRcvAdapter<TeamMember>(presenter.members) {
            override fun createItem(type: Any): AdapterItem<*> {
                return TeamMemberItem(callback)
            }
        }

        val builder = LoadAdapterWrapper.Builder(context)
                .recycler(rcv_members)
                .layoutManager(LinearLayoutManager(context))

        // Scrolling to the end asks the presenter for the next page; the presenter then sets the
        // footer through showLoadMore, showEmpty or showNoMore.
        wrapper = builder.adapter(adapter).onLoadMore { presenter.loadMembers() }.build()
    }

    override fun showLoadMore() {
        wrapper.pullToLoad()
    }

    override fun showEmpty() {
        wrapper.empty()
    }

    override fun showNoMore() {
        wrapper.all()
    }

    override fun resetSendButton() {
        // Resets the countdown on the code button; the safe calls skip this when the dialog has
        // never been opened.
        dialogHolder?.view?.findViewById<TimeButton>(R.id.btn_sms_code)?.reset()
    }

    override fun dismissAddMemberDialog() {
        addMemberDialog?.dismiss()
    }

    override fun stopRefresh() {
        refresh_members.isRefreshing = false
    }

    private fun showAddMemberDialog() {
        // A missing holder is created by inflating the dialog layout and kept, so resetSendButton()
        // reaches its code button. Inputs are cleared so a reused holder starts with no mobile
        // number or code.
        val holder = dialogHolder ?: DialogHolder(
                LayoutInflater.from(context).inflate(R.layout.dialog_team_add_member, null)).also { dialogHolder = it }
        holder.clearInputs()

        // autoDismiss(false) keeps the dialog open after confirming, so a failed addMember leaves
        // the inputs in place; it closes only through dismissAddMemberDialog() or the negative
        // button, which must dismiss it by hand.
        addMemberDialog = MaterialDialog.Builder(context!!)
                .title(R.string.dialog_title_add_member)
                .customView(holder.view, false)
                .positiveText(R.string.btn_ok_sure)
                .negativeText(R.string.btn_cancel)
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    val mobile = holder.view.find<AppCompatEditText>(R.id.et_mobile).text.toString()
                    val code = holder.view.find<AppCompatEditText>(R.id.et_code).text.toString()
                    presenter.addMember(mobile, code)
                })
                .onNegative(MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
                .autoDismiss(false)
                .show()
    }

    override fun toast(string: String) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
    }

    /**
     * Inner so its button handler can reach the fragment's presenter.
     */
    inner class DialogHolder(val view: View) {

        init {
            // The mobile number is read when the button is clicked, not when the holder is
            // created, so it sends whatever is typed at that moment.
            view.find<TimeButton>(R.id.btn_sms_code).onClick {
                presenter.sendCode(view.find<AppCompatEditText>(R.id.et_mobile).text.toString())
            }
        }

        fun clearInputs() {
            view.find<AppCompatEditText>(R.id.et_mobile).setText("")
            view.find<AppCompatEditText>(R.id.et_code).setText("")
        }
    }
}
