/*
 * Fills the view fields of an OrderInfoFragment from its layout: consignee icon and name, address,
 * mobile, a container, order number, date, pay method, remarks, invoice, and three FormCell rows
 * for price, rebate and payment. No listeners are attached, so unbind only nulls the fields and
 * clears target, and it throws if called twice.
 */
package com.selvozo.market.presenter.order.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvozo.market.R;

import name.zeno.android.widget.FormCell;

public final class OrderInfoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterward marks the binding as cleared.
   */
  private OrderInfoFragment target;

  @UiThread
  public OrderInfoFragment_ViewBinding(OrderInfoFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing from the layout or the view is not of
    // the stated class, so the fragment gets no null or miscast fields.
    target.ivOrderConsignee = Utils.findRequiredViewAsType(source, R.id.iv_order_consignee, "field 'ivOrderConsignee'", ImageView.class);
    target.tvOrderConsignee = Utils.findRequiredViewAsType(source, R.id.tv_order_consignee, "field 'tvOrderConsignee'", TextView.class);
    target.tvOrderAddress = Utils.findRequiredViewAsType(source, R.id.tv_order_address, "field 'tvOrderAddress'", TextView.class);
    target.tvOrderMobile = Utils.findRequiredViewAsType(source, R.id.tv_order_mobile, "field 'tvOrderMobile'", TextView.class);
    // layoutContainer is typed as LinearLayout, so its layout element must be one or a subclass.
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'tvOrderDate'", TextView.class);
    target.tvOrderPayway = Utils.findRequiredViewAsType(source, R.id.tv_order_payway, "field 'tvOrderPayway'", TextView.class);
    target.tvOrderRemarks = Utils.findRequiredViewAsType(source, R.id.tv_order_remarks, "field 'tvOrderRemarks'", TextView.class);
    target.tvOrderInvoice = Utils.findRequiredViewAsType(source, R.id.tv_order_invoice, "field 'tvOrderInvoice'", TextView.class);
    // These three rows must be FormCell views, or the typed lookup fails.
    target.cellOrderPrice = Utils.findRequiredViewAsType(source, R.id.cell_order_price, "field 'cellOrderPrice'", FormCell.class);
    target.cellRebate = Utils.findRequiredViewAsType(source, R.id.cell_rebate, "field 'cellRebate'", FormCell.class);
    target.cellPayment = Utils.findRequiredViewAsType(source, R.id.cell_payment, "field 'cellPayment'", FormCell.class);
  }

  @Override
  public void unbind() {
    OrderInfoFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the released view tree.
    target.ivOrderConsignee = null;
    target.tvOrderConsignee = null;
    target.tvOrderAddress = null;
    target.tvOrderMobile = null;
    target.layoutContainer = null;
    target.tvOrderNo = null;
    target.tvOrderDate = null;
    target.tvOrderPayway = null;
    target.tvOrderRemarks = null;
    target.tvOrderInvoice = null;
    target.cellOrderPrice = null;
    target.cellRebate = null;
    target.cellPayment = null;
  }
}
