/*
 * Binds the message detail fragment's actionbar, title, date, web view, view-count text and
 * go-to-product button into the fragment's fields. Clicks on the button go to the fragment's
 * product handler through a debounced listener. Binding happens once in the constructor on the UI
 * thread, and every id must be present or the lookup throws. unbind reverses all of it exactly
 * once: it clears the six fields, then detaches the button's listener.
 */
package com.selvozo.market.presenter.account.message;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvozo.market.R;

import name.zeno.android.widget.SimpleActionbar;
import name.zeno.android.widget.ZTextView;

public final class MessageDetailFragment_ViewBinding implements Unbinder {
  private MessageDetailFragment target;

  /**
   * Holds the one view that has a listener, so unbind can clear that listener after the fragment's
   * fields are already nulled.
   */
  private View btnGotoProductView;

  @UiThread
  public MessageDetailFragment_ViewBinding(final MessageDetailFragment target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", SimpleActionbar.class);
    target.tvMsgTitle = Utils.findRequiredViewAsType(source, R.id.tv_msg_title, "field 'tvMsgTitle'", TextView.class);
    target.tvMsgDate = Utils.findRequiredViewAsType(source, R.id.tv_msg_date, "field 'tvMsgDate'", TextView.class);
    target.wvMsgDetail = Utils.findRequiredViewAsType(source, R.id.wv_msg_detail, "field 'wvMsgDetail'", WebView.class);
    // The description covers both the field and the click method, because this single lookup
    // serves both the cast below and the listener.
    view = Utils.findRequiredView(source, R.id.btn_goto_product, "field 'btnGotoProduct' and method 'onClickGotoProduct$app_selvozoRelease'");
    target.btnGotoProduct = Utils.castView(view, R.id.btn_goto_product, "field 'btnGotoProduct'", AppCompatButton.class);
    btnGotoProductView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // being debounced, so rapid taps don't run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGotoProduct$app_selvozoRelease();
      }
    });
    // Bound after the button; every id is required, so a layout missing this one fails the whole
    // binding.
    target.tvMsgViews = Utils.findRequiredViewAsType(source, R.id.tv_msg_views, "field 'tvMsgViews'", ZTextView.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the fragment reachable for clearing its fields after this.target is
    // nulled to mark the binding spent.
    MessageDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.tvMsgTitle = null;
    target.tvMsgDate = null;
    target.wvMsgDetail = null;
    target.btnGotoProduct = null;
    target.tvMsgViews = null;

    // This runs after the fragment's button field is nulled, which is why the view is kept in its
    // own field.
    btnGotoProductView.setOnClickListener(null);
    btnGotoProductView = null;
  }
}
