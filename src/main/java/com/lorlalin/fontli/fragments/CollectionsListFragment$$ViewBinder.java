/*
 * Binds CollectionsListFragment's list, progress bar and empty view from the inflated layout and
 * wires the retry button to reload the collections. bind casts each of the three views to its
 * declared type and assigns it directly to the target's fields. The retry button is kept in the
 * returned CollectionsListBinding, and its only listener calls loadCollectionsToGrid. unbind nulls
 * the target's fields, removes the retry listener and throws if called a second time.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class CollectionsListFragment$$ViewBinder<T extends CollectionsListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind( Finder finder, final T target, Object source) {
    CollectionsListBinding<T> binding = createBinding(target);
    View view;
    // The list is found by the framework id android.R.id.list rather than by an app id.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mDiscoverGridView'");
    target.mDiscoverGridView = finder.castView(view, android.R.id.list, "field 'mDiscoverGridView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    // The fragment has no field for the retry button, so the binding keeps it to be able to remove
    // its listener later.
    view = finder.findRequiredView(source, R.id.btn_retry, "method 'loadCollectionsToGrid'");
    binding.retryButton = view;
    // A debouncing listener is used so that rapid repeated taps on retry do not each start a new
    // load.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadCollectionsToGrid();
      }
    });
    return binding;
  }

  protected CollectionsListBinding<T> createBinding(T target) {
    return new CollectionsListBinding<T>(target);
  }

  protected static class CollectionsListBinding<T extends CollectionsListFragment> implements Unbinder {
    private T fragment;

    View retryButton;

    protected CollectionsListBinding(T target) {
      this.fragment = target;
    }

    @Override public void unbind() {
      T target = this.fragment;
      // The fragment reference is the bound flag, so unbinding twice throws here before any field
      // is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mDiscoverGridView = null;
      target.progressBar = null;
      target.empty = null;

      retryButton.setOnClickListener(null);
      retryButton = null;

      this.fragment = null;
    }
  }
}
