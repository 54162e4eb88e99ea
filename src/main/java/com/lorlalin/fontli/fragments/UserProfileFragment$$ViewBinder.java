/*
 * Binds the profile fragment's views from a layout source into its fields and wires the retry
 * button's click to the fragment's reload method. bind looks up each required view by resource id,
 * casts it into the matching field on the target, and records the retry button in the unbinder. A
 * later unbind detaches that button's listener and nulls the four view fields. The unbinder keeps
 * the target only until unbind, and a second unbind throws.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class UserProfileFragment$$ViewBinder<T extends UserProfileFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so the retry button can be recorded on it while binding
    // proceeds.
    ProfileViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.swipe_container, "field 'mSwipeLayout'");
    // The retry button is not stored on the target; only the unbinder keeps it, so unbind can
    // later remove its click listener.
    view = finder.findRequiredView(source, R.id.btn_retry, "method 'fillListView'");
    unbinder.retryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Each click runs the same profile reload that pull-to-refresh and the annotated retry
        // handler use.
        target.fillListView();
      }
    });
    return unbinder;
  }

  protected ProfileViewUnbinder<T> createUnbinder(T target) {
    return new ProfileViewUnbinder<T>(target);
  }

  protected static class ProfileViewUnbinder<T extends UserProfileFragment> implements Unbinder {
    private T target;

    View retryButton;

    protected ProfileViewUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeated call fails instead of silently
      // passing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listView = null;
      target.empty = null;
      target.progressBar = null;
      target.mSwipeLayout = null;

      // Clearing the listener drops the anonymous listener's reference to the target before the
      // button reference itself is released.
      retryButton.setOnClickListener(null);
      retryButton = null;

      this.target = null;
    }
  }
}
