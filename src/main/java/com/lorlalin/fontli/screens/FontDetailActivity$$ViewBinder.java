/*
 * Binds the font name and article text views of a FontDetailActivity target, finding each by id in
 * the source and casting it to its field type, and returns an unbinder that later nulls both
 * fields.
 */
package com.lorlalin.fontli.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class FontDetailActivity$$ViewBinder<T extends FontDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    FontDetailActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.fontName, "field 'fontName'");
    target.fontName = finder.castView(view, R.id.fontName, "field 'fontName'");
    view = finder.findRequiredView(source, R.id.articleTextView, "field 'articleTextView'");
    target.articleTextView = finder.castView(view, R.id.articleTextView, "field 'articleTextView'");
    return unbinder;
  }

  protected FontDetailActivityUnbinder<T> createUnbinder(T target) {
    return new FontDetailActivityUnbinder<>(target);
  }

  protected static class FontDetailActivityUnbinder<T extends FontDetailActivity> implements Unbinder {
    private T target;

    protected FontDetailActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears both fields and the held target. A second call throws IllegalStateException because
     * the target is already null.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.fontName = null;
      target.articleTextView = null;

      this.target = null;
    }
  }
}
