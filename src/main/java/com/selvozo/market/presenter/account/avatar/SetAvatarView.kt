/*
 * View contract for SetAvatarPresenter; it adds nothing to what LoadDataView declares.
 */
package com.selvozo.market.presenter.account.avatar

import name.zeno.android.presenter.LoadDataView

interface SetAvatarView : LoadDataView
