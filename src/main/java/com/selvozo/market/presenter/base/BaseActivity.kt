/*
 * Gives screens a base activity that sets a light status bar on creation, shows and hides one
 * shared progress dialog, and checks the clipboard for a shared-product command on every resume.
 * When the buyer is verified and the clipboard holds a command shared by someone else, it decodes
 * the product id, loads the product through ProductLogic and opens its page. The subscription is
 * kept so that onDestroy can dispose of it.
 */
package com.selvozo.market.presenter.base

import android.os.Bundle
import android.os.Handler
import android.support.annotation.LayoutRes
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.domain.LocalData
import com.selvozo.market.domain.ProductLogic
import com.selvozo.market.presenter.common.GuideActivity
import com.selvozo.market.presenter.common.WelcomeActivity
import io.reactivex.disposables.Disposable
import name.zeno.android.presenter.ZActivity
import name.zeno.android.system.ZClipboard
import name.zeno.android.system.ZStatusBar
import name.zeno.android.third.alipay.Base64
import name.zeno.android.third.rxjava.ZObserver
import name.zeno.android.util.ZRex

abstract class BaseActivity : ZActivity() {
    private lateinit var dialog: MaterialDialog

    /**
     * The callback returns false, so messages fall through to Handler.handleMessage, which does
     * nothing in the base class; the handler is only useful for posting runnables on the thread
     * that built the activity.
     */
    protected val handler: Handler = Handler(Handler.Callback { false })

    /**
     * True only when a buyer is stored and its isVerify equals 3; with no buyer it is false.
     */
    private val isVerified: Boolean
        get() = LocalData.getBuyer()?.isVerify == 3

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
    }

    override fun onResume() {
        super.onResume()
        checkClipboardCommand()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.also {
            if(!it.isDisposed)it.dispose()
        }

    }

    private fun checkClipboardCommand() {
        val clipText = ZClipboard.getText(this)[1]
        // Welcome and guide screens are excluded, so a pending command waits until another screen
        // resumes.
        if (isVerified && clipText != null && this !is WelcomeActivity && this !is GuideActivity) {
            val contentFormat = ZRex.findFirst("(复制这条信息打开\uD83D\uDC49示例商城\uD83D\uDC48￥)[0-9a-zA-Z=]+(￥)", clipText)
            contentFormat?.also { clipContent ->
                val sub = clipContent.substring(clipContent.indexOf('￥') + 1, clipContent.lastIndexOf('￥'))
                // Restores Base64 padding: a length of 10 (10 % 4 == 2) gets "==" and reaches 12,
                // and a length of 11 gets "=" and reaches 12; other lengths pass through
                // unchanged.
                val fullText = if (sub.length % 4 == 2) "$sub==" else sub
                val finalText = if (fullText.length % 4 == 3) "$fullText=" else fullText
                val content: String
                try {
                    content = String(Base64.decode(finalText))
                } catch (e: Exception) {
                    // Text that cannot be decoded is ignored, and the clipboard is left as it was.
                    return
                }
                ZRex.findFirst(getString(R.string.selvozo_cmd_info_rex), content)?.also {
                    // Fields are split at '@', and trailing empty fields are dropped, so "12@345"
                    // gives sharer 12 and product 345; toLong throws if a field is not numeric.
                    val info = it.split(Regex("@")).dropLastWhile(String::isEmpty).toTypedArray()
                    val sharerId = info[0].toLong()
                    val productId = info[1].toLong()
                    //不处理自己分享的商品
                    if (LocalData.getBuyer()!!.id != sharerId) {
                        //清除剪切板
                        ZClipboard.setText(this, null)
                        ProductLogic.loadProduct(productId)
                            .subscribe(object : ZObserver<Product>() {
                                override fun onSubscribe(d: Disposable) {
                                    super.onSubscribe(d)
                                    // Kept so that onDestroy can dispose of it and stop the
                                    // navigation once the activity is gone.
                                    disposable = d
                                }

                                override fun onNext(t: Product) = SelvozoNav.navToProduct(this@BaseActivity, t)
                            })
                    }
                }
            }
        }
    }

    override fun showLoading() {
        showLoadingMessage("加载中...")
    }

    private fun showLoadingMessage(msg: String) {
        // The dialog is built once per activity and reused, and later calls only change its
        // message; because it is not cancelable, each showLoading needs a matching hideLoading.
        if (!this::dialog.isInitialized) {
            dialog = MaterialDialog.Builder(this)
                .progress(true, 10000, true)
                .cancelable(false)
                .build()
        }

        dialog.setContent(msg)

        dialog.show()
    }

    override fun hideLoading() {
        // Does nothing if loading was never shown, so it can be called at any time.
        if (this::dialog.isInitialized && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
    }

}
