/*
 * Binds the seven view fields of a CommentListActivity to views found by id in a given source, and
 * returns an unbinder that sets the same fields back to null. Each lookup passes the field's
 * description to findRequiredView and castView, so a missing view or a view of the wrong type is
 * reported by field name. The unbinder holds the target until unbind runs once.
 */
package com.lorlalin.fontli.screens;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class CommentListActivity$$ViewBinder<T extends CommentListActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder comes from an overridable factory before any field is set, so a subclass
        // can return its own unbinder type.
        ActivityUnbinder<T> unbinder = createUnbinder(target);
        target.mCommentsListView = finder.castView((View) finder.findRequiredView(source, R.id.commentsListView, "field 'mCommentsListView'"), R.id.commentsListView, "field 'mCommentsListView'");
        target.commentTextBox = finder.castView((View) finder.findRequiredView(source, R.id.commentTextBox, "field 'commentTextBox'"), R.id.commentTextBox, "field 'commentTextBox'");
        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.toolbarTitleTextView = finder.castView((View) finder.findRequiredView(source, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'"), R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");
        target.postCommentButton = finder.castView((View) finder.findRequiredView(source, R.id.postCommentButton, "field 'postCommentButton'"), R.id.postCommentButton, "field 'postCommentButton'");
        target.tagFontButton = finder.castView((View) finder.findRequiredView(source, R.id.tagFontButton, "field 'tagFontButton'"), R.id.tagFontButton, "field 'tagFontButton'");
        target.empty = finder.castView((View) finder.findRequiredView(source, R.id.empty, "field 'empty'"), R.id.empty, "field 'empty'");
        return unbinder;
    }

    /**
     * Subclass hook that creates the unbinder bind hands back. The default unbinder keeps a
     * reference to the target activity.
     */
    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder<T>(target);
    }

    protected static class ActivityUnbinder<T extends CommentListActivity> implements Unbinder {
        private T target;

        protected ActivityUnbinder(T target) {
            this.target = target;
        }

        /**
         * unbind may run once per bind. A second call finds target null and throws
         * IllegalStateException.
         */
        @Override public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mCommentsListView = null;
            target.commentTextBox = null;
            target.toolbar = null;
            target.toolbarTitleTextView = null;
            target.postCommentButton = null;
            target.tagFontButton = null;
            target.empty = null;

            // Dropping the reference marks the bindings as cleared, and the unbinder no longer
            // holds the activity.
            this.target = null;
        }
    }
}
