/*
 * Binds the toolbar and its title text view of a SelectCollectionActivity from the given source
 * and returns an unbinder that later clears those same two fields. The unbinder is created before
 * any lookup, and createUnbinder can be overridden to supply a subclass of it.
 */
package com.lorlalin.fontli.screens;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class SelectCollectionActivity$$ViewBinder<T extends SelectCollectionActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    CollectionUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");
    target.toolbarTitleTextView = finder.castView(view, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");
    return unbinder;
  }

  protected CollectionUnbinder<T> createUnbinder(T target) {
    return new CollectionUnbinder<T>(target);
  }

  protected static class CollectionUnbinder<T extends SelectCollectionActivity> implements Unbinder {
    private T target;

    protected CollectionUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // The unbinder drops its target on the first call, so calling unbind a second time throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.toolbarTitleTextView = null;

      this.target = null;
    }
  }
}
