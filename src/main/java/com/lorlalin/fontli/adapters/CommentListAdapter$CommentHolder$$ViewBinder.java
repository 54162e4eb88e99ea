/*
 * Fills each view field of a comment-row holder by finding its required view id in the source and
 * casting it to the field's type. It then returns an unbinder that holds only the target.
 * Unbinding drops that reference and leaves the holder's view fields as they are.
 */
package com.lorlalin.fontli.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class CommentListAdapter$CommentHolder$$ViewBinder<T extends CommentListAdapter.CommentHolder> implements ViewBinder<T> {
    /**
     * Assigns all ten fields in one pass. Each field's description string names that field in the
     * error the finder raises when the id is missing or the view has the wrong type.
     */
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup, so it refers to the same target whose fields
        // are filled below.
        CommentHolderUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails rather than returning null, so after bind returns every listed
        // field holds a view.
        target.mUserImage = finder.castView(finder.findRequiredView(source, R.id.userImage, "field 'mUserImage'"), R.id.userImage, "field 'mUserImage'");
        target.commentTime = finder.castView(finder.findRequiredView(source, R.id.commentTime, "field 'commentTime'"), R.id.commentTime, "field 'commentTime'");
        target.mUserFullName = finder.castView(finder.findRequiredView(source, R.id.userFullName, "field 'mUserFullName'"), R.id.userFullName, "field 'mUserFullName'");
        target.mcommentCaption = finder.castView(finder.findRequiredView(source, R.id.commentCaption, "field 'mcommentCaption'"), R.id.commentCaption, "field 'mcommentCaption'");
        target.fontView1 = finder.castView(finder.findRequiredView(source, R.id.fontView1, "field 'fontView1'"), R.id.fontView1, "field 'fontView1'");
        target.fontView2 = finder.castView(finder.findRequiredView(source, R.id.fontView2, "field 'fontView2'"), R.id.fontView2, "field 'fontView2'");
        target.fontView3 = finder.castView(finder.findRequiredView(source, R.id.fontView3, "field 'fontView3'"), R.id.fontView3, "field 'fontView3'");
        target.fontNameTextView1 = finder.castView(finder.findRequiredView(source, R.id.fontNameTextView1, "field 'fontNameTextView1'"), R.id.fontNameTextView1, "field 'fontNameTextView1'");
        target.fontNameTextView2 = finder.castView(finder.findRequiredView(source, R.id.fontNameTextView2, "field 'fontNameTextView2'"), R.id.fontNameTextView2, "field 'fontNameTextView2'");
        target.fontNameTextView3 = finder.castView(finder.findRequiredView(source, R.id.fontNameTextView3, "field 'fontNameTextView3'"), R.id.fontNameTextView3, "field 'fontNameTextView3'");
        return unbinder;
    }

    /**
     * Protected so a subclass can supply its own unbinder type, which bind then returns.
     */
    protected CommentHolderUnbinder<T> createUnbinder(T target) {
        return new CommentHolderUnbinder<>(target);
    }

    /**
     * Holds the bound target only until unbind is called. No click listeners are registered here,
     * so there is nothing else to release.
     */
    protected static class CommentHolderUnbinder<T extends CommentListAdapter.CommentHolder> implements Unbinder {
        private T target;

        protected CommentHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // Clears only this unbinder's reference. The holder's fields keep their views.
            target = null;
        }
    }
}
