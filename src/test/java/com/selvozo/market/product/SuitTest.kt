package com.selvozo.market.product

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.dao.ProductDao
import com.selvozo.market.data.models.SuitCate
import com.selvozo.market.home.home
import com.selvozo.market.home.row
import com.selvozo.market.home.started
import com.selvozo.market.home.texts
import com.selvozo.market.presenter.account.login.LoginActivity
import com.selvozo.market.presenter.product.SuitDetailActivity
import com.selvozo.market.presenter.product.SuitsActivity
import name.zeno.android.presenter.Extra
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Suits: a suit of the home feed asks to log in before adding its products (PR9). */
class SuitTest : AppTest() {

    private fun openFirstSuit(): SuitDetailActivity {
        val main = home()
        click(row(main.findViewById(R.id.rcv_product), 1))
        return follow(SuitDetailActivity::class.java).get()
    }

    @Test
    fun addingASuitAsksToLogInFirst() {
        val suit = openFirstSuit()
        click(suit.findViewById(R.id.btn_add_cart))
        started(LoginActivity::class.java)
        assertEquals(0, ProductDao.getTotalCount())
        assertEquals(View.GONE, suit.findViewById<View>(R.id.tv_cart_count).visibility)
    }

}
