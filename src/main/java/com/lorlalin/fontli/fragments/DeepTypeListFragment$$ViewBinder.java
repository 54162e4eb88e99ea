/*
 * Wires the deeptype list fragment to its layout for ButterKnife: `bind` looks up each required
 * view by id, casts it to the field's type, assigns it to the fragment, and hooks the retry button
 * to `onRetryClicked`. The returned `Unbinder` remembers the retry view, so `unbind` can later
 * null every bound field and detach that listener.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class DeepTypeListFragment$$ViewBinder<T extends DeepTypeListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The binding is created first so that the retry view found below can be stored in it for
    // `unbind`.
    DeepTypeListBinding<T> binding = createBinding(target);
    target.mList = finder.castView(finder.findRequiredView(source, R.id.list, "field 'mList'"), R.id.list, "field 'mList'");
    target.mSwipeContainer = finder.castView(finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeContainer'"), R.id.swipe_container, "field 'mSwipeContainer'");
    target.mErrView = finder.findRequiredView(source, R.id.error_view, "field 'mErrView'");
    target.mErrLabel = finder.castView(finder.findRequiredView(source, R.id.err_label, "field 'mErrLabel'"), R.id.err_label, "field 'mErrLabel'");
    View view;
    // The retry view serves both the `mRetryButton` field and the click handler, so it is looked
    // up once and kept in a local.
    view = finder.findRequiredView(source, R.id.retry_button, "field 'mRetryButton' and method 'onRetryClicked'");
    target.mRetryButton = finder.castView(view, R.id.retry_button, "field 'mRetryButton'");
    binding.retryView = view;
    // ButterKnife's debouncing listener forwards the click to `onRetryClicked` with the clicked
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClicked(p0);
      }
    });
    target.mProgressBar = finder.castView(finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'");
    target.mNoDeepTypesView = finder.castView(finder.findRequiredView(source, R.id.no_deeptypes_view, "field 'mNoDeepTypesView'"), R.id.no_deeptypes_view, "field 'mNoDeepTypesView'");
    return binding;
  }

  protected DeepTypeListBinding<T> createBinding(T target) {
    return new DeepTypeListBinding<T>(target);
  }

  protected static class DeepTypeListBinding<T extends DeepTypeListFragment> implements Unbinder {
    private T target;

    View retryView;

    protected DeepTypeListBinding(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // `target` is nulled at the end of `unbind`, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mList = null;
      target.mSwipeContainer = null;
      target.mErrView = null;
      target.mErrLabel = null;
      target.mRetryButton = null;
      target.mProgressBar = null;
      target.mNoDeepTypesView = null;

      // Removing the listener drops the anonymous class's reference to the fragment held by the
      // view.
      retryView.setOnClickListener(null);
      retryView = null;

      this.target = null;
    }
  }
}
