/*
 * Connects an InvoiceDetailFragment to the views of its inflated layout. The constructor looks up
 * each required view by id under the given root and stores it, with its type, in a field of the
 * fragment, and unbind clears those fields again. The constructor must run before the fragment
 * reads the fields, and unbind may run only once.
 */
package com.selvozo.market.presenter.order.invoice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import name.zeno.android.widget.FormCell;
import name.zeno.android.widget.SimpleActionbar;

import com.selvozo.market.R;

public final class InvoiceDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets it to null, which marks the binding as
   * cleared.
   */
  private InvoiceDetailFragment target;

  @UiThread
  public InvoiceDetailFragment_ViewBinding(InvoiceDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException that names the quoted field if the id is missing
    // under source or the view has another class, so the whole bind fails rather than leaving a
    // null field.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", SimpleActionbar.class);
    target.cellName = Utils.findRequiredViewAsType(source, R.id.cell_name, "field 'cellName'", FormCell.class);
    target.cellTaxNo = Utils.findRequiredViewAsType(source, R.id.cell_tax_no, "field 'cellTaxNo'", FormCell.class);
    target.cellAddress = Utils.findRequiredViewAsType(source, R.id.cell_address, "field 'cellAddress'", FormCell.class);
    target.cellPhone = Utils.findRequiredViewAsType(source, R.id.cell_phone, "field 'cellPhone'", FormCell.class);
    target.cellDeposit = Utils.findRequiredViewAsType(source, R.id.cell_deposit, "field 'cellDeposit'", FormCell.class);
    target.cellBankNo = Utils.findRequiredViewAsType(source, R.id.cell_bank_no, "field 'cellBankNo'", FormCell.class);
    target.layoutInvoiceCompanyTax = Utils.findRequiredViewAsType(source, R.id.layout_invoice_company_tax, "field 'layoutInvoiceCompanyTax'", LinearLayout.class);
    target.cellDeliverName = Utils.findRequiredViewAsType(source, R.id.cell_deliver_name, "field 'cellDeliverName'", FormCell.class);
    target.cellDeliverPhone = Utils.findRequiredViewAsType(source, R.id.cell_deliver_phone, "field 'cellDeliverPhone'", FormCell.class);
    target.cellDeliverAddress = Utils.findRequiredViewAsType(source, R.id.cell_deliver_address, "field 'cellDeliverAddress'", FormCell.class);
  }

  @Override
  public void unbind() {
    InvoiceDetailFragment target = this.target;
    // A second call is rejected here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the fragment no longer holds its old views once they are
    // unbound.
    target.actionBar = null;
    target.cellName = null;
    target.cellTaxNo = null;
    target.cellAddress = null;
    target.cellPhone = null;
    target.cellDeposit = null;
    target.cellBankNo = null;
    target.layoutInvoiceCompanyTax = null;
    target.cellDeliverName = null;
    target.cellDeliverPhone = null;
    target.cellDeliverAddress = null;
  }
}
