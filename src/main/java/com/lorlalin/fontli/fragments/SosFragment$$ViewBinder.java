package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

import com.lorlalin.fontli.R;

/**
 * Assigns each view id in the layout to its SosFragment field, and sends btn_retry clicks to
 * onRefresh.
 */
public class SosFragment$$ViewBinder<T extends SosFragment> implements c_2<T> {
  @Override
  public Unbinder a(final b_2 finder, final T target, Object source) {
    SosFragment$$ViewBinder.SosUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.a(source, R.id.list, "field 'mListView'");
    target.mListView = finder.a(view, R.id.list, "field 'mListView'");
    view = finder.a(source, R.id.empty, "field 'empty'");
    target.empty = finder.a(view, R.id.empty, "field 'empty'");
    view = finder.a(source, R.id.swipe_container, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.a(view, R.id.swipe_container, "field 'mSwipeLayout'");
    view = finder.a(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.a(view, R.id.progressBar, "field 'progressBar'");
    view = finder.a(source, R.id.btn_retry, "method 'onRefresh'");
    // The retry button view is stored on the unbinder together with the target.
    unbinder.retryButton = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        // Retry follows the same path as pull-to-refresh: a new adapter, with page reset to 1.
        target.onRefresh();
      }
    });
    return unbinder;
  }

  protected SosFragment$$ViewBinder.SosUnbinder<T> createUnbinder(T target) {
    return new SosFragment$$ViewBinder.SosUnbinder<T>(target);
  }

  protected static class SosUnbinder<T extends SosFragment> implements Unbinder {
    private T target;

    View retryButton;

    protected SosUnbinder(T target) {
      this.target = target;
    }
  }
}
