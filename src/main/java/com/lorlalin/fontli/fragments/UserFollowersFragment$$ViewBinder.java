/*
 * Looks up five views of a UserFollowersFragment in the given source and stores them in its
 * fields. bind returns an unbinder that holds the target, and its unbind nulls the same five
 * fields. No click listeners are wired here, so unbind has none to remove.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class UserFollowersFragment$$ViewBinder<T extends UserFollowersFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    UserFollowersFragment$$ViewBinder.UserFollowersUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup fails with the field name when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.followersList, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.followersList, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.loading_progress, "field 'mProgressView'");
    // mProgressView is declared as a plain View, so it is stored without castView.
    target.mProgressView = view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.picImageView, "field 'picImageView'");
    target.picImageView = finder.castView(view, R.id.picImageView, "field 'picImageView'");
    view = finder.findRequiredView(source, R.id.picProfileImage, "field 'picProfileImage'");
    target.picProfileImage = finder.castView(view, R.id.picProfileImage, "field 'picProfileImage'");
    return unbinder;
  }

  protected UserFollowersFragment$$ViewBinder.UserFollowersUnbinder<T> createUnbinder(T target) {
    return new UserFollowersFragment$$ViewBinder.UserFollowersUnbinder<T>(target);
  }

  /**
   * Holds only the target, so unbind clears the fields and the fragment no longer holds these
   * views.
   */
  protected static class UserFollowersUnbinder<T extends UserFollowersFragment> implements Unbinder {
    private T target;

    protected UserFollowersUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // target is cleared at the end of the first unbind, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.mProgressView = null;
      target.toolbar = null;
      target.picImageView = null;
      target.picProfileImage = null;

      this.target = null;
    }
  }
}
