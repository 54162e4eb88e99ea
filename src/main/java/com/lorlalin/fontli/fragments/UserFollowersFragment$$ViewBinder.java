package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

import com.lorlalin.fontli.R;

/**
 * Assigns the five view ids to UserFollowersFragment fields. There are no click bindings, so the
 * unbinder holds only the target.
 */
public class UserFollowersFragment$$ViewBinder<T extends UserFollowersFragment> implements c_2<T> {
  @Override
  public Unbinder a(final b_2 finder, final T target, Object source) {
    UserFollowersFragment$$ViewBinder.UserFollowersUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.a(source, R.id.followersList, "field 'mListView'");
    target.mListView = finder.a(view, R.id.followersList, "field 'mListView'");
    view = finder.a(source, R.id.loading_progress, "field 'mProgressView'");
    // mProgressView is declared as a plain View, so the found view is assigned directly.
    target.mProgressView = view;
    view = finder.a(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.a(view, R.id.toolbar, "field 'toolbar'");
    view = finder.a(source, R.id.picImageView, "field 'picImageView'");
    target.picImageView = finder.a(view, R.id.picImageView, "field 'picImageView'");
    view = finder.a(source, R.id.picProfileImage, "field 'picProfileImage'");
    target.picProfileImage = finder.a(view, R.id.picProfileImage, "field 'picProfileImage'");
    return unbinder;
  }

  protected UserFollowersFragment$$ViewBinder.UserFollowersUnbinder<T> createUnbinder(T target) {
    return new UserFollowersFragment$$ViewBinder.UserFollowersUnbinder<T>(target);
  }

  protected static class UserFollowersUnbinder<T extends UserFollowersFragment> implements Unbinder {
    private T target;

    protected UserFollowersUnbinder(T target) {
      this.target = target;
    }
  }
}
