package com.selvozo.market.domain

import com.selvozo.market.data.models.ApiConf
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.HomeData
import com.selvozo.market.data.models.Version
import name.zeno.android.util.ZCookie

/**
 * What the app keeps on the device between runs, stored in ZCookie. Every read of the buyer gives
 * a fresh copy, so changes to it stay local until saveBuyer.
 */
object LocalData {
    private const val KEY_BUYER = "buyer"
    private const val KEY_HIDE_REBATE = "switch:hide_rebate"
    private const val KEY_FAVORITE_IDS = "hidden_ids"

    val instance: LocalData
        get() = this

    /** The logged-in buyer, or null. */
    val buyer: Buyer?
        @JvmName("buyer") get() = ZCookie.get(KEY_BUYER, Buyer::class.java)

    fun getBuyer(): Buyer? = buyer

    /** Stores the buyer; null logs out. */
    fun saveBuyer(buyer: Buyer?) {
        ZCookie.put(KEY_BUYER, buyer)
    }

    val isLoggedIn: Boolean
        @JvmName("loggedIn") get() = buyer != null

    fun isLoggedIn(): Boolean = isLoggedIn

    /** Whether the user chose to hide rebates. */
    val isRebateHidden: Boolean
        @JvmName("rebateHidden") get() = ZCookie.getBoolean(KEY_HIDE_REBATE)

    fun isRebateHidden(): Boolean = isRebateHidden

    fun setHideRebate(hidden: Boolean) {
        ZCookie.putBoolean(KEY_HIDE_REBATE, hidden)
    }

    /** The newest app version named by the last config fetched. */
    fun getLastVersion(): Version? = ZCookie.get(ApiConf.COOKIE_KEY, ApiConf::class.java)?.lastVersion

    /** The home page data kept from an earlier run. */
    val homeData: HomeData?
        get() = ZCookie.get(HomeData.COOKIE_KEY, HomeData::class.java)

    // Ids of the buyer's favourite products.

    fun containsFavoriteId(id: Long): Boolean = id in favoriteIds()

    fun addFavoriteId(id: Long) {
        replaceFavoriteIds(favoriteIds() + id)
    }

    fun removeFavoriteId(id: Long) {
        replaceFavoriteIds(favoriteIds() - id)
    }

    /** Replaces all ids; null clears them. */
    fun replaceFavoriteIds(ids: Collection<Long>?) {
        ZCookie.put(KEY_FAVORITE_IDS, ids?.joinToString(","))
    }

    private fun favoriteIds(): Set<Long> =
            ZCookie.get(KEY_FAVORITE_IDS, String::class.java)
                    ?.split(",")
                    ?.mapNotNull { it.toLongOrNull() }
                    ?.toSet()
                    ?: emptySet()
}
