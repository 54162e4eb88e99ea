/*
 * Binds the seven views that SelectFontActivity uses (search field, font list, photo area,
 * toolbar, root layout, title and empty-state text) from the given source. It returns an unbinder
 * that clears exactly those fields. Each view is looked up as required and then cast to the type
 * of its target field. Because the unbinder is created first, it covers every field bound
 * afterwards.
 */
package com.lorlalin.fontli.screens;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class SelectFontActivity$$ViewBinder<T extends SelectFontActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before binding so the same object can be returned once all fields are set.
    FontUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.fontFamilAutoCompleteTextView, "field 'fontFamilAutoCompleteTextView'");
    target.fontFamilAutoCompleteTextView = finder.castView(view, R.id.fontFamilAutoCompleteTextView, "field 'fontFamilAutoCompleteTextView'");
    view = finder.findRequiredView(source, R.id.fontsListView, "field 'fontsListView'");
    target.fontsListView = finder.castView(view, R.id.fontsListView, "field 'fontsListView'");
    view = finder.findRequiredView(source, R.id.photoView, "field 'photoView'");
    target.photoView = finder.castView(view, R.id.photoView, "field 'photoView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rootView, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");
    target.toolbarTitleTextView = finder.castView(view, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    return unbinder;
  }

  /**
   * Protected, so a subclass binder can return its own unbinder type.
   */
  protected FontUnbinder<T> createUnbinder(T target) {
    return new FontUnbinder<T>(target);
  }

  protected static class FontUnbinder<T extends SelectFontActivity> implements Unbinder {
    private T target;

    protected FontUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // target is nulled at the end of the first unbind, so a second call fails fast instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.fontFamilAutoCompleteTextView = null;
      target.fontsListView = null;
      target.photoView = null;
      target.toolbar = null;
      target.rootView = null;
      target.toolbarTitleTextView = null;
      target.empty = null;

      // Dropping the reference lets the activity be collected and marks these bindings as cleared.
      this.target = null;
    }
  }
}
