package com.selvozo.market.domain

import android.content.Context
import android.content.Intent
import com.selvozo.market.R
import com.selvozo.market.presenter.product.ProductActivity
import name.zeno.android.listener.Action0
import name.zeno.android.system.ZClipboard
import name.zeno.android.third.alipay.Base64
import name.zeno.android.util.ZRex

/**
 * 圈口令: the share command ProductFragment copies to the clipboard,
 * "【name】复制这条信息打开👉…👈￥<Base64 of "sharerId@productId">￥".
 */
object SelvozoCommandLogic {

    private const val COMMAND_REX = "(复制这条信息打开\uD83D\uDC49示例商城\uD83D\uDC48￥)[0-9a-zA-Z=]+(￥)"

    /**
     * Looks for a command on the clipboard. For a verified buyer, a product shared by someone else
     * clears the clipboard, loads that product and opens its screen. next runs once the check is over.
     */
    fun checkClipboardCommand(context: Context, next: Action0) {
        val buyer = LocalData.getBuyer()
        val clipText = ZClipboard.getText(context)[1]
        if (buyer == null || buyer.isVerify != 3 || clipText == null) {
            next.call()
            return
        }
        val productId = ZRex.findFirst(COMMAND_REX, clipText)?.let { clipContent ->
            val sub = clipContent.substring(clipContent.indexOf('￥') + 1, clipContent.lastIndexOf('￥'))
            // the command drops the Base64 padding; put it back
            val text = sub + "=".repeat((4 - sub.length % 4) % 4)
            val content = try {
                String(Base64.decode(text))
            } catch (e: Exception) {
                null
            }
            content?.let { ZRex.findFirst(context.getString(R.string.selvozo_cmd_info_rex), it) }
                    ?.split("@")
                    ?.takeIf { it.size >= 2 && it[0].toLongOrNull() != buyer.id }
                    ?.get(1)?.toLongOrNull()
        }
        if (productId == null) {
            next.call()
            return
        }
        ZClipboard.setText(context, null)
        ProductLogic.loadProduct(productId)
                .subscribe({ context.startActivity(ProductActivity.createIntent(context, it).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) },
                        { next.call() }, { next.call() })
    }
}
