/*
 * Copies the grid and toolbar views of a HashTagActivity into its fields, then returns an unbinder
 * that sets those same fields back to null. bind has to run before unbind, and each unbinder
 * clears its target only once.
 */
package com.lorlalin.fontli.screens;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class HashTagActivity$$ViewBinder<T extends HashTagActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // If the layout has no view with this id, the finder throws instead of returning null, so bind
    // does not quietly leave a field empty.
    view = finder.findRequiredView(source, R.id.grid_hash_tagged, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.grid_hash_tagged, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends HashTagActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // A second call finds target already set to null below and throws, so each unbinder clears
      // its fields only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.gridView = null;
      target.toolbar = null;

      this.target = null;
    }

  }
}
