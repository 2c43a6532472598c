package com.selvozo.market.data.models

import name.zeno.android.common.annotations.DataClass

/**
 * The buyer's account as the server returns it; LocalData keeps the logged-in one.
 *
 * isVerify: 0 not applied, 1 under review, 2 rejected, 3 verified, 4 locked.
 * The "is" properties keep getIs…/setIs… accessors so fastjson writes and reads them under their
 * own names when the buyer is stored.
 */
@DataClass
data class Buyer(
        var id: Long = 0,
        var name: String? = null,
        var nickname: String? = null,
        var photo: String? = null,
        var mobile: String? = null,
        // 0 unknown, 1 男, 2 女
        var sex: Int = 0,
        // -1 while no city is chosen
        var cityId: Long = -1L,
        var cityName: String? = null,
        var address: String? = null,
        var company: String? = null,
        var position: String? = null,
        var unionID: String? = null,
        // push client id
        var clientID: String? = null,
        // channel QR-code image
        var ticket: String? = null,
        @get:JvmName("getIsVerify") @set:JvmName("setIsVerify")
        var isVerify: Int = 0,
        var balance: Double = 0.0,
        var withDrawing: Double = 0.0,
        var grossIncome: Double = 0.0,
        var unSettlement: Double = 0.0,
        @get:JvmName("getIsCash") @set:JvmName("setIsCash")
        var isCash: Boolean = false,
        var bank: Bank? = null,
        var token: Token? = null,
        // epoch ms after which the stored copy is fetched again
        var expiredIn: Long = 0
) {

    fun isVerify(): Int = isVerify

    var verify: Int
        get() = isVerify
        set(value) {
            isVerify = value
        }
}
