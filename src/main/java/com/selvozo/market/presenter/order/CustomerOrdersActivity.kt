/*
 * Shows one customer's orders. The intent carries a mobile and a consignee; the mobile is handed
 * to an embedded order list, and the consignee becomes the action bar title.
 */
package com.selvozo.market.presenter.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selvozo.market.R
import com.selvozo.market.presenter.base.BaseActivity
import com.selvozo.market.presenter.intentdata.OrderData
import kotlinx.android.synthetic.main.activity_customer_orders.*

class CustomerOrdersActivity : BaseActivity() {

    companion object {

        val mobileKey = "param_mobile"
        val consigneeKey = "param_consignee"

        /**
         * onCreate reads both extras back under these same keys, so starting the screen through
         * this method keeps them matched.
         */
        fun createIntent(context: Context, consignee: String, mobile: String): Intent {
            val intent = Intent(context, CustomerOrdersActivity::class.java)
            intent.putExtra(mobileKey, mobile)
            intent.putExtra(consigneeKey, consignee)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_orders)

        // getStringExtra gives null when the extra is missing, and that null then reaches the
        // fragment.
        val mobile = intent.getStringExtra(mobileKey)

        addFragment(R.id.content_view, OrderListFragment.newInstance(OrderData(4, mobile)))

        val consignee = intent.getStringExtra(consigneeKey)

        action_bar.setTitleText(consignee)
    }
}
