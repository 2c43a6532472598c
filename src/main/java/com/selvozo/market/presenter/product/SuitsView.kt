/*
 * Marker view for the suit category screen, adding nothing to LoadDataView.
 */
package com.selvozo.market.presenter.product

import name.zeno.android.presenter.LoadDataView

interface SuitsView : LoadDataView
