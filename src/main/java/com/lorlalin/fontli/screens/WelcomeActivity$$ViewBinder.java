/*
 * Binds WelcomeActivity's pager and skip button to its fields and forwards debounced skip taps to
 * onSkip. The returned holder keeps the skip view so unbind can detach its listener after nulling
 * the fields, and a second unbind throws.
 */
package com.lorlalin.fontli.screens;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class WelcomeActivity$$ViewBinder<T extends com.lorlalin.fontli.screens.WelcomeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    WelcomeBindingHolder<T> holder = createHolder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mViewPager'");

    view = (View) finder.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'onSkip'");
    target.btnSkip = (Button) finder.castView(view, R.id.btn_skip, "field 'btnSkip'");
    // Kept here because unbind must still reach the view after target.btnSkip is nulled.
    holder.skipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkip();
      }
    });

    return holder;
  }

  protected WelcomeBindingHolder<T> createHolder(T target) {
    return new WelcomeBindingHolder<>(target);
  }

  protected static class WelcomeBindingHolder<T extends com.lorlalin.fontli.screens.WelcomeActivity> implements Unbinder {
    private T target;

    View skipButtonView;

    protected WelcomeBindingHolder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // target is cleared last and serves as the bound flag, so a repeat call fails here.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mViewPager = null;
      target.btnSkip = null;

      skipButtonView.setOnClickListener(null);
      skipButtonView = null;
      this.target = null;
    }
  }
}
