/*
 * Holds the ButterKnife binding for CartNumView: the constructor finds the minus button, the
 * number view and the plus button in the inflated layout and assigns them to the view's fields,
 * and unbind clears them again. The target reference is cleared on unbind, so a second unbind
 * throws instead of running twice.
 */
package calbenia.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvozo.market.R;

import name.zeno.android.widget.ZTextView;

public class CartNumView_ViewBinding implements Unbinder {
  private CartNumView target;

  @UiThread
  public CartNumView_ViewBinding(CartNumView target, View source) {
    this.target = target;

    target.btnMin = Utils.findRequiredViewAsType(source, R.id.btn_min, "field 'btnMin'", ZTextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num_edit, "field 'tvNum'", AppCompatTextView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", ZTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartNumView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.btnMin = null;
    target.tvNum = null;
    target.btnAdd = null;
  }
}
