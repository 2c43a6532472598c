/*
 * Shows one ServiceLog entry: the admin's circle-cropped photo, the admin's name, a status text
 * and the creation time.
 */
package com.selvozo.market.presenter.item

import com.selvozo.market.R
import com.selvozo.market.data.models.ServiceLog
import com.selvozo.market.kotlin.isNonZero
import com.selvozo.market.kotlin.loadImage
import kotlinx.android.synthetic.main.item_service_log.view.*

class ServiceLogItem : BaseItem<ServiceLog>() {

    override fun onDataBound() = with(rootView) {
        ivServiceLogImg.loadImage(data.adminPhoto) { circleCrop() }
        tvServiceLogName.text = data.adminName
        tvServiceLogStatus.text = data.statusString
        // Selection follows status through isNonZero, so any state-based styling on this view
        // tracks the status value.
        tvServiceLogStatus.isSelected = data.status.isNonZero()
        tvServiceLogDate.text = data.createdAt
    }

    override fun getLayoutResId(): Int = R.layout.item_service_log
}
