/*
 * Binds a QuickPaymentFragment's price cell and card list to views found by id under the given
 * root, and unbind sets both fields to null. A missing view, or one of the wrong type, makes
 * construction throw.
 */
package com.selvozo.market.presenter.order.quickpayment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvozo.market.R;

import name.zeno.android.widget.FormCell;

public final class QuickPaymentFragment_ViewBinding implements Unbinder {
  private QuickPaymentFragment target;

  @UiThread
  public QuickPaymentFragment_ViewBinding(QuickPaymentFragment target, View source) {
    this.target = target;

    target.cellPrice = Utils.findRequiredViewAsType(source, R.id.cell_price, "field 'cellPrice'", FormCell.class);
    target.rcvCards = Utils.findRequiredViewAsType(source, R.id.rcv_cards, "field 'rcvCards'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuickPaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes any later unbind call throw instead of clearing the
    // fields twice.
    this.target = null;

    target.cellPrice = null;
    target.rcvCards = null;
  }
}
