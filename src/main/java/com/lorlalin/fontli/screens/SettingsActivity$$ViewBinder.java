/*
 * Binds the toolbar view of a SettingsActivity and returns an unbinder that later clears it. bind
 * looks up R.id.toolbar in the source through the Finder, casts it to Toolbar and stores it in the
 * target's field. unbind nulls that field and then its own target reference.
 */
package com.lorlalin.fontli.screens;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    return unbinder;
  }

  protected SettingsUnbinder<T> createUnbinder(T target) {
    return new SettingsUnbinder<T>(target);
  }

  protected static class SettingsUnbinder<T extends SettingsActivity> implements Unbinder {
    private T target;

    protected SettingsUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // The target reference is nulled at the end of the first unbind, so a second call lands here
      // and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;

      this.target = null;
    }
  }
}
