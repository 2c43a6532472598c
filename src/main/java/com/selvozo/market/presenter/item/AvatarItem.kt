/*
 * Displays an image URL in a row whose root view is itself an ImageView, and reports taps with the
 * URL last shown.
 */
package com.selvozo.market.presenter.item

import android.view.View
import android.widget.ImageView
import com.selvozo.market.R
import com.selvozo.market.kotlin.loadImage
import kale.adapter.item.AdapterItem
import name.zeno.android.listener.Action1
import org.jetbrains.anko.sdk25.coroutines.onClick

class AvatarItem : AdapterItem<Any> {

    var listener: Action1<String?>? = null

    private lateinit var avatarView: ImageView
    private var avatarUrl: String? = null

    fun showAvatar(url: String, position: Int) {
        avatarUrl = url
        avatarView.loadImage(avatarUrl)
    }

    override fun bindViews(root: View) {
        // This cast throws unless the root of item_avatar is an ImageView.
        avatarView = root as ImageView
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_avatar
    }

    override fun handleData(data: Any, position: Int) {
        showAvatar(data as String, position)
    }

    override fun setViews() {
        avatarView.onClick {
            // avatarUrl is still null if the view is tapped before any data is bound, which is why
            // the listener takes a nullable String.
            listener?.call(avatarUrl)
        }
    }
}
