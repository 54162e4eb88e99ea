package com.lorlalin.fontli.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

import com.lorlalin.fontli.R;

public class FontDetailActivity$$ViewBinder<T extends FontDetailActivity> implements c_2<T> {
  @Override public Unbinder a(b_2 finder, final T target, Object source) {
    FontDetailActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.a(source, R.id.fontName, "field 'fontName'");
    target.fontName = finder.a(view, R.id.fontName, "field 'fontName'");
    view = finder.a(source, R.id.articleTextView, "field 'articleTextView'");
    target.articleTextView = finder.a(view, R.id.articleTextView, "field 'articleTextView'");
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
  }
}
