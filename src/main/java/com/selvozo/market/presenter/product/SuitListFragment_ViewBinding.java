/*
 * Binds a SuitListFragment's suit list and its swipe-to-refresh container to views found by id
 * under the given root, and unbind sets both fields to null.
 */
package com.selvozo.market.presenter.product;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvozo.market.R;

public final class SuitListFragment_ViewBinding implements Unbinder {
  private SuitListFragment target;

  @UiThread
  public SuitListFragment_ViewBinding(SuitListFragment target, View source) {
    this.target = target;

    target.rcvSuit = Utils.findRequiredViewAsType(source, R.id.rcv_suit, "field 'rcvSuit'", RecyclerView.class);
    // Both views are required: if either id is absent or has another class, construction throws
    // and no later field is set.
    target.refreshSuit = Utils.findRequiredViewAsType(source, R.id.refresh_suit, "field 'refreshSuit'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SuitListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvSuit = null;
    target.refreshSuit = null;
  }
}
