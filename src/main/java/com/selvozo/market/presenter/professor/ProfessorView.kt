/*
 * Names the paging callbacks ProfessorPresenter calls, all inherited from PageDataView.
 */
package com.selvozo.market.presenter.professor

import name.zeno.android.presenter.PageDataView

interface ProfessorView : PageDataView
