/*
 * Attaches debounced click listeners to five views of the balance fragment: the draw button, the
 * balance-log, draw-log and charge cells, and the draw-agreement box. No fragment fields are
 * assigned. Each view is saved so that unbind, which may run only once, can detach its listener.
 */
package com.selvozo.market.presenter.balance;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvozo.market.R;

public final class BalanceFragment_ViewBinding implements Unbinder {
  private BalanceFragment target;

  /**
   * The five fields each hold one clickable view, matching the five listeners that unbind removes.
   */
  private View balanceButtonView;

  private View balanceLogCellView;

  private View drawLogCellView;

  private View chargeCellView;

  private View drawAgreementView;

  @UiThread
  public BalanceFragment_ViewBinding(final BalanceFragment target, View source) {
    this.target = target;

    View view;
    // Four of the five views call the same onClick(v) with the clicked view. BalanceFragment must
    // therefore tell them apart by the view it receives, for example by its id.
    view = Utils.findRequiredView(source, R.id.btn_balance_draw, "method 'onClick'");
    balanceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_balance_log, "method 'onClick'");
    balanceLogCellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_balance_draw_log, "method 'onClick'");
    drawLogCellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_balance_charge, "method 'onClick'");
    chargeCellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Unlike the four views above, the agreement view calls a handler with no arguments, so that
    // handler gets no view.
    view = Utils.findRequiredView(source, R.id.cb_draw_agreement, "method 'onClickDrawAgreement$app_selvozoRelease'");
    drawAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDrawAgreement$app_selvozoRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws here, before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are cleared in the order they were set, and each saved view is dropped right
    // after.
    balanceButtonView.setOnClickListener(null);
    balanceButtonView = null;
    balanceLogCellView.setOnClickListener(null);
    balanceLogCellView = null;
    drawLogCellView.setOnClickListener(null);
    drawLogCellView = null;
    chargeCellView.setOnClickListener(null);
    chargeCellView = null;
    drawAgreementView.setOnClickListener(null);
    drawAgreementView = null;
  }
}
