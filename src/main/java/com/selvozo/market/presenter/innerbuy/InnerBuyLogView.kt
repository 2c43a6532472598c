/*
 * View contract for the inner-buy order list that adds nothing to PageDataView.
 */
package com.selvozo.market.presenter.innerbuy

import name.zeno.android.presenter.PageDataView

interface InnerBuyLogView : PageDataView
