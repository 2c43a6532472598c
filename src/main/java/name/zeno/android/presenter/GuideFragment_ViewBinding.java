/*
 * Wires a GuideFragment to its layout: it fills the pager, start button and indicator fields from
 * the root view and sends clicks on both the start and skip buttons to the fragment's start
 * method. The two clickable views are kept so unbind can detach their listeners and drop every
 * reference.
 */
package name.zeno.android.presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import name.zeno.android.util.R;
import name.zeno.android.widget.viewpagerindicator.CirclePageIndicator;

public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  private android.view.View view2131492919;

  private android.view.View view2131492918;

  @UiThread
  public GuideFragment_ViewBinding(final GuideFragment target, android.view.View source) {
    this.target = target;

    android.view.View view;
    // Each lookup throws with the quoted description if the id is absent or the view has the wrong
    // type.
    target.pagerGuide = Utils.findRequiredViewAsType(source, R.id.pager_guide, "field 'pagerGuide'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'start'");
    target.btnStart = Utils.castView(view, R.id.btn_start, "field 'btnStart'", AppCompatButton.class);
    view2131492919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.start(v);
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    // The skip button gets no field; it only shares the start handler.
    view = Utils.findRequiredView(source, R.id.btn_skip, "method 'start'");
    view2131492918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.start(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideFragment target = this.target;
    // A null target means unbind already ran, so a second call fails instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagerGuide = null;
    target.btnStart = null;
    target.indicator = null;

    view2131492919.setOnClickListener(null);
    view2131492919 = null;
    view2131492918.setOnClickListener(null);
    view2131492918 = null;
  }
}
