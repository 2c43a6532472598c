/*
 * Renders one push-message row and reports taps on it. The adapter first calls bindViews with the
 * inflated row, then setViews to attach the two click listeners, then handleData for each message
 * shown. The listeners read the msg field at click time, so a reused row acts on the message bound
 * most recently. A tap marks that message as read, saves it, and passes it to the optional
 * callback.
 */
package com.selvozo.market.presenter.item

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selvozo.market.R
import com.selvozo.market.data.QiniuUrl
import com.selvozo.market.data.models.GetuiMsg
import kale.adapter.item.AdapterItem
import name.zeno.android.listener.Action1
import name.zeno.android.third.glide.GlideApp
import name.zeno.android.util.ZDate
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 个推消息项
 */
class GetuiMsgItem(private val callback: Action1<GetuiMsg>?) : AdapterItem<GetuiMsg> {
    private lateinit var rootView: View

    private lateinit var msg: GetuiMsg

    /**
     * Saves only on the first tap, when isRead changes from false to true; the callback still runs
     * on every tap.
     */
    private fun markReadAndNotify() {
        if (!msg.isRead) {
            msg.isRead = true
            msg.save()
        }
        callback?.call(msg)
    }

    override fun getLayoutResId(): Int = R.layout.item_getui_msg

    override fun bindViews(root: View) {
        this.rootView = root
    }

    override fun setViews() {
        rootView.findViewById<TextView>(R.id.tv_msg_detail).onClick {
            markReadAndNotify()
        }
        rootView.findViewById<ConstraintLayout>(R.id.layout_msg_body).onClick {
            markReadAndNotify()
        }
    }

    override fun handleData(getuiMsg: GetuiMsg, position: Int) {
        bindData(getuiMsg, position)
    }

    private fun bindData(getuiMsg: GetuiMsg, position: Int) {
        msg = getuiMsg
        GlideApp.with(rootView)
                .load(QiniuUrl.create(getuiMsg.photo.orEmpty()))
                .into(rootView.findViewById<ImageView>(R.id.iv_msg_photo))

        // receivedAt is formatted as year, month and day followed by 24-hour time.
        rootView.findViewById<TextView>(R.id.tv_msg_date).text = ZDate.longToString(getuiMsg.receivedAt, "yyyy年M月d日 HH:mm")

        rootView.findViewById<TextView>(R.id.tv_msg_title).text = getuiMsg.name

        rootView.findViewById<TextView>(R.id.tv_msg_desc).text = getuiMsg.abstractX
    }
}
