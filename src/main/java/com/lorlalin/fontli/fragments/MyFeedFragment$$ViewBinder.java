/*
 * Binds MyFeedFragment's list, empty layout, swipe container and progress bar from its layout and
 * wires the retry button to onRefresh. Each id is looked up as a required view and cast to the
 * field's type. The returned unbinder keeps the retry button so unbind can remove its click
 * listener, then nulls the four fields and its own target; calling unbind twice throws
 * IllegalStateException.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class MyFeedFragment$$ViewBinder<T extends MyFeedFragment>
    implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    MyFeedUnbinder<T> unbinder = createUnbinder(target);
    target.mListView = finder.castView(finder.findRequiredView(source, R.id.list, "field 'mListView'"),
        R.id.list, "field 'mListView'");
    target.empty = finder.castView(finder.findRequiredView(source, R.id.empty, "field 'empty'"),
        R.id.empty, "field 'empty'");
    target.mSwipeLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeLayout'"),
        R.id.swipe_container, "field 'mSwipeLayout'");
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"),
        R.id.progressBar, "field 'progressBar'");
    unbinder.retryButton = finder.findRequiredView(source, R.id.btn_retry, "method 'onRefresh'");
    // A DebouncingOnClickListener ignores taps that arrive in quick succession, so one burst of
    // taps on retry starts one refresh.
    unbinder.retryButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRefresh();
      }
    });
    return unbinder;
  }

  protected MyFeedUnbinder<T> createUnbinder(T target) {
    return new MyFeedUnbinder<T>(target);
  }

  protected static class MyFeedUnbinder<T extends MyFeedFragment> implements Unbinder {
    private T target;

    View retryButton;

    protected MyFeedUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.empty = null;
      target.mSwipeLayout = null;
      target.progressBar = null;

      retryButton.setOnClickListener(null);
      retryButton = null;

      this.target = null;
    }
  }
}
