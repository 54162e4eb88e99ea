package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

import com.lorlalin.fontli.R;

/**
 * Assigns the list, empty view and progress bar ids to their UserPopularFragment fields. There are
 * no click bindings, so the unbinder holds only the target.
 */
public class UserPopularFragment$$ViewBinder<T extends UserPopularFragment> implements c_2<T> {
  @Override
  public Unbinder a(final b_2 finder, final T target, Object source) {
    UserPopularFragment$$ViewBinder.UserPopularUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.a(source, R.id.list, "field 'mListView'");
    target.mListView = finder.a(view, R.id.list, "field 'mListView'");
    view = finder.a(source, R.id.empty, "field 'empty'");
    target.empty = finder.a(view, R.id.empty, "field 'empty'");
    view = finder.a(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.a(view, R.id.progressBar, "field 'progressBar'");
    return unbinder;
  }

  protected UserPopularFragment$$ViewBinder.UserPopularUnbinder<T> createUnbinder(T target) {
    return new UserPopularFragment$$ViewBinder.UserPopularUnbinder<T>(target);
  }

  protected static class UserPopularUnbinder<T extends UserPopularFragment> implements Unbinder {
    private T target;

    protected UserPopularUnbinder(T target) {
      this.target = target;
    }
  }
}
