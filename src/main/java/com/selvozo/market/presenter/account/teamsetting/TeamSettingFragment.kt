/*
 * Lets the user pick a team contribution on a seek bar and submit it with an SMS code. The bar
 * snaps to multiples of ten and the label shows progress divided by ten. Submit parses that label
 * and hands it, with the typed code, to TeamSettingPresenter, which also sends code requests.
 */
package com.selvozo.market.presenter.account.teamsetting

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.selvozo.market.R
import com.selvozo.market.data.models.TeamData
import kotlinx.android.synthetic.main.fragment_team_setting.*
import name.zeno.android.core.data
import name.zeno.android.presenter.ZFragment
import org.jetbrains.anko.sdk25.coroutines.onClick

class TeamSettingFragment : ZFragment(), TeamSettingView {

    private val presenter: TeamSettingPresenter = TeamSettingPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_team_setting, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 验证码按钮
        btnTime.setTextBefore("发送")
        btnTime.setTextAfter("s")
        rebate_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // When a drag ends, progress snaps down to a multiple of ten, e.g. 47 becomes
                // floor(4.7)=4, times ten gives 40.
                val to = Math.floor(seekBar.progress / 10.0).toInt() * 10
                // The animated setProgress overload exists only from API 24 (N), so older devices
                // set progress directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seekBar.setProgress(to, true)
                } else {
                    seekBar.progress = to
                }
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label shows the contribution, not the raw progress: both 47 and 40 show 4.
                tv_rebate_reduce_value.text = Math.floor(progress / 10.0).toInt().toString()
            }

        })
        // Seeds the bar from the passed TeamData on the inverse scale: contribution 3 becomes
        // progress 30, which the label shows as 3.
        rebate_seekbar.progress = data<TeamData>().contribution * 10

        btnTime.onClick {
            presenter.requestSmsCode()
        }

        btnSubmit.onClick {
            if (etCode.text.isBlank()) {
                toast("请输入验证码")
            } else {
                // The submitted contribution is read back from the label text, so it equals
                // floor(progress/10).
                presenter.updateContribution(tv_rebate_reduce_value.text.toString().toInt(),
                        etCode.text.toString())
            }
        }
    }

}
