/*
 * Links an AddressListFragment to its layout: the action bar and address list go into the
 * fragment's fields, and a debounced click on btn_add calls onClickAdd$app_selvozoRelease. unbind
 * undoes both steps and throws if called again.
 */
package com.selvozo.market.presenter.order.address;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import name.zeno.android.widget.SimpleActionbar;

import com.selvozo.market.R;

public final class AddressListFragment_ViewBinding implements Unbinder {
  private AddressListFragment target;

  /**
   * Held only so unbind can detach the click listener from the add button.
   */
  private View viewBtnAdd;

  @UiThread
  public AddressListFragment_ViewBinding(final AddressListFragment target, View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", SimpleActionbar.class);
    target.rcvAddress = Utils.findRequiredViewAsType(source, R.id.rcv_address, "field 'rcvAddress'", RecyclerView.class);
    // The add button is not stored on the fragment; it is found for its click alone, and the
    // lookup fails if the id is absent.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClickAdd$app_selvozoRelease'");
    viewBtnAdd = view;
    // Quick repeat taps collapse into one call to the add handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAdd$app_selvozoRelease();
      }
    });
  }

  @Override
  public void unbind() {
    AddressListFragment target = this.target;
    // unbind may run once per binding; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.rcvAddress = null;

    // Detaching the listener ends the button's reference to the fragment.
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
  }
}
