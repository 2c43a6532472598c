/*
 * Looks up the balance log fragment's list and its swipe-refresh container and stores them in the
 * fragment's fields. unbind clears both fields and may be called only once. No listeners are
 * involved.
 */
package com.selvozo.market.presenter.balance;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvozo.market.R;

import name.zeno.android.widget.AutoSwipeRefreshLayout;

public final class BalanceLogFragment_ViewBinding implements Unbinder {
  private BalanceLogFragment target;

  @UiThread
  public BalanceLogFragment_ViewBinding(BalanceLogFragment target, View source) {
    this.target = target;

    // Both views are required, and each lookup throws if its id is missing or the view is of
    // another type.
    target.rcvBalanceLog = Utils.findRequiredViewAsType(source, R.id.rcv_balance_log, "field 'rcvBalanceLog'", RecyclerView.class);
    target.refreshBalanceLog = Utils.findRequiredViewAsType(source, R.id.refresh_balance_log, "field 'refreshBalanceLog'", AutoSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BalanceLogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy taken above lets the fields be cleared after the binding is marked spent.
    this.target = null;

    target.rcvBalanceLog = null;
    target.refreshBalanceLog = null;
  }
}
