package com.selvozo.market.presenter.docs

import name.zeno.android.presenter.PageDataView

/**
 * The page-state callbacks the doc list presenter uses, all inherited from PageDataView.
 */
interface DocsView : PageDataView
