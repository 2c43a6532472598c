/*
 * View contract for DocPresenter; it adds nothing beyond the base View.
 */
package com.selvozo.market.presenter.common

import name.zeno.android.presenter.View

interface DocView : View
