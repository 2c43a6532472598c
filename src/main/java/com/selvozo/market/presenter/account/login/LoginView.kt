/*
 * View callbacks the login presenter uses for bind prompts, bind confirmation and successful
 * login.
 */
package com.selvozo.market.presenter.account.login

import name.zeno.android.listener.Action1
import name.zeno.android.presenter.LoadDataView

interface LoginView : LoadDataView{

    fun showBindPrompt(unionId: String)

    fun confirmBind(onResult: Action1<Boolean>)

    fun onLoggedIn()

}
