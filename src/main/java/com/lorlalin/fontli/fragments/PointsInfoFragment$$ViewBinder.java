/*
 * Binds PointsInfoFragment's six section containers by looking up each id in the source and
 * assigning the view to the matching field on the target. bind creates the unbinder before filling
 * the fields and then returns it, and createUnbinder is the hook that chooses which unbinder that
 * is.
 */
package com.lorlalin.fontli.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class PointsInfoFragment$$ViewBinder<T extends PointsInfoFragment> implements ViewBinder<T> {
    @Override
    public butterknife.Unbinder bind(Finder finder, T target, Object source) {
        ViewBinderUnbinder<T> unbinder = createUnbinder(target);
        // Each lookup requires the view to be present, and the quoted text names the field for the
        // error raised when the id is absent.
        target.mNewPostContainer = finder.findRequiredView(source, R.id.new_post_content_frame, "field 'mNewPostContainer'");
        target.mLikeContainer = finder.findRequiredView(source, R.id.like_content_frame, "field 'mLikeContainer'");
        target.mWandContainer = finder.findRequiredView(source, R.id.wand_content_frame, "field 'mWandContainer'");
        target.mTagPostContainer = finder.findRequiredView(source, R.id.tag_post_content_frame, "field 'mTagPostContainer'");
        target.mCommentContainer = finder.findRequiredView(source, R.id.comment_content_frame, "field 'mCommentContainer'");
        target.mNewCollectionContainer = finder.findRequiredView(source, R.id.new_collection_content_frame, "field 'mNewCollectionContainer'");
        return unbinder;
    }

    protected ViewBinderUnbinder<T> createUnbinder(T target) {
        return new ViewBinderUnbinder<>(target);
    }

    protected static class ViewBinderUnbinder<T extends PointsInfoFragment> implements butterknife.Unbinder {
        private T target;

        protected ViewBinderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // Unbinding only drops this object's reference to the fragment, and the view fields
            // already assigned on the fragment keep their values.
            target = null;
        }
    }
}
