/*
 * Avatar upload screen, needing only LoadDataView's loading and message callbacks.
 */
package com.selvozo.market.presenter.account.avatar

import name.zeno.android.presenter.LoadDataView

interface UploadAvatarView : LoadDataView
