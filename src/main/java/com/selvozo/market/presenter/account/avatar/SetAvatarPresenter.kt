/*
 * Changes the current buyer's avatar. Each update shows loading and runs a BuyerLogic request; on
 * success it writes the new photo into the locally stored buyer before calling next. Errors are
 * shown through the view, and loading is hidden when the request completes. buyer is read from
 * LocalData in onCreate, so the update methods expect onCreate to have run first.
 */
package com.selvozo.market.presenter.account.avatar

import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import java.io.File
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.util.ZString

/**
 * 设置头像 Presenter
 */
class SetAvatarPresenter(view: SetAvatarView) : BasePresenter<SetAvatarView>(view) {
    private var buyer: Buyer? = null

    /**
     * 更新图片地址
     */
    fun updatePhotoUrl(url: String, next: Action0) {
        view.showLoading()
        BuyerLogic.instance
                .updateBuyerAvatar(url)
                .subscribe(sub(
                        Action1<Buyer> {
                            // Keeps the local copy in step with the server, so hasPhoto and later
                            // readers of LocalData see the new avatar.
                            buyer!!.photo = url
                            LocalData.instance.saveBuyer(buyer)
                            next.call()
                        },
                        Action1<ZException> { view.showMessage(it.message) },
                        Action0 { view.hideLoading() }))
    }

    /**
     * 加载默认头像
     */
    fun loadDefaultAvatars(next: Action1<List<String>>) {
        // Defaults are cached in the companion, so after the first successful fetch every
        // presenter instance answers at once, without showing loading.
        if (defaultAvatars != null) {
            next.call(defaultAvatars)
            return
        }
        view.showLoading()
        BuyerLogic.instance
                .fetchDefaultAvatars()
                .subscribe(sub(
                        Action1<List<String>> {
                            defaultAvatars = it
                            next.call(defaultAvatars)
                        },
                        Action1<ZException> {
                            view.toast(it.message)
                            // The picker cannot be shown without defaults, so a failed fetch ends
                            // the screen.
                            view.finish()
                        },
                        Action0 { view.hideLoading() }))
    }

    fun hasPhoto(): Boolean = buyer != null && ZString.notEmpty(buyer!!.photo)

    fun uploadPhoto(photoPath: String, next: Action0?) {
        val photoFile = File(photoPath)
        view.showLoading()

        BuyerLogic.instance
                .uploadAvatar(photoFile)
                .subscribe(sub(
                        Action1<String> {
                            // The upload emits the photo address, which replaces the buyer's
                            // stored photo.
                            buyer!!.photo = it
                            LocalData.instance.saveBuyer(buyer)
                            next?.call()
                        },
                        Action1<ZException> { view.showMessage(it.message) },
                        Action0 { view.hideLoading() }))
    }

    override fun onCreate() {
        super.onCreate()
        buyer = LocalData.instance.buyer
    }

    companion object {
        private var defaultAvatars: List<String>? = null
    }
}
