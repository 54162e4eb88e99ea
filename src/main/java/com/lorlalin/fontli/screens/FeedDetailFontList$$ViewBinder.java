/*
 * Wires the views of a feed detail header into the fields of a FeedDetailFontList target and
 * returns an object that later clears them. bind looks up each view by its resource id in the
 * given source, casts it to the field's type and assigns it. The quoted text passed with each call
 * names the field for the finder's error messages. The unbinder holds the target until unbind
 * nulls every bound field and then drops the target, so it can clear the fields only once.
 */
package com.lorlalin.fontli.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class FeedDetailFontList$$ViewBinder<T extends FeedDetailFontList> implements ViewBinder<T> {
  /**
   * Every lookup is a required one, so the source layout must contain all fifteen ids, and a
   * missing id fails the bind. The unbinder is created first and returned only after every field
   * is set.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    FeedDetailFontListUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.feed_main_image, "field 'mMainImage'");
    target.mMainImage = finder.castView(view, R.id.feed_main_image, "field 'mMainImage'");
    view = finder.findRequiredView(source, R.id.feed_user_image, "field 'mUserImage'");
    target.mUserImage = finder.castView(view, R.id.feed_user_image, "field 'mUserImage'");
    view = finder.findRequiredView(source, R.id.feed_user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.feed_user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.feed_time, "field 'mFeedTime'");
    target.mFeedTime = finder.castView(view, R.id.feed_time, "field 'mFeedTime'");
    view = finder.findRequiredView(source, R.id.collectionListTextView, "field 'collectionListTextView'");
    target.collectionListTextView = finder.castView(view, R.id.collectionListTextView, "field 'collectionListTextView'");
    view = finder.findRequiredView(source, R.id.feedLikeCheckBox, "field 'mLikeCheckBox'");
    target.mLikeCheckBox = finder.castView(view, R.id.feedLikeCheckBox, "field 'mLikeCheckBox'");
    view = finder.findRequiredView(source, R.id.likeCountTextView, "field 'likeCountTextView'");
    target.likeCountTextView = finder.castView(view, R.id.likeCountTextView, "field 'likeCountTextView'");
    view = finder.findRequiredView(source, R.id.commentCount, "field 'mCommentsText'");
    target.mCommentsText = finder.castView(view, R.id.commentCount, "field 'mCommentsText'");
    view = finder.findRequiredView(source, R.id.feedPhotoView, "field 'mFeedPhotoView'");
    target.mFeedPhotoView = finder.castView(view, R.id.feedPhotoView, "field 'mFeedPhotoView'");
    view = finder.findRequiredView(source, R.id.likeProgressBar, "field 'likeProgressBar'");
    target.likeProgressBar = finder.castView(view, R.id.likeProgressBar, "field 'likeProgressBar'");
    // The commentView id fills the feedCommentToggleButton field, so the layout name and the field
    // name differ here.
    view = finder.findRequiredView(source, R.id.commentView, "field 'feedCommentToggleButton'");
    target.feedCommentToggleButton = finder.castView(view, R.id.commentView, "field 'feedCommentToggleButton'");
    view = finder.findRequiredView(source, R.id.captionTextView, "field 'captionTextView'");
    target.captionTextView = finder.castView(view, R.id.captionTextView, "field 'captionTextView'");
    view = finder.findRequiredView(source, R.id.sosTag, "field 'sosTag'");
    target.sosTag = finder.castView(view, R.id.sosTag, "field 'sosTag'");
    view = finder.findRequiredView(source, R.id.spottedFontsTextView, "field 'spottedFontsTextView'");
    target.spottedFontsTextView = finder.castView(view, R.id.spottedFontsTextView, "field 'spottedFontsTextView'");
    view = finder.findRequiredView(source, R.id.noFontsSpottedTextView, "field 'noFontsSpottedTextView'");
    target.noFontsSpottedTextView = finder.castView(view, R.id.noFontsSpottedTextView, "field 'noFontsSpottedTextView'");
    return unbinder;
  }

  /**
   * A subclass binder can override this to return its own unbinder type.
   */
  protected FeedDetailFontListUnbinder<T> createUnbinder(T target) {
    return new FeedDetailFontListUnbinder<>(target);
  }

  protected static class FeedDetailFontListUnbinder<T extends FeedDetailFontList> implements Unbinder {
    private T target;

    protected FeedDetailFontListUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulls the fifteen bound fields and then the held target. A second call finds the target null
     * and throws IllegalStateException instead of clearing again.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mMainImage = null;
      target.mUserImage = null;
      target.mUserName = null;
      target.mFeedTime = null;
      target.collectionListTextView = null;
      target.mLikeCheckBox = null;
      target.likeCountTextView = null;
      target.mCommentsText = null;
      target.mFeedPhotoView = null;
      target.likeProgressBar = null;
      target.feedCommentToggleButton = null;
      target.captionTextView = null;
      target.sosTag = null;
      target.spottedFontsTextView = null;
      target.noFontsSpottedTextView = null;

      this.target = null;
    }
  }
}
