/*
 * Fills the two view fields of an InviteTwitterFriendsFragment from its layout and returns an
 * unbinder that later nulls them. bind looks up each id as a required view and casts it to the
 * field's type. The unbinder holds the fragment until unbind clears both fields and then its own
 * reference, so a second unbind throws IllegalStateException.
 */
package com.lorlalin.fontli.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class InviteTwitterFriendsFragment$$ViewBinder<T extends InviteTwitterFriendsFragment>
    implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InviteTwitterFriendsFragment$$ViewBinder.InviteFriendsUnbinder<T> unbinder = createUnbinder(target);
    target.friendsList = finder.castView(finder.findRequiredView(source, R.id.lst_friends, "field 'friendsList'"),
        R.id.lst_friends, "field 'friendsList'");
    target.txtNoFriends = finder.castView(finder.findRequiredView(source, R.id.no_friends, "field 'txtNoFriends'"),
        R.id.no_friends, "field 'txtNoFriends'");
    return unbinder;
  }

  /**
   * Protected factory that a subclass of this binder can override to return its own unbinder type.
   */
  protected InviteFriendsUnbinder<T> createUnbinder(T target) {
    return new InviteFriendsUnbinder<T>(target);
  }

  protected static class InviteFriendsUnbinder<T extends InviteTwitterFriendsFragment> implements Unbinder {
    private T target;

    protected InviteFriendsUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.friendsList = null;
      target.txtNoFriends = null;

      this.target = null;
    }
  }
}
