/*
 * Opens a product screen under a light status bar and hosts a ProductFragment whose argument is a
 * Product. That Product is the one passed in the intent when dataOrNull finds it (createIntent
 * stores it under "intent_data"); otherwise it is built from the id in the launching URI's path.
 */
package com.selvozo.market.presenter.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selvozo.market.data.models.Product
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args
import name.zeno.android.core.dataOrNull
import name.zeno.android.system.ZStatusBar
import java.util.regex.Pattern

class ProductActivity : BaseActivity() {
    private fun readProduct(): Product {
        val product = dataOrNull<Product>()
        if (product != null) return product
        // 通过 Intent 直接传进来的 URI，路径形如 /<productId>
        val uri = intent.data
        val path = uri?.path.orEmpty()
        // The pattern allows only one slash followed by digits, so extra path segments or a
        // trailing slash do not match.
        val m = Pattern.compile("^/\\d+$").matcher(path)
        // For example, the path "/123" gives 123, while "/12a", "/", a number too long for a Long
        // or a missing URI gives -1.
        val productId = if (m.matches()) {
            path.substring(1).toLongOrNull() ?: -1L
        } else {
            -1L
        }
        // A failed parse still yields a Product, with id -1.
        return Product(productId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)

        setContentView {
            ProductFragment().args(readProduct())
        }
    }

    companion object {
        fun createIntent(context: Context, product: Product): Intent {
            return Intent(context, ProductActivity::class.java).apply {
                putExtra("intent_data", product)
            }
        }
    }
}
