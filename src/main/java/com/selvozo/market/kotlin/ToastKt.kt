/*
 * Shows a short toast from any Context.
 */
package com.selvozo.market.kotlin

import android.content.Context
import android.widget.Toast

fun Context.showToast(content: String) {
    Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
}
