package com.lorlalin.fontli.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

import com.lorlalin.fontli.R;

public class FeedDetailFontList$$ViewBinder<T extends FeedDetailFontList> implements c_2<T> {
  @Override public Unbinder a(b_2 finder, final T target, Object source) {
    FeedDetailFontListUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.a(source, R.id.feed_main_image, "field 'mMainImage'");
    target.mMainImage = finder.a(view, R.id.feed_main_image, "field 'mMainImage'");
    view = finder.a(source, R.id.feed_user_image, "field 'mUserImage'");
    target.mUserImage = finder.a(view, R.id.feed_user_image, "field 'mUserImage'");
    view = finder.a(source, R.id.feed_user_name, "field 'mUserName'");
    target.mUserName = finder.a(view, R.id.feed_user_name, "field 'mUserName'");
    view = finder.a(source, R.id.feed_time, "field 'mFeedTime'");
    target.mFeedTime = finder.a(view, R.id.feed_time, "field 'mFeedTime'");
    view = finder.a(source, R.id.collectionListTextView, "field 'collectionListTextView'");
    target.collectionListTextView = finder.a(view, R.id.collectionListTextView, "field 'collectionListTextView'");
    view = finder.a(source, R.id.feedLikeCheckBox, "field 'mLikeCheckBox'");
    target.mLikeCheckBox = finder.a(view, R.id.feedLikeCheckBox, "field 'mLikeCheckBox'");
    view = finder.a(source, R.id.likeCountTextView, "field 'likeCountTextView'");
    target.likeCountTextView = finder.a(view, R.id.likeCountTextView, "field 'likeCountTextView'");
    view = finder.a(source, R.id.commentCount, "field 'mCommentsText'");
    target.mCommentsText = finder.a(view, R.id.commentCount, "field 'mCommentsText'");
    view = finder.a(source, R.id.feedPhotoView, "field 'mFeedPhotoView'");
    target.mFeedPhotoView = finder.a(view, R.id.feedPhotoView, "field 'mFeedPhotoView'");
    view = finder.a(source, R.id.likeProgressBar, "field 'likeProgressBar'");
    target.likeProgressBar = finder.a(view, R.id.likeProgressBar, "field 'likeProgressBar'");
    view = finder.a(source, R.id.commentView, "field 'feedCommentToggleButton'");
    target.feedCommentToggleButton = finder.a(view, R.id.commentView, "field 'feedCommentToggleButton'");
    view = finder.a(source, R.id.captionTextView, "field 'captionTextView'");
    target.captionTextView = finder.a(view, R.id.captionTextView, "field 'captionTextView'");
    view = finder.a(source, R.id.sosTag, "field 'sosTag'");
    target.sosTag = finder.a(view, R.id.sosTag, "field 'sosTag'");
    view = finder.a(source, R.id.spottedFontsTextView, "field 'spottedFontsTextView'");
    target.spottedFontsTextView = finder.a(view, R.id.spottedFontsTextView, "field 'spottedFontsTextView'");
    view = finder.a(source, R.id.noFontsSpottedTextView, "field 'noFontsSpottedTextView'");
    target.noFontsSpottedTextView = finder.a(view, R.id.noFontsSpottedTextView, "field 'noFontsSpottedTextView'");
    return unbinder;
  }

  protected FeedDetailFontListUnbinder<T> createUnbinder(T target) {
    return new FeedDetailFontListUnbinder<>(target);
  }

  /**
   * Holds the target it was created for.
   */
  protected static class FeedDetailFontListUnbinder<T extends FeedDetailFontList> implements Unbinder {
    private T target;

    protected FeedDetailFontListUnbinder(T target) {
      this.target = target;
    }
  }
}
