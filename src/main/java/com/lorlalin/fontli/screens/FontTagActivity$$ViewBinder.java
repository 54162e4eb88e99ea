/*
 * Wires FontTagActivity's ten view fields to views in its layout through ButterKnife's ViewBinder
 * contract. bind looks up each view by resource id in the given source and casts it to the field's
 * declared widget type. It assigns the result to the target, then returns an unbinder created for
 * the same target. That unbinder later nulls the same ten fields, so the two lists must change
 * together whenever a field is added or removed.
 */
package com.lorlalin.fontli.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class FontTagActivity$$ViewBinder<T extends FontTagActivity> implements ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, so ButterKnife throws if the layout lacks any of
     * these ids. The quoted field text names the field in that error, so no field is left silently
     * null.
     */
    @Override public Unbinder bind(final Finder finder, final T target,
            Object source) {
        FontTagViewUnbinder<T> unbinder = createUnbinder(target);
        View view;

        view = (View) finder.findRequiredView(source, R.id.photoLayout, "field 'photoView'");
        // castView checks the found view against the field's widget type, and a mismatch fails
        // with the same field description. Each later pair of lines follows this lookup-then-cast
        // pattern.
        target.photoView =
                (android.widget.RelativeLayout) finder.castView(view, R.id.photoLayout, "field 'photoView'");

        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (android.support.v7.widget.Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");

        view = (View) finder.findRequiredView(source, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");
        target.toolbarTitleTextView =
                (android.widget.TextView) finder.castView(view, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");

        view = (View) finder.findRequiredView(source, R.id.fontsListView, "field 'fontsListView'");
        target.fontsListView =
                (android.widget.ListView) finder.castView(view, R.id.fontsListView, "field 'fontsListView'");

        view = (View) finder.findRequiredView(source, R.id.tagTutorialTextView, "field 'tagTutorialTextView'");
        target.tagTutorialTextView =
                (android.widget.TextView) finder.castView(view, R.id.tagTutorialTextView, "field 'tagTutorialTextView'");

        view = (View) finder.findRequiredView(source, R.id.dropTutorialView, "field 'dropTutorialView'");
        target.dropTutorialView =
                (android.widget.RelativeLayout) finder.castView(view, R.id.dropTutorialView, "field 'dropTutorialView'");

        view = (View) finder.findRequiredView(source, R.id.spottedFontsTextView, "field 'spottedFontsTextView'");
        target.spottedFontsTextView =
                (android.widget.TextView) finder.castView(view, R.id.spottedFontsTextView, "field 'spottedFontsTextView'");

        view = (View) finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.rootView =
                (android.widget.LinearLayout) finder.castView(view, R.id.rootView, "field 'rootView'");

        view = (View) finder.findRequiredView(source, R.id.fontNameTextView, "field 'fontNameTextView'");
        target.fontNameTextView =
                (android.widget.TextView) finder.castView(view, R.id.fontNameTextView, "field 'fontNameTextView'");

        view = (View) finder.findRequiredView(source, R.id.fontTagIcon, "field 'fontTagIcon'");
        target.fontTagIcon =
                (android.widget.ImageView) finder.castView(view, R.id.fontTagIcon, "field 'fontTagIcon'");

        return unbinder;
    }

    /**
     * A subclass binder can override this hook to supply its own unbinder, as long as it is still
     * a FontTagViewUnbinder for the same target.
     */
    protected FontTagViewUnbinder<T> createUnbinder(T target) {
        return new FontTagViewUnbinder<T>(target);
    }

    /**
     * Holds the bound activity until unbind runs; a null target marks the bindings as already
     * cleared.
     */
    protected static class FontTagViewUnbinder<T extends FontTagActivity> implements Unbinder {
        private T target;

        protected FontTagViewUnbinder(T target) {
            this.target = target;
        }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind call fails here, because the first call nulled the target reference.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.photoView = null;
            target.toolbar = null;
            target.toolbarTitleTextView = null;
            target.fontsListView = null;
            target.tagTutorialTextView = null;
            target.dropTutorialView = null;
            target.spottedFontsTextView = null;
            target.rootView = null;
            target.fontNameTextView = null;
            target.fontTagIcon = null;

            // Dropping the target last releases the activity and arms the check above for any
            // repeated call.
            this.target = null;
        }
    }
}
