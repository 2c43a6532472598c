package com.selvozo.market.presenter.service

import name.zeno.android.presenter.PageDataView

/**
 * Adds nothing to PageDataView; the fragment answers its callbacks.
 */
interface ServiceAfterView : PageDataView
