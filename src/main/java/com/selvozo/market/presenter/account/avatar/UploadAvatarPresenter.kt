/*
 * Lets the signed-in buyer choose a preset avatar URL or upload a local image, and stores the new
 * photo on the locally saved buyer. onCreate loads the buyer from LocalData. Both upload methods
 * need that buyer to be non-null, because they dereference it with !!. Default avatar URLs are
 * fetched once and cached, so later loadAvatarUrls calls skip the request. Each request shows
 * loading first and hides it in the last lambda passed to sub.
 */
package com.selvozo.market.presenter.account.avatar

import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import java.io.File
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.util.ZString

class UploadAvatarPresenter(view: UploadAvatarView) : BasePresenter<UploadAvatarView>(view) {
    private var buyer: Buyer? = null

    /**
     * Null means not fetched yet. A fetched empty list is still cached.
     */
    private var avatarUrls: List<String>? = null
    val hasPhoto: Boolean
        get() = buyer != null && ZString.notEmpty(buyer?.photo)

    override fun onCreate() {
        super.onCreate()
        buyer = LocalData.instance.getBuyer()
    }

    fun loadAvatarUrls(next: (List<String>) -> Unit) {
        if (avatarUrls != null) {
            // Cached path calls next synchronously without showing loading.
            next(avatarUrls!!)
        } else {
            view.showLoading()
            BuyerLogic.instance.fetchDefaultAvatars()
                    .subscribe(sub({ urls ->
                        avatarUrls = urls
                        next(avatarUrls!!)
                    }, { error ->
                        view.showMessage(error.message)
                    }, {
                        view.hideLoading()
                    }))
        }
    }

    fun uploadAvatar(url: String, next: () -> Unit) {
        view.showLoading()
        BuyerLogic.instance.updateBuyerAvatar(url)
                .subscribe(sub({
                    // The buyer changes only after the server accepts the URL, then is persisted
                    // so LocalData readers see it.
                    buyer!!.photo = url
                    LocalData.instance.saveBuyer(buyer)
                    next()
                }, { error ->
                    view.showMessage(error.message)
                }, {
                    view.hideLoading()
                }))
    }

    fun uploadAvatarFile(photoPath: String, next: () -> Unit) {
        // The path is wrapped as given, with no existence check here.
        val file = File(photoPath)
        view.showLoading()
        BuyerLogic.instance.uploadAvatar(file)
                .subscribe(sub({ url ->
                    buyer!!.photo = url
                    // Stores the URL returned by the upload, not the local path.
                    LocalData.instance.saveBuyer(buyer)
                    next()
                }, { error ->
                    view.showMessage(error.message)
                }, {
                    view.hideLoading()
                }))
    }
}
