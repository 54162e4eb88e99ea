/*
 * Binds a FeedViewHolder to its row layout. bind finds each required view by id, casts it into the
 * matching holder field and, for the tappable views, installs a debouncing click listener that
 * forwards to the holder's handler. Every view that gets a listener is also recorded in the
 * unbinder that bind returns. Its unbind nulls the holder's fields, detaches those ten listeners
 * and drops its own references. bind must run before unbind, and unbind works only once, since a
 * second call throws.
 */
package com.lorlalin.fontli.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

/**
 * The type parameter lets the same binder serve FeedViewHolder subclasses, and the protected
 * createUnbinder hook lets a subclass binder return a wider unbinder.
 */
public class FeedViewHolder$$ViewBinder<T extends FeedViewHolder> implements ViewBinder<T> {
    /**
     * source is the view searched for the ids. Each lookup passes a text naming the field and
     * handler, so a missing id is reported in terms of the holder's binding rather than a bare
     * resource id.
     */
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        // Created before any lookup so that each clickable view can be stored in it right after
        // its listener is attached.
        FeedViewHolderUnbinder<T> unbinder =  createUnbinder(target);
        // Reused for every clickable id: it carries the found view from the lookup to the field
        // cast, the unbinder slot and setOnClickListener.
        View view;
        target.feedItemParent = finder.castView((View) finder.findRequiredView(source, R.id.feedItemParent, "field 'feedItemParent'"), R.id.feedItemParent, "field 'feedItemParent'");
        target.mMainImage = finder.castView((View) finder.findRequiredView(source, R.id.feed_main_image, "field 'mMainImage'"), R.id.feed_main_image, "field 'mMainImage'");
        view = finder.findRequiredView(source, R.id.feed_user_image,"field 'mUserImage' and method 'onUserImageClick'");
        target.mUserImage = finder.castView(view,R.id.feed_user_image, "field 'mUserImage'");
        unbinder.userImageView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a fast
        // double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View doClickView) {
                target.onUserImageClick(doClickView);
            }
        });
        // The name label gets its own listener and unbinder slot even though the holder's handler
        // does the same thing as the avatar's.
        view = finder.findRequiredView(source, R.id.feed_user_name,"field 'mUserName' and method 'onUserNameClick'");
        target.mUserName = finder.castView(view,R.id.feed_user_name, "field 'mUserName'");
        unbinder.userNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View doClickView) {
                target.onUserNameClick(doClickView);
            }
        });
        target.mFeedTime = finder.castView((View) finder.findRequiredView(source, R.id.feed_time, "field 'mFeedTime'"), R.id.feed_time, "field 'mFeedTime'");
        target.collectionListTextView = finder.castView((View) finder.findRequiredView(source, R.id.collectionListTextView, "field 'collectionListTextView'"), R.id.collectionListTextView, "field 'collectionListTextView'");
        // onLikeClicked takes no View, so unlike the other listeners this one does not forward the
        // clicked view.
        view = finder.findRequiredView(source, R.id.feedLikeCheckBox, "field 'mLikeCheckBox' and method 'onLikeClicked'");
        target.mLikeCheckBox = finder.castView(view, R.id.feedLikeCheckBox, "field 'mLikeCheckBox'");
        unbinder.likeCheckBoxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View doClickView) {
                target.onLikeClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.likeCountTextView, "field 'likeCountTextView' and method 'onLikeCountClick'");
        target.likeCountTextView = finder.castView(view,R.id.likeCountTextView, "field 'likeCountTextView'");
        unbinder.likeCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View doClickView) {
                target.onLikeCountClick(doClickView);
            }
        });
        view = finder.findRequiredView(source, R.id.commentCount, "field 'mCommentsText' and method 'onCommentsClicked'");
        target.mCommentsText = finder.castView(view, R.id.commentCount, "field 'mCommentsText'");
        unbinder.commentCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View doClickView) {
                target.onCommentsClicked(doClickView);
            }
        });
        // Views without a handler are only found and cast; the unbinder keeps no reference to them
        // because there is no listener to detach later.
        target.mProgress = finder.castView((View) finder.findRequiredView(source, R.id.feed_loading_view, "field 'mProgress'"), R.id.feed_loading_view, "field 'mProgress'");
        target.mFeedPhotoView = finder.castView((View) finder.findRequiredView(source, R.id.feedPhotoView, "field 'mFeedPhotoView'"), R.id.feedPhotoView, "field 'mFeedPhotoView'");
        target.likeProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.likeProgressBar, "field 'likeProgressBar'"), R.id.likeProgressBar, "field 'likeProgressBar'");
        target.captionTextView = finder.castView((View) finder.findRequiredView(source, R.id.captionTextView, "field 'captionTextView'"), R.id.captionTextView, "field 'captionTextView'");
        view = finder.findRequiredView(source, R.id.sosTag,"field 'sosTag' and method 'onSOSClicked'");
        target.sosTag = finder.castView(view,R.id.sosTag,"field 'sosTag'");
        unbinder.sosTagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View doClickView) {
                target.onSOSClicked(doClickView);
            }
        });
        view = finder.findRequiredView(source, R.id.fontsTextView,"field 'fontsTextView' and method 'onFontsTextClicked'");
        target.fontsTextView = finder.castView(view,R.id.fontsTextView, "field 'fontsTextView'");
        unbinder.fontsTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View doClickView) {
                target.onFontsTextClicked(doClickView);
            }
        });
        target.fontIndicatorView = finder.castView((View) finder.findRequiredView(source, R.id.fontIndicatorView, "field 'fontIndicatorView'"), R.id.fontIndicatorView, "field 'fontIndicatorView'");
        // commentView is declared as a plain View in the holder, so it is assigned directly
        // without castView.
        view = finder.findRequiredView(source, R.id.commentView,"field 'commentView' and method 'onCommentViewClicked'");
        target.commentView = view;
        unbinder.commentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View doClickView) {
                target.onCommentViewClicked(doClickView);
            }
        });
        target.feedHeader = finder.castView((View) finder.findRequiredView(source, R.id.feedHeader, "field 'feedHeader'"), R.id.feedHeader, "field 'feedHeader'");
        view = finder.findRequiredView(source, R.id.moreIcon,"field 'moreIcon' and method 'onMoreClicked'");
        target.moreIcon = finder.castView(view,R.id.moreIcon, "field 'moreIcon'");
        unbinder.moreIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View doClickView) {
                target.onMoreClicked(doClickView);
            }
        });
        // share_view_main has no holder field; it is looked up only to attach the share handler,
        // and the unbinder slot is its only stored reference.
        view = finder.findRequiredView(source, R.id.share_view_main,"method 'onShareBtnClicked'");
        unbinder.shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override public void doClick(View doClickView) {
            target.onShareBtnClicked();
            }
        });
        // The caller keeps this to undo the bindings; bind itself holds no state between calls.
        return unbinder;
    }

    /**
     * Overridable hook so a subclass binder can return an unbinder that also clears its own extra
     * bindings.
     */
    protected FeedViewHolderUnbinder<T> createUnbinder(T target) {
        return new FeedViewHolderUnbinder<T>(target);
    }

    /**
     * Holds the target plus every view that received a listener, so unbind can undo both the field
     * assignments and the listeners.
     */
    protected static class FeedViewHolderUnbinder<T extends FeedViewHolder> implements Unbinder {
        private T target;
        View userImageView;
        View userNameView;
        View likeCheckBoxView;
        View likeCountView;
        View commentCountView;
        View sosTagView;
        View fontsTextView;
        View commentView;
        View moreIcon;
        View shareView;

        protected FeedViewHolderUnbinder(T target) {
            this.target = target;
        }

        /**
         * Clears in two passes: first the nineteen holder fields set by bind, then the ten
         * recorded listeners and their slots.
         */
        @Override public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, because its last step clears it; a second
            // call stops here instead of failing on a nulled view.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.feedItemParent = null;
            target.mMainImage = null;
            target.mUserImage = null;
            target.mUserName = null;
            target.mFeedTime = null;
            target.collectionListTextView = null;
            target.mLikeCheckBox = null;
            target.likeCountTextView = null;
            target.mCommentsText = null;
            target.mProgress = null;
            target.mFeedPhotoView = null;
            target.likeProgressBar = null;
            target.captionTextView = null;
            target.sosTag = null;
            target.fontsTextView = null;
            target.fontIndicatorView = null;
            target.commentView = null;
            target.feedHeader = null;
            target.moreIcon = null;

            // The anonymous listener captured the target, so detaching it stops the view from
            // keeping the holder reachable.
            userImageView.setOnClickListener(null);
            userImageView = null;
            userNameView.setOnClickListener(null);
            userNameView = null;
            likeCheckBoxView.setOnClickListener(null);
            likeCheckBoxView = null;
            likeCountView.setOnClickListener(null);
            likeCountView = null;
            commentCountView.setOnClickListener(null);
            commentCountView = null;
            sosTagView.setOnClickListener(null);
            sosTagView = null;
            fontsTextView.setOnClickListener(null);
            fontsTextView = null;
            commentView.setOnClickListener(null);
            commentView = null;
            moreIcon.setOnClickListener(null);
            moreIcon = null;
            shareView.setOnClickListener(null);
            shareView = null;

            // Cleared last so the guard above trips on any later call.
            this.target = null;
        }
    }
}
