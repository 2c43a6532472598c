/*
 * Coupon entry form that reads a Coupon argument into CouponPresenter and collects a coupon number
 * and password for validation. Empty fields are rejected locally with a toast. The password
 * field's Done action runs the same submit path as the button. When the presenter reports success
 * through returnCoupon, the fragment sets RESULT_OK with that coupon and finishes.
 */
package com.selvozo.market.presenter.order.coupon

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.Coupon
import name.zeno.android.core.data
import name.zeno.android.listener.Action0
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZEditor
import org.jetbrains.anko.sdk25.coroutines.onClick

class CouponFragment : ZFragment(), CouponView{

    private val presenter = CouponPresenter(this)
    private lateinit var fragmentView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must happen before any submit, since presenter.coupon is lateinit and submit writes
        // into it.
        presenter.coupon = data<Coupon>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = (inflater.inflate(R.layout.fragment_coupon, container, false))
        // init looks up views through fragmentView, so it has to run after inflation.
        init()
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun init() {
        // "Done" on the password field submits the form
        ZEditor.actionDone(fragmentView.findViewById<AppCompatEditText>(R.id.etCouponPwd), Action0 {
            fragmentView.findViewById<AppCompatButton>(R.id.btnSubmit).performClick()
        })

        fragmentView.findViewById<AppCompatButton>(R.id.btnSubmit).onClick {
            val couponNo = fragmentView.findViewById<AppCompatEditText>(R.id.etCouponNo).text.toString()
            val couponPwd = fragmentView.findViewById<AppCompatEditText>(R.id.etCouponPwd).text.toString()

            // Both fields are required, so the presenter is never called with an empty value.
            if (couponNo.isEmpty() || couponPwd.isEmpty())
                toast("请输入优惠券号和密码")
            else
                presenter.submit(couponNo, couponPwd)
        }
    }

    override fun returnCoupon(coupon: Coupon) {
        setActivityResult(Activity.RESULT_OK, coupon)
        finish()
    }
}
