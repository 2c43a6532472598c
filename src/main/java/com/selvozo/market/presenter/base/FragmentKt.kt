package com.selvozo.market.presenter.base

import android.content.Intent
import android.net.Uri
import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.extractProductId
import name.zeno.android.presenter.ZFragment

/**
 * 根据URL调用相应的逻辑
 */
fun ZFragment.createUrlHandler(): (url: String) -> Boolean {
    return {
        var result = false
        extractProductId(it)?.let { id ->
            SelvozoNav.navToProduct(this, Product(id))
            result = true
        }
        // This check runs even after a product match, so one URL can start both screens.
        if (it.startsWith("selvozo://")) {
            //In case of selvozo scheme, start activity to handle the url.
            val intent = Intent ("com.selvozo.market.VIEW")
            intent.data = Uri.parse(it)
            if(intent.resolveActivity(context!!.packageManager)!=null){
                startActivity(intent)
                result = true
            }
        }
        result
    }
}
