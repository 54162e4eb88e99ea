/*
 * Binds four views of a UserFollowersLikesListActivity: the user list, the toolbar, the toolbar
 * title and the empty-state text. bind finds each one with findRequiredView and casts it to the
 * field's type. The quoted field name is used in the Finder's error when a view is absent or of
 * the wrong type. The unbinder nulls all four fields and then its own target, so only the first
 * unbind succeeds.
 */
package com.lorlalin.fontli.screens;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class UserFollowersLikesListActivity$$ViewBinder<T extends UserFollowersLikesListActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    // The view id followersList is stored in the field mListView; the id and the field name
    // differ.
    view = finder.findRequiredView(source, R.id.followersList, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.followersList, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");
    target.toolbarTitleTextView = (TextView) finder.castView(view, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = (TextView) finder.castView(view, R.id.empty, "field 'empty'");
    return unbinder;
  }

  protected FollowersUnbinder<T> createUnbinder(T target) {
    return new FollowersUnbinder<T>(target);
  }

  protected static class FollowersUnbinder<T extends UserFollowersLikesListActivity> implements Unbinder {
    private T target;

    protected FollowersUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // The target is nulled on the first unbind, so a repeated call throws here rather than
      // clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.toolbar = null;
      target.toolbarTitleTextView = null;
      target.empty = null;

      this.target = null;
    }
  }
}
