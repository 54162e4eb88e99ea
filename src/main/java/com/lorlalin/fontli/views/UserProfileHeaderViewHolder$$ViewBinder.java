/*
 * Wires the profile header holder's views and click handlers in the Butter Knife ViewBinder form.
 * bind looks up each view by resource id in source and casts it into the matching holder field.
 * For the six clickable views it also installs a debouncing listener that forwards to a holder
 * method. Those six views are recorded on a ProfileUnbinder, which bind returns; calling its
 * unbind later removes the listeners and drops the target reference.
 */
package com.lorlalin.fontli.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class UserProfileHeaderViewHolder$$ViewBinder<T extends UserProfileHeaderViewHolder> implements ViewBinder<T> {
	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		// The unbinder is created first so each clickable view can be recorded on it as soon as it
		// is bound; createUnbinder is the hook for supplying a different ProfileUnbinder.
		ProfileUnbinder<T> unbinder = createUnbinder(target);
		View view;
		// An optional lookup passes a null description and returns null when the id is absent from
		// the layout, leaving the field null; castView then only checks the view's type against
		// the field.
		view = finder.findOptionalView(source, R.id.profileImage, null);
		target.mProfilePic = finder.castView(view, R.id.profileImage, "field 'mProfilePic'");
		view = finder.findOptionalView(source, R.id.profileName, null);
		target.mProfileName = finder.castView(view, R.id.profileName, "field 'mProfileName'");
		// A required lookup throws when the id is missing, naming the handler method in the
		// message, because a click listener is attached to this view right after.
		view = finder.findRequiredView(source, R.id.followerCount, "method 'onFollowerClicked'");
		target.mProfileFollower = finder.castView(view, R.id.followerCount, "field 'mProfileFollower'");
		// Recording the view here is what lets unbind clear this listener later, so any new
		// clickable view must be added both here and in unbind.
		unbinder.followerCountView = view;
		// Debouncing drops a second tap arriving before the first is handled, so one tap cannot
		// open the followers list twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onFollowerClicked(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.followingCount, "method 'onFollwingClicked'");
		target.mProfileFollowing = finder.castView(view, R.id.followingCount, "field 'mProfileFollowing'");
		unbinder.followingCountView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onFollwingClicked(clicked);
			}
		});
		view = finder.findOptionalView(source, R.id.userPoints, null);
		target.mUserPointsTxt = finder.castView(view, R.id.userPoints, "field 'mUserPointsTxt'");
		view = finder.findRequiredView(source, R.id.recentTextView, "method 'onRecentPressed'");
		target.recentTextView = finder.castView(view, R.id.recentTextView, "field 'recentTextView'");
		unbinder.recentTabView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onRecentPressed(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.popularTextView, "method 'onPopularPressed'");
		target.popularTextView = finder.castView(view, R.id.popularTextView, "field 'popularTextView'");
		unbinder.popularTabView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onPopularPressed(clicked);
			}
		});
		// The two tab bars are plain View fields, so they are assigned without castView.
		view = finder.findOptionalView(source, R.id.recentTextViewBar, null);
		target.recentTextViewBar = view;
		view = finder.findOptionalView(source, R.id.popularTextViewBar, null);
		target.popularTextViewBar = view;
		view = finder.findRequiredView(source, R.id.followButton, "method 'onFollowButtonClicked'");
		target.followButton = finder.castView(view, R.id.followButton, "field 'followButton'");
		unbinder.followButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onFollowButtonClicked(clicked);
			}
		});
		view = finder.findOptionalView(source, R.id.followButtonText, null);
		target.followButtonText = finder.castView(view, R.id.followButtonText, "field 'followButtonText'");
		view = finder.findOptionalView(source, R.id.followImageView, null);
		target.followImageView = finder.castView(view, R.id.followImageView, "field 'followImageView'");
		view = finder.findOptionalView(source, R.id.progressBar, null);
		target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
		view = finder.findRequiredView(source, R.id.img_settings, "method 'openSettings'");
		target.imgSettings = finder.castView(view, R.id.img_settings, "field 'imgSettings'");
		unbinder.settingsButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.openSettings(clicked);
			}
		});
		// The returned unbinder is the caller's only handle for removing the six listeners set
		// above.
		return unbinder;
	}

	/**
	 * This factory is protected so a subclass binder can return its own ProfileUnbinder subtype.
	 */
	protected ProfileUnbinder<T> createUnbinder(T target) {
		return new ProfileUnbinder<T>(target);
	}

	/**
	 * Holds the views that bind put listeners on, plus the target, so unbind can undo exactly
	 * those registrations; the view fields are package-visible so bind can fill them directly.
	 */
	protected static class ProfileUnbinder<T extends UserProfileHeaderViewHolder> implements Unbinder {
		private T target;

		View followerCountView;

		View followingCountView;

		View recentTabView;

		View popularTabView;

		View followButtonView;

		View settingsButtonView;

		protected ProfileUnbinder(T target) {
			this.target = target;
		}

		@Override
		public void unbind() {
			// Detach the click listeners registered in bind()
			followerCountView.setOnClickListener(null);
			followingCountView.setOnClickListener(null);
			recentTabView.setOnClickListener(null);
			popularTabView.setOnClickListener(null);
			followButtonView.setOnClickListener(null);
			settingsButtonView.setOnClickListener(null);
			// Only the listeners and this reference are cleared; the holder's own view fields keep
			// their values.
			target = null;
		}
	}
}
