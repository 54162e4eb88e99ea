/*
 * Connects the three links of the About layout to the fragment's click handlers. bind looks up
 * each required view by id, stores it in an AboutBinding and gives it a debouncing click listener
 * that calls the matching method on the target. The returned AboutBinding undoes this: its unbind
 * clears each listener and view reference and may run only once per bind.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind( final Finder finder, final T target, Object source) {
    AboutBinding<T> binding = createBinding(target);
    View view;
    // The description string passed with the id names the handler the view is bound for, so a
    // lookup problem can be traced to the right method.
    view = finder.findRequiredView(source, R.id.txt_faq, "method 'onFAQClick'");
    binding.faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFAQClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_privacy, "method 'onPrivacyClick'");
    binding.privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_terms, "method 'onTermsClick'");
    binding.termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClick(p0);
      }
    });
    return binding;
  }

  /**
   * Protected, so a subclass of this binder can override it and return its own binding type.
   */
  protected AboutBinding<T> createBinding(T target) {
    return new AboutBinding<T>(target);
  }

  protected static class AboutBinding<T extends AboutFragment> implements Unbinder {
    private T fragment;

    View faqView;

    View privacyView;

    View termsView;

    protected AboutBinding(T target) {
      this.fragment = target;
    }

    @Override public void unbind() {
      // The fragment reference doubles as the bound flag, so a second unbind finds it null and
      // throws.
      if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

      faqView.setOnClickListener(null);
      faqView = null;
      privacyView.setOnClickListener(null);
      privacyView = null;
      termsView.setOnClickListener(null);
      termsView = null;

      this.fragment = null;
    }
  }
}
