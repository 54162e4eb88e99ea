/*
 * Connects the style list fragment's fields to its layout for ButterKnife: `bind` finds each
 * required view by id, casts and assigns it, and routes retry-button clicks to `onRetryClicked`.
 * The returned `Unbinder` keeps the retry view, so `unbind` can null the fields and remove that
 * listener.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class DeepTypeStyleListFragment$$ViewBinder<T extends DeepTypeStyleListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before the lookups so the retry view can be recorded in it below.
    DeepTypeStyleListBinding<T> binding = createBinding(target);
    target.mList = finder.castView(finder.findRequiredView(source, R.id.style_list, "field 'mList'"), R.id.style_list, "field 'mList'");
    target.mErrView = finder.findRequiredView(source, R.id.error_view, "field 'mErrView'");
    target.mErrLabel = finder.castView(finder.findRequiredView(source, R.id.err_label, "field 'mErrLabel'"), R.id.err_label, "field 'mErrLabel'");
    View view;
    // Found once because it fills the `mRetryButton` field and also receives the click handler.
    view = finder.findRequiredView(source, R.id.retry_button, "field 'mRetryButton' and method 'onRetryClicked'");
    target.mRetryButton = finder.castView(view, R.id.retry_button, "field 'mRetryButton'");
    binding.retryView = view;
    // The debouncing listener passes each accepted click on to the fragment's `onRetryClicked`.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClicked(p0);
      }
    });
    target.mProgressBar = finder.castView(finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'");
    return binding;
  }

  protected DeepTypeStyleListBinding<T> createBinding(T target) {
    return new DeepTypeStyleListBinding<T>(target);
  }

  protected static class DeepTypeStyleListBinding<T extends DeepTypeStyleListFragment> implements Unbinder {
    private T target;

    View retryView;

    protected DeepTypeStyleListBinding(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // `unbind` nulls `target` as its last step, so calling it a second time throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mList = null;
      target.mErrView = null;
      target.mErrLabel = null;
      target.mRetryButton = null;
      target.mProgressBar = null;

      // Detaching the listener stops the view from keeping the fragment reachable through the
      // anonymous class.
      retryView.setOnClickListener(null);
      retryView = null;

      this.target = null;
    }
  }
}
