/*
 * The contract through which CouponPresenter hands a validated coupon back to its screen.
 */
package com.selvozo.market.presenter.order.coupon

import com.selvozo.market.data.models.Coupon
import name.zeno.android.presenter.LoadDataView

interface CouponView: LoadDataView {
    fun returnCoupon(coupon: Coupon)
}
