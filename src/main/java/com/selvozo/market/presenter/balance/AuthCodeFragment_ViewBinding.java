/*
 * Connects the auth code fragment's send-SMS-code and submit buttons to its two handlers through
 * debounced click listeners. It assigns no fragment fields and only keeps each button so its
 * listener can be removed. unbind may run once; it detaches both listeners.
 */
package com.selvozo.market.presenter.balance;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvozo.market.R;

public final class AuthCodeFragment_ViewBinding implements Unbinder {
  private AuthCodeFragment target;

  /**
   * One saved view per listener, so that unbind can detach each one.
   */
  private View sendSmsCodeView;

  private View submitView;

  @UiThread
  public AuthCodeFragment_ViewBinding(final AuthCodeFragment target, View source) {
    this.target = target;

    View view;
    // The description names only the method, because no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.btn_send_sms_code, "method 'onClickSendSmsCode'");
    sendSmsCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSendSmsCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClickSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    // There are no fragment fields to clear, so the target field is nulled directly without taking
    // a local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    sendSmsCodeView.setOnClickListener(null);
    sendSmsCodeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
