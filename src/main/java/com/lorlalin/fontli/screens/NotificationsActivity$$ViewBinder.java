/*
 * Connects the notifications screen's web view and toolbar from the inflated layout to the
 * activity's fields, and fails at bind time if either view is missing or of the wrong type. The
 * returned unbinder holds the activity and, on unbind, drops only that reference.
 */
package com.lorlalin.fontli.screens;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class NotificationsActivity$$ViewBinder<T extends NotificationsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    NotificationsActivity$$ViewBinder.NotificationsActivityUnbinder unbinder = createUnbinder(target);
    View view;
    // Each view is looked up as required and then cast, so a missing id or a mismatched widget
    // type fails at bind time rather than later in onCreate.
    view = (View) finder.findRequiredView(source, R.id.wv_updates, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.wv_updates, "field 'webView'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    return unbinder;
  }

  protected NotificationsActivity$$ViewBinder.NotificationsActivityUnbinder<T> createUnbinder(T target) {
    return new NotificationsActivity$$ViewBinder.NotificationsActivityUnbinder(target);
  }

  protected static class NotificationsActivityUnbinder<T extends NotificationsActivity> implements Unbinder {
    private T target;

    protected NotificationsActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * Only the unbinder's own reference is cleared; the activity's webView and toolbar fields keep
     * their values.
     */
    @Override public void unbind() {
      target = null;
    }
  }
}
