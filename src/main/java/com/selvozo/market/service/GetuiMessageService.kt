/*
 * Turns each push payload into a stored message and a system notification. The JSON payload is
 * parsed into GetuiMsg, stamped with its arrival time and the logged-in buyer's id if there is
 * one, and saved before any notification work starts. The notification then shows the message name
 * and abstract, and it gets a tap target only when a buyer is present.
 */
package com.selvozo.market.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.TaskStackBuilder
import android.support.v4.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.selvozo.market.R
import com.selvozo.market.data.models.GetuiMsg
import com.selvozo.market.domain.LocalData
import com.selvozo.market.presenter.account.message.GetuiMsgActivity

import name.zeno.android.data.models.GetuiMessage
import name.zeno.android.third.getui.ZGetuiMessageService
import name.zeno.android.util.ZBitmap

class GetuiMessageService : ZGetuiMessageService() {
    override fun onReceiveMessageData(context: Context, getuiMessage: GetuiMessage) {
        val msg = JSON.parseObject(getuiMessage.payLoad, GetuiMsg::class.java).apply {
            receivedAt = System.currentTimeMillis()
        }
        val buyer = LocalData.buyer
        buyer?.let { msg.buyerId = it.id }
        // The where clause matches on msgid, so a message arriving again with the same id updates
        // its existing row rather than adding another.
        msg.saveOrUpdate("msgid = ${msg.msgId}")

        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O onward; creating a channel whose id already exists
        // changes nothing, so calling this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel("selvozo_1", "selvozo", NotificationManager.IMPORTANCE_LOW)
            )
        }

        val builder = NotificationCompat.Builder(context, "selvozo_1")
        // With no buyer, no content intent is set, so tapping the notification opens nothing.
        buyer?.run {
            val intent = Intent(context, GetuiMsgActivity::class.java)
            val stackBuilder = TaskStackBuilder.create(context)
            // Adding the parent stack makes Back from GetuiMsgActivity go to its declared parent
            // activity instead of leaving the app.
            stackBuilder.addParentStack(GetuiMsgActivity::class.java)
            stackBuilder.addNextIntent(intent)
            builder.setContentIntent(stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT))
        }
        val notification = builder.setLargeIcon(ZBitmap.bitmap(context, R.mipmap.ic_launcher))
            .setSmallIcon(R.drawable.ic_selvozo)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setContentTitle(msg.name)
            .setContentText(msg.abstractX)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
            .build()
        // The id comes from the hash of msgId as a string, so different messages get separate
        // notifications while a repeated msgId replaces the earlier one.
        notificationManager.notify(msg.msgId.toString().hashCode(), notification)
    }
}
