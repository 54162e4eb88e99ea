/*
 * Binds the five views of a friends-list row to a FeedHolder's fields and clears them again. bind
 * looks up each id in source through the Finder, casts the view to the field's type and assigns
 * it, then returns a ViewBinding whose unbind nulls the same five fields; unbind can run only once
 * per binding.
 */
package com.lorlalin.fontli.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class FriendsListAdapter$FeedHolder$$ViewBinder<T extends FriendsListAdapter.FeedHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The binding is created before any lookup; a failed lookup throws before it is returned.
    ViewBinding<T> viewBinding = createBinding(target);
    View view;
    // findRequiredView throws if the id is missing from source, and the quoted field name goes
    // into that error message.
    view = finder.findRequiredView(source, R.id.userImage, "field 'mUserImage'");
    target.mUserImage = finder.castView(view, R.id.userImage, "field 'mUserImage'");
    view = finder.findRequiredView(source, R.id.user_full_name, "field 'mUserFullName'");
    target.mUserFullName = finder.castView(view, R.id.user_full_name, "field 'mUserFullName'");
    view = finder.findRequiredView(source, R.id.invite_button, "field 'mInviteButton'");
    target.mInviteButton = finder.castView(view, R.id.invite_button, "field 'mInviteButton'");
    view = finder.findRequiredView(source, R.id.inviteButtonText, "field 'inviteButtonText'");
    target.inviteButtonText = finder.castView(view, R.id.inviteButtonText, "field 'inviteButtonText'");
    view = finder.findRequiredView(source, R.id.inviteImageView, "field 'inviteImageView'");
    target.inviteImageView = finder.castView(view, R.id.inviteImageView, "field 'inviteImageView'");
    return viewBinding;
  }

  protected ViewBinding<T> createBinding(T target) {
    return new ViewBinding<T>(target);
  }

  protected static class ViewBinding<T extends FriendsListAdapter.FeedHolder> implements Unbinder {
    private T target;

    protected ViewBinding(T target) {
      this.target = target;
    }

    public void unbind() {
      T target = this.target;
      // A second unbind throws because the first one nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mUserImage = null;
      target.mUserFullName = null;
      target.mInviteButton = null;
      target.inviteButtonText = null;
      target.inviteImageView = null;

      this.target = null;
    }
  }
}
