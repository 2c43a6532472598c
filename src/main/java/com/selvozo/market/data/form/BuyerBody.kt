/*
 * Carries nullable buyer fields that BodyBuilder.param can copy, skipping nulls by default.
 */
package com.selvozo.market.data.form

class BuyerBody {
    var id: Long? = null
    var name: String? = null
    var sex: Int? = null
    var company: String? = null
    var position: String? = null
    var address: String? = null
    var cityID: Long? = null
}
