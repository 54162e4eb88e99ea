/*
 * Binds the view fields of a PublishPhotoActivity to views in its layout, looking each one up by
 * its layout id through Butter Knife's Finder and casting it to the field's type. bind fills every
 * field in turn and returns an unbinder that holds the target. That unbinder's unbind only drops
 * its own reference to the target.
 */
package com.lorlalin.fontli.screens;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class PublishPhotoActivity$$ViewBinder<T extends PublishPhotoActivity>
    implements ViewBinder<T> {
  /**
   * Fills the seventeen fields in the order shown, then returns the unbinder. findRequiredView is
   * the required-lookup variant, and the quoted field description is the text Finder uses in its
   * error when a view is absent. castView converts the found View to the field's declared type, so
   * a layout view whose class does not match the field fails here rather than later in the
   * activity.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    BoundViewUnbinder<T> unbinder = createUnbinder(target);
    target.mCaptionEditView = finder.castView(
        finder.findRequiredView(source, R.id.caption_text, "field 'mCaptionEditView'"),
        R.id.caption_text, "field 'mCaptionEditView'");
    target.photoView = finder.castView(
        finder.findRequiredView(source, R.id.photoLayout, "field 'photoView'"),
        R.id.photoLayout, "field 'photoView'");
    target.photoLayoutColorFilter = finder.castView(
        finder.findRequiredView(source, R.id.photoLayoutColorFilter, "field 'photoLayoutColorFilter'"),
        R.id.photoLayoutColorFilter, "field 'photoLayoutColorFilter'");
    target.publishButton = finder.castView(
        finder.findRequiredView(source, R.id.publishButton, "field 'publishButton'"),
        R.id.publishButton, "field 'publishButton'");
    target.spotFont = finder.castView(
        finder.findRequiredView(source, R.id.spot_font, "field 'spotFont'"),
        R.id.spot_font, "field 'spotFont'");
    target.sosCheckBox = finder.castView(
        finder.findRequiredView(source, R.id.sosCheckBox, "field 'sosCheckBox'"),
        R.id.sosCheckBox, "field 'sosCheckBox'");
    target.sosCheckBoxText = finder.castView(
        finder.findRequiredView(source, R.id.sosCheckBoxText, "field 'sosCheckBoxText'"),
        R.id.sosCheckBoxText, "field 'sosCheckBoxText'");
    target.toolbar = finder.castView(
        finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
        R.id.toolbar, "field 'toolbar'");
    target.toolbarTitleTextView = finder.castView(
        finder.findRequiredView(source, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'"),
        R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");
    target.helpIcon = finder.castView(
        finder.findRequiredView(source, R.id.helpIcon, "field 'helpIcon'"),
        R.id.helpIcon, "field 'helpIcon'");
    target.addCollectionLayout = finder.castView(
        finder.findRequiredView(source, R.id.addCollectionLayout, "field 'addCollectionLayout'"),
        R.id.addCollectionLayout, "field 'addCollectionLayout'");
    target.shareView = finder.castView(
        finder.findRequiredView(source, R.id.shareView, "field 'shareView'"),
        R.id.shareView, "field 'shareView'");
    target.commentView = finder.castView(
        finder.findRequiredView(source, R.id.commentView, "field 'commentView'"),
        R.id.commentView, "field 'commentView'");
    target.beforePublishLayout = finder.castView(
        finder.findRequiredView(source, R.id.beforePublishLayout, "field 'beforePublishLayout'"),
        R.id.beforePublishLayout, "field 'beforePublishLayout'");
    target.afterPublishLayout = finder.castView(
        finder.findRequiredView(source, R.id.afterPublishLayout, "field 'afterPublishLayout'"),
        R.id.afterPublishLayout, "field 'afterPublishLayout'");
    target.scrollView = finder.castView(
        finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'"),
        R.id.scrollView, "field 'scrollView'");
    target.addCollection = finder.castView(
        finder.findRequiredView(source, R.id.addCollection, "field 'addCollection'"),
        R.id.addCollection, "field 'addCollection'");
    return unbinder;
  }

  /**
   * Protected factory for the returned unbinder, so a subclass of this binder can supply its own
   * Unbinder type.
   */
  protected BoundViewUnbinder<T> createUnbinder(T target) {
    return new BoundViewUnbinder<>(target);
  }

  /**
   * Keeps the bound target so that unbind has something to release. It holds no view references of
   * its own.
   */
  protected static class BoundViewUnbinder<T extends PublishPhotoActivity>
      implements Unbinder {
    private T target;

    protected BoundViewUnbinder(T target) {
      this.target = target;
    }

    /**
     * Sets only the stored target to null. The activity's bound fields keep their views, and a
     * second call does nothing more.
     */
    @Override public void unbind() {
      target = null;
    }
  }
}
