/*
 * Binds an OrderLogFragment to its layout, filling the status list and status text fields. unbind
 * nulls both fields and throws if called again.
 */
package com.selvozo.market.presenter.order.detail;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvozo.market.R;

public final class OrderLogFragment_ViewBinding implements Unbinder {
  private OrderLogFragment target;

  @UiThread
  public OrderLogFragment_ViewBinding(OrderLogFragment target, View source) {
    this.target = target;

    // Both lookups fail at once if the id is missing or the view is of another type.
    target.rcvOrderStatus = Utils.findRequiredViewAsType(source, R.id.rcv_order_status, "field 'rcvOrderStatus'", RecyclerView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderLogFragment target = this.target;
    // target becomes null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvOrderStatus = null;
    target.tvOrderStatus = null;
  }
}
