/*
 * Connects a QuickPaymentCardItem to its row view. The constructor fills three text fields and
 * attaches a click handler on the row container that calls onClickCard$app_selvozoRelease. unbind
 * clears the fields and the handler, and a second call throws.
 */
package com.selvozo.market.presenter.item;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvozo.market.R;

public final class QuickPaymentCardItem_ViewBinding implements Unbinder {
  private QuickPaymentCardItem target;

  /**
   * Only the click target is stored; the text views are reached through the item's own fields.
   */
  private View viewLayoutItem;

  @UiThread
  public QuickPaymentCardItem_ViewBinding(final QuickPaymentCardItem target, View source) {
    this.target = target;

    View view;
    target.tvCard = Utils.findRequiredViewAsType(source, R.id.tv_card, "field 'tvCard'", TextView.class);
    target.tvCardType = Utils.findRequiredViewAsType(source, R.id.tv_card_type, "field 'tvCardType'", TextView.class);
    target.tvCardAccno = Utils.findRequiredViewAsType(source, R.id.tv_card_accno, "field 'tvCardAccno'", TextView.class);
    // layout_item gets no field on the item; it is looked up only to receive clicks, and the
    // lookup fails if the layout lacks it.
    view = Utils.findRequiredView(source, R.id.layout_item, "method 'onClickCard$app_selvozoRelease'");
    viewLayoutItem = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one rapid
    // double tap runs the card handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCard$app_selvozoRelease();
      }
    });
  }

  @Override
  public void unbind() {
    QuickPaymentCardItem target = this.target;
    // Guards against double unbind: after the first call target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCard = null;
    target.tvCardType = null;
    target.tvCardAccno = null;

    // The listener holds the item through target, so it is detached before the view reference is
    // dropped.
    viewLayoutItem.setOnClickListener(null);
    viewLayoutItem = null;
  }
}
