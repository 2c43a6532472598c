/*
 * Binds an InvoiceListFragment's action bar, invoice list and button to its layout, and sends taps
 * on that button to the fragment's nonInvoice$app_selvozoRelease method; unbind removes the
 * listener and clears the fields.
 */
package com.selvozo.market.presenter.order.invoice;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvozo.market.R;

import name.zeno.android.widget.SimpleActionbar;

public final class InvoiceListFragment_ViewBinding implements Unbinder {
  private InvoiceListFragment target;

  /**
   * Held separately because unbind sets the fragment's button field to null before it removes the
   * listener.
   */
  private View viewBtnNonInvoice;

  @UiThread
  public InvoiceListFragment_ViewBinding(final InvoiceListFragment target, View source) {
    this.target = target;

    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", SimpleActionbar.class);
    target.rcvInvoice = Utils.findRequiredViewAsType(source, R.id.rcv_invoice, "field 'rcvInvoice'", RecyclerView.class);
    // A single lookup serves both the field and the click handler, and castView then checks that
    // the view is a Button.
    View view = Utils.findRequiredView(source, R.id.btn_non_invoice, "field 'btnNonInvoice' and method 'nonInvoice$app_selvozoRelease'");
    target.btnNonInvoice = Utils.castView(view, R.id.btn_non_invoice, "field 'btnNonInvoice'", Button.class);
    viewBtnNonInvoice = view;
    // The debouncing listener ignores a repeat tap that arrives before the first tap's handling
    // has finished.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nonInvoice$app_selvozoRelease();
      }
    });
  }

  @Override
  public void unbind() {
    InvoiceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.rcvInvoice = null;
    target.btnNonInvoice = null;

    viewBtnNonInvoice.setOnClickListener(null);
    viewBtnNonInvoice = null;
  }
}
