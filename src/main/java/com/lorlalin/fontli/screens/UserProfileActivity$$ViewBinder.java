/*
 * Binds the views of UserProfileActivity's layout to the activity's fields, wires four click
 * handlers, and returns an Unbinder that reverses both. bind looks up each id in source through
 * the Finder and casts the view into the matching field. For clickable views it also stores the
 * view in the holder and attaches a debounced listener that forwards the tap to the activity. The
 * holder keeps the activity and those four views, so unbind can null every field, detach every
 * listener and then mark itself cleared.
 */
package com.lorlalin.fontli.screens;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

/**
 * Generic over the activity type, so a subclass of UserProfileActivity is bound by the same code;
 * each bind call gets a fresh holder from createHolder.
 */
public class UserProfileActivity$$ViewBinder<T extends com.lorlalin.fontli.screens.UserProfileActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    UserProfileBindingHolder<T> holder = createHolder(target);
    View view;
    // A required lookup makes the Finder fail with the quoted description if the id is missing,
    // and castView then fails if the view's type doesn't match the field, so layout mistakes
    // surface at bind time.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");

    view = (View) finder.findRequiredView(source, R.id.profileImage, "field 'profileImage'");
    target.profileImage = (ImageView) finder.castView(view, R.id.profileImage, "field 'profileImage'");

    view = (View) finder.findRequiredView(source, R.id.profileName, "field 'profileName'");
    target.profileName = (TextView) finder.castView(view, R.id.profileName, "field 'profileName'");

    // The view goes into a field and is also kept in the holder, because unbind must still reach
    // it to detach the listener after the field has been nulled.
    view = (View) finder.findRequiredView(source, R.id.followerCount, "field 'followerCount' and method 'onFollowerClicked'");
    target.followerCount = (TextView) finder.castView(view, R.id.followerCount, "field 'followerCount'");
    holder.followerCountView = view;
    // The debounced listener passes the tapped view on to the activity's handler, so taps that
    // land almost together call it once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowerClicked(p0);
      }
    });

    view = (View) finder.findRequiredView(source, R.id.followingCount, "field 'followingCount' and method 'onFollowingClicked'");
    target.followingCount = (TextView) finder.castView(view, R.id.followingCount, "field 'followingCount'");
    holder.followingCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowingClicked(p0);
      }
    });

    view = (View) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");

    view = (View) finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = (TabLayout) finder.castView(view, R.id.tabLayout, "field 'tabLayout'");

    view = (View) finder.findRequiredView(source, R.id.collapsibleHeader, "field 'collapsibleHeader'");
    target.collapsibleHeader = (CollapsingToolbarLayout) finder.castView(view, R.id.collapsibleHeader, "field 'collapsibleHeader'");

    view = (View) finder.findRequiredView(source, R.id.followButton, "method 'onFollowButtonClicked'");
    target.followButton = (LinearLayout) finder.castView(view, R.id.followButton, "field 'followButton'");
    holder.followButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowButtonClicked(p0);
      }
    });

    // Unlike the lookups above, these two don't fail when the id is absent from the layout, so no
    // error description is supplied.
    view = (View) finder.findOptionalView(source, R.id.followButtonText, null);
    target.followButtonText = (TextView) finder.castView(view, R.id.followButtonText, "field 'followButtonText'");

    view = (View) finder.findOptionalView(source, R.id.followImageView, null);
    target.followImageView = (ImageView) finder.castView(view, R.id.followImageView, "field 'followImageView'");

    // The back button has no field on the activity, so the holder's reference is the only one
    // kept, and its handler takes no view argument.
    view = (View) finder.findRequiredView(source, R.id.btnBack, "method 'onBtnBack'");
    holder.backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBack();
      }
    });

    return holder;
  }

  /**
   * Overridable factory for the Unbinder that bind returns.
   */
  protected UserProfileBindingHolder<T> createHolder(T target) {
    return new UserProfileBindingHolder<>(target);
  }

  /**
   * Remembers the bound activity and every view that was given a click listener, so unbinding can
   * undo both.
   */
  protected static class UserProfileBindingHolder<T extends com.lorlalin.fontli.screens.UserProfileActivity> implements Unbinder {
    private T target;

    View followerCountView;

    View followingCountView;

    View followButtonView;

    View backButtonView;

    protected UserProfileBindingHolder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // target doubles as the bound flag. It is cleared last, so a second unbind call throws here
      // instead of touching a released activity.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      target.toolbar = null;
      target.profileImage = null;
      target.profileName = null;
      target.followerCount = null;
      target.followingCount = null;
      target.viewPager = null;
      target.tabLayout = null;
      target.collapsibleHeader = null;
      target.followButton = null;
      target.followButtonText = null;
      target.followImageView = null;

      // Listeners are detached before the references are dropped, so these views stop calling back
      // into the activity.
      followerCountView.setOnClickListener(null);
      followerCountView = null;

      followingCountView.setOnClickListener(null);
      followingCountView = null;

      followButtonView.setOnClickListener(null);
      followButtonView = null;

      backButtonView.setOnClickListener(null);
      backButtonView = null;
      this.target = null;
    }
  }
}
