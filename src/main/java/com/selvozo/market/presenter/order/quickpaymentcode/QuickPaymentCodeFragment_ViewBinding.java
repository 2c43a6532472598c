/*
 * Binds a QuickPaymentCodeFragment to its layout. A send button, a telephone hint, a submit button
 * and an SMS code field are looked up by id and stored on the fragment, and taps on the two
 * buttons call sendMsg$app_selvozoRelease and submit$app_selvozoRelease. unbind clears the four
 * fields, then removes both listeners, and throws if it is called twice.
 */
package com.selvozo.market.presenter.order.quickpaymentcode;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvozo.market.R;
import com.xw.repo.xedittext.XEditText;

import name.zeno.android.widget.TimeButton;

public final class QuickPaymentCodeFragment_ViewBinding implements Unbinder {
  private QuickPaymentCodeFragment target;

  /**
   * Both button views are kept here so unbind can still reach them after the fragment's fields are
   * set to null.
   */
  private View viewBtnSend;

  private View viewBtnSubmit;

  @UiThread
  public QuickPaymentCodeFragment_ViewBinding(final QuickPaymentCodeFragment target, View source) {
    this.target = target;

    // One local is reused for both buttons, and each value is copied into its own field before the
    // next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'sendMsg$app_selvozoRelease'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", TimeButton.class);
    viewBtnSend = view;
    // The listener captures the final target, so taps still reach the fragment after this.target
    // is cleared; unbind removes the listener to stop that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendMsg$app_selvozoRelease();
      }
    });
    target.tvTelephoneHint = Utils.findRequiredViewAsType(source, R.id.tv_telephone_hint, "field 'tvTelephoneHint'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit$app_selvozoRelease'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", AppCompatButton.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit$app_selvozoRelease();
      }
    });
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", XEditText.class);
  }

  @Override
  public void unbind() {
    QuickPaymentCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSend = null;
    target.tvTelephoneHint = null;
    target.btnSubmit = null;
    target.etSmsCode = null;

    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
