package com.selvozo.market.data.models

import name.zeno.android.common.annotations.DataClass

/**
 * A member of the buyer's team: total_num paid orders, total_fee their sum, rebate and balance.
 */
@DataClass
data class TeamMember(
        var name: String? = null,
        var photo: String? = null,
        var mobile: String? = null,
        var total_num: Int = 0,
        var total_fee: Double = 0.0,
        var rebate: Double = 0.0,
        var balance: Double = 0.0
)
