/*
 * Keeps a background service that reacts to every clipboard change by asking SelvozoCommandLogic
 * to check the clipboard for a command. The listener is added in onCreate and removed in
 * onDestroy, so checks happen only while the service is alive.
 */
package com.selvozo.market.service

import android.app.Service
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.selvozo.market.R
import com.selvozo.market.domain.SelvozoCommandLogic

import name.zeno.android.listener.Action0
import name.zeno.android.util.ZDimen
import name.zeno.android.widget.FloatingView

class ListenClipboardService : Service() {
    private var clipboardManager: ClipboardManager? = null

    /**
     * Kept in a field so the very same instance can be passed to removePrimaryClipChangedListener
     * in onDestroy.
     */
    private val clipChangedListener = ClipboardManager.OnPrimaryClipChangedListener { handleClipChanged() }

    private lateinit var floatingView: FloatingView

    override fun onCreate() {
        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager?.addPrimaryClipChangedListener(clipChangedListener)

        floatingView = FloatingView(this).apply {
            mMargin = ZDimen.dp2px(24f)
            setImageResource(R.mipmap.ic_launcher)
        }
    }

    private fun handleClipChanged() {
        showCommand()
    }

    private fun showCommand() {
        SelvozoCommandLogic.checkClipboardCommand(this, Action0 {
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        clipboardManager?.removePrimaryClipChangedListener(clipChangedListener)
    }

    /**
     * Binding is refused; the service is only started, through start or the boot receiver.
     */
    override fun onBind(intent: Intent): IBinder? = null

    companion object {

        fun start(context: Context) {
            context.startService(Intent(context, ListenClipboardService::class.java))
        }
    }
}
