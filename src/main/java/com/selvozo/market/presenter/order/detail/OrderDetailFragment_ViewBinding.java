/*
 * Wires an OrderDetailFragment to its layout. The constructor fills the fragment's fields for the
 * countdown text, tabs, pager, bottom bar, action bar, price and status. It also attaches
 * debounced click handlers to the pay and cancel buttons, which call onClickPay$app_selvozoRelease
 * and onClickCancel$app_selvozoRelease. unbind nulls every field and detaches both handlers, and a
 * second call throws.
 */
package com.selvozo.market.presenter.order.detail;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvozo.market.R;

import name.zeno.android.widget.SimpleActionbar;
import name.zeno.android.widget.ZButton;

public final class OrderDetailFragment_ViewBinding implements Unbinder {
  private OrderDetailFragment target;

  /**
   * This field and the next keep the two clickable buttons so unbind can remove their listeners.
   */
  private View viewBtnOrderPay;

  private View viewBtnOrderCancel;

  @UiThread
  public OrderDetailFragment_ViewBinding(final OrderDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType fails at once if the id is missing or the view has another type.
    target.tvPayTimeRemain = Utils.findRequiredViewAsType(source, R.id.tv_pay_time_remain, "field 'tvPayTimeRemain'", TextView.class);
    target.tabOrderDetail = Utils.findRequiredViewAsType(source, R.id.tab_order_detail, "field 'tabOrderDetail'", TabLayout.class);
    target.pagerOrderDetail = Utils.findRequiredViewAsType(source, R.id.pager_order_detail, "field 'pagerOrderDetail'", ViewPager.class);
    // Found once and used for both the btnOrderPay field and the click listener; the lookup
    // message names both, so a failure points to each use.
    view = Utils.findRequiredView(source, R.id.btn_order_pay, "field 'btnOrderPay' and method 'onClickPay$app_selvozoRelease'");
    target.btnOrderPay = Utils.castView(view, R.id.btn_order_pay, "field 'btnOrderPay'", ZButton.class);
    // Saved before view is reused for the cancel button below; without this, unbind would lose the
    // pay button's listener.
    viewBtnOrderPay = view;
    // Debouncing lets a rapid double tap on pay run the handler once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPay$app_selvozoRelease();
      }
    });
    // The same local view is now the cancel button, found and checked in the same way as pay.
    view = Utils.findRequiredView(source, R.id.btn_order_cancel, "field 'btnOrderCancel' and method 'onClickCancel$app_selvozoRelease'");
    target.btnOrderCancel = Utils.castView(view, R.id.btn_order_cancel, "field 'btnOrderCancel'", ZButton.class);
    viewBtnOrderCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCancel$app_selvozoRelease();
      }
    });
    // The remaining views are looked up only for their fields and get no listeners.
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", SimpleActionbar.class);
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailFragment target = this.target;
    // Throws on a second unbind, since the first has set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPayTimeRemain = null;
    target.tabOrderDetail = null;
    target.pagerOrderDetail = null;
    target.btnOrderPay = null;
    target.btnOrderCancel = null;
    target.layoutBottom = null;
    target.actionBar = null;
    target.tvOrderPrice = null;
    target.tvOrderStatus = null;

    // Both button listeners are detached so neither can call into the fragment after unbind.
    viewBtnOrderPay.setOnClickListener(null);
    viewBtnOrderPay = null;
    viewBtnOrderCancel.setOnClickListener(null);
    viewBtnOrderCancel = null;
  }
}
