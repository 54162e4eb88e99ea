/*
 * Binds the views of a user list row into the fields of UserListAdapter.FeedHolder for
 * ButterKnife, and returns an Unbinder that clears them again. bind looks up each view by id in
 * the source and casts it to the field's type; findRequiredView fails when an id is missing from
 * the row layout. unbind sets every field to null and may run only once.
 */
package com.lorlalin.fontli.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class UserListAdapter$FeedHolder$$ViewBinder<T extends UserListAdapter.FeedHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before the lookups and keeps the target until unbind.
    HolderUnbinder<T> holderUnbinder = createUnbinder(target);
    // The quoted text names the field being bound; castView returns the view as that field's
    // declared type.
    target.mUserImage = finder.castView(finder.findRequiredView(source, R.id.userImage, "field 'mUserImage'"), R.id.userImage, "field 'mUserImage'");
    target.mUserFullName = finder.castView(finder.findRequiredView(source, R.id.userFullName, "field 'mUserFullName'"), R.id.userFullName, "field 'mUserFullName'");
    target.mUserName = finder.castView(finder.findRequiredView(source, R.id.userName, "field 'mUserName'"), R.id.userName, "field 'mUserName'");
    target.followButton = finder.castView(finder.findRequiredView(source, R.id.followButton, "field 'followButton'"), R.id.followButton, "field 'followButton'");
    target.followButtonText = finder.castView(finder.findRequiredView(source, R.id.followButtonText, "field 'followButtonText'"), R.id.followButtonText, "field 'followButtonText'");
    target.followImageView = finder.castView(finder.findRequiredView(source, R.id.followImageView, "field 'followImageView'"), R.id.followImageView, "field 'followImageView'");
    target.mProgress = finder.castView(finder.findRequiredView(source, R.id.feedLoadingView, "field 'mProgress'"), R.id.feedLoadingView, "field 'mProgress'");
    // mProfileView is declared as a plain View, so it is assigned without a cast.
    target.mProfileView = finder.findRequiredView(source, R.id.profileView, "field 'mProfileView'");
    return holderUnbinder;
  }

  protected HolderUnbinder<T> createUnbinder(T target) {
    return new HolderUnbinder<T>(target);
  }

  protected static class HolderUnbinder<T extends UserListAdapter.FeedHolder> implements Unbinder {
    private T target;

    protected HolderUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // A second call throws because the first one already dropped the target reference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mUserImage = null;
      target.mUserFullName = null;
      target.mUserName = null;
      target.followButton = null;
      target.followButtonText = null;
      target.followImageView = null;
      target.mProgress = null;
      target.mProfileView = null;

      // Clearing the reference lets the holder be collected and marks this unbinder as used.
      this.target = null;
    }
  }
}
