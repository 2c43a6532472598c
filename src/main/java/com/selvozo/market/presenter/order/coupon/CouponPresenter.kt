/*
 * Validates a coupon through the service. It writes the entered number and password onto the
 * fragment's coupon and posts it. On success it returns the response coupon after copying number,
 * password and totalPrice onto it. On failure it hides loading and shows the error message.
 */
package com.selvozo.market.presenter.order.coupon

import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.models.Coupon
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import name.zeno.android.presenter.BasePresenter

class CouponPresenter(view: CouponView) : BasePresenter<CouponView>(view) {

    /**
     * Set by CouponFragment.onCreate; calling submit before that throws.
     */
    lateinit var coupon: Coupon

    fun submit(no: String, pwd: String) {
        view.showLoading()
        coupon.no = no
        coupon.password = pwd
        service
                .validateCoupon(ApiParam.create(coupon))
                .wrap()
                .map { it.data!! }
                .subscribe(sub({
                    // the response does not echo back the entered values, so copy them over
                    it.no = coupon.no
                    it.password = coupon.password
                    it.totalPrice = coupon.totalPrice
                    view.returnCoupon(it)
                }, { view.run { hideLoading();showMessage(it.message) } }))
    }
}
