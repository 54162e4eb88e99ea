/*
 * Looks up four views of a SosFragment in the given source, stores them in its fields, and wires
 * the retry button's click to onRefresh. bind returns a SosUnbinder that holds the target and the
 * retry button. Calling unbind nulls those fields and removes the click listener, and calling it a
 * second time throws.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class SosFragment$$ViewBinder<T extends SosFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so the retry button can be stored in it as soon as the button
    // is found.
    SosFragment$$ViewBinder.SosUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the id is missing, so every one of
    // these ids must be in the layout.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.swipe_container, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.btn_retry, "method 'onRefresh'");
    unbinder.retryButton = view;
    // The debouncing listener drops rapid repeat clicks, so a burst of taps does not start several
    // refreshes.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefresh();
      }
    });
    return unbinder;
  }

  protected SosFragment$$ViewBinder.SosUnbinder<T> createUnbinder(T target) {
    return new SosFragment$$ViewBinder.SosUnbinder<T>(target);
  }

  protected static class SosUnbinder<T extends SosFragment> implements Unbinder {
    private T target;

    View retryButton;

    protected SosUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // target is nulled at the end of the first unbind, so a second call lands here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.empty = null;
      target.mSwipeLayout = null;
      target.progressBar = null;

      // The listener is removed before the reference is dropped, so the button no longer calls
      // into the fragment.
      retryButton.setOnClickListener(null);
      retryButton = null;

      this.target = null;
    }
  }
}
