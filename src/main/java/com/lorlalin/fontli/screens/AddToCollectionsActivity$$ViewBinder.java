/*
 * Binds AddToCollectionsActivity's toolbar and title view by id and returns an unbinder that
 * clears them. bind looks up each view and throws, naming the field, when no view has the id; it
 * then casts the view into the target's package-visible field. unbind may run once; a later call
 * throws.
 */
package com.lorlalin.fontli.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class AddToCollectionsActivity$$ViewBinder<T extends AddToCollectionsActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewBinderUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");
        target.toolbarTitleTextView = finder.castView(view, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");
        return unbinder;
    }


    protected static class ViewBinderUnbinder<T extends AddToCollectionsActivity> implements Unbinder {

        private T target;

        protected ViewBinderUnbinder(T target) {
            this.target = target;
        }

        @Override public void unbind() {
            T target = this.target;
            // A cleared target marks the bindings as released, so a second unbind throws instead
            // of passing silently.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.toolbar = null;
            target.toolbarTitleTextView = null;

            this.target = null;
        }

    }

    /**
     * Protected, so a subclass can return an unbinder of its own from here.
     */
    protected ViewBinderUnbinder<T> createUnbinder(T target) {
        return new ViewBinderUnbinder<T>(target);
    }

}
