/*
 * Attaches a ProductCartHeaderItem to its inflated row. The constructor finds the checkbox, stores
 * it in the item, and sends check changes to onCheckChanged. unbind clears the field and the
 * listener, and may run only once per binding.
 */
package com.selvozo.market.presenter.item;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvozo.market.R;

public class ProductCartHeaderItem_ViewBinding implements Unbinder {
  private ProductCartHeaderItem target;

  /**
   * Kept so unbind can detach the listener from the same view it was attached to.
   */
  private View viewCbSectionProducts;

  @UiThread
  public ProductCartHeaderItem_ViewBinding(final ProductCartHeaderItem target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the layout lacks this id, so a missing checkbox shows up
    // at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.cb_section_products, "field 'cbSectionProducts' and method 'onCheckChanged'");
    target.cbSectionProducts = Utils.castView(view, R.id.cb_section_products, "field 'cbSectionProducts'", AppCompatCheckBox.class);
    viewCbSectionProducts = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckChanged(checked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductCartHeaderItem target = this.target;
    // A second unbind call fails here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbSectionProducts = null;

    ((CompoundButton) viewCbSectionProducts).setOnCheckedChangeListener(null);
    viewCbSectionProducts = null;
  }
}
