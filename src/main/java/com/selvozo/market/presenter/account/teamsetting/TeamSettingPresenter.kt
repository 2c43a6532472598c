/*
 * Runs the screen's two network calls: one sends an SMS code to the stored buyer's mobile, the
 * other submits the contribution with that code. Each shows loading while it runs and reports its
 * outcome through TeamSettingView.
 */
package com.selvozo.market.presenter.account.teamsetting

import android.app.Activity
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.CommonLogic
import com.selvozo.market.domain.LocalData
import name.zeno.android.presenter.BasePresenter

class TeamSettingPresenter(view: TeamSettingView) : BasePresenter<TeamSettingView>(view) {


    fun requestSmsCode() {
        // With no stored buyer, or a buyer without a mobile number, nothing happens: no loading
        // and no message.
        LocalData.getBuyer()?.let {
            val mobile = it.mobile
            if (mobile != null) {
                view.showLoading()

                CommonLogic.fetchSmsCode(mobile, 1)
                        .subscribe(sub({
                            view.hideLoading()
                            view.showMessage("验证码已发送，请注意查收")
                        }, {
                            view.hideLoading()
                            view.showMessage("发送验证码失败(${it.message})")
                        }))
            }
        }

    }


    /**
     * Loading is hidden on both outcomes. Only success closes the screen, with RESULT_OK.
     */
    fun updateContribution(contribution:Int,code:String){
        view.showLoading()

        // contribution is on the fragment's label scale, one tenth of the seek bar progress.
        BuyerLogic.submitTeamContribution(contribution,code)
                .subscribe(sub({
                    view.hideLoading()
                    view.setActivityResult(Activity.RESULT_OK)
                    view.showMessageAndFinish("设置成功")
                },{
                    view.hideLoading()
                    view.showMessage("设置失败(${it.message})")
                }))
    }
}
