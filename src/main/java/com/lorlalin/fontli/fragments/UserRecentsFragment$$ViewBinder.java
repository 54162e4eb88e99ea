/*
 * Binds the recents fragment's list, empty view and progress bar from a layout source into its
 * fields by resource id. No click listeners are wired, so the unbinder keeps only the target and
 * clears those three fields on unbind. A second unbind throws because the target is already null.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class UserRecentsFragment$$ViewBinder<T extends UserRecentsFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before the lookups; a missing required view fails during the lookup
    // and the unbinder is never returned.
    RecentsViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    return unbinder;
  }

  protected RecentsViewUnbinder<T> createUnbinder(T target) {
    return new RecentsViewUnbinder<T>(target);
  }

  protected static class RecentsViewUnbinder<T extends UserRecentsFragment> implements Unbinder {
    private T target;

    protected RecentsViewUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeated call fails.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.empty = null;
      target.progressBar = null;

      this.target = null;
    }
  }
}
