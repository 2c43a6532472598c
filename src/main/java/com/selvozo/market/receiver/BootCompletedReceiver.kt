/*
 * Starts ListenClipboardService once the device finishes booting; the action check means any other
 * broadcast delivered to this receiver does nothing.
 */
package com.selvozo.market.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.selvozo.market.service.ListenClipboardService

class BootCompletedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            context.startService(Intent(context, ListenClipboardService::class.java))
        }
    }
}
