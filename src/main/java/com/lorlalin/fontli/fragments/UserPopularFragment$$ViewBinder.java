/*
 * Binds a UserPopularFragment's list, empty view and progress bar from the given source into its
 * fields. It returns an unbinder that nulls the same three fields. bind fails through
 * findRequiredView when any of the three ids is missing.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class UserPopularFragment$$ViewBinder<T extends UserPopularFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    UserPopularFragment$$ViewBinder.UserPopularUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    // castView converts the found view to the type the field declares.
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    return unbinder;
  }

  protected UserPopularFragment$$ViewBinder.UserPopularUnbinder<T> createUnbinder(T target) {
    return new UserPopularFragment$$ViewBinder.UserPopularUnbinder<T>(target);
  }

  /**
   * Keeps only the target. After unbind has run, the target is null and any further call throws.
   */
  protected static class UserPopularUnbinder<T extends UserPopularFragment> implements Unbinder {
    private T target;

    protected UserPopularUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.empty = null;
      target.progressBar = null;

      this.target = null;
    }
  }
}
