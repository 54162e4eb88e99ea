/*
 * Fills the five view fields of a FontFamilyListAdapter.ViewHolder from a row view, and returns an
 * object that nulls them again. bind creates the HolderUnbinder first through createUnbinder. It
 * then looks up each view by resource id through the Finder, casts it to the field's type and
 * stores it. Calling unbind on the returned object clears the same five fields.
 */
package com.lorlalin.fontli.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class FontFamilyListAdapter$ViewHolder$$ViewBinder<T extends FontFamilyListAdapter.ViewHolder> implements ViewBinder<T> {

    /**
     * Keeps the holder only until the first unbind. A null holder means the bindings are already
     * cleared, so a second unbind throws IllegalStateException.
     */
    protected static class HolderUnbinder<T extends FontFamilyListAdapter.ViewHolder> implements Unbinder {
        private T holder;

        protected HolderUnbinder(T target) {
            this.holder = target;
        }

        @Override public void unbind() {
            T target = this.holder;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.fontNameTextView = null;
            target.fontFamilyNameTextView = null;
            target.fontSampleImage = null;
            target.selectedCheckBox = null;
            target.viewFamilyView = null;

            this.holder = null;
        }
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        HolderUnbinder<T> holderUnbinder = createUnbinder(target);
        // findRequiredView fails with the quoted field description when the id is absent from
        // source, so the row layout must contain all five ids.
        target.fontNameTextView = finder.castView(finder.findRequiredView(source, R.id.fontName, "field 'fontNameTextView'"), R.id.fontName, "field 'fontNameTextView'");
        target.fontFamilyNameTextView = finder.castView(finder.findRequiredView(source, R.id.fontFamilyName, "field 'fontFamilyNameTextView'"), R.id.fontFamilyName, "field 'fontFamilyNameTextView'");
        target.fontSampleImage = finder.castView(finder.findRequiredView(source, R.id.fontSample, "field 'fontSampleImage'"), R.id.fontSample, "field 'fontSampleImage'");
        target.selectedCheckBox = finder.castView(finder.findRequiredView(source, R.id.selectedCheckBox, "field 'selectedCheckBox'"), R.id.selectedCheckBox, "field 'selectedCheckBox'");
        target.viewFamilyView = finder.castView(finder.findRequiredView(source, R.id.viewFamilyView, "field 'viewFamilyView'"), R.id.viewFamilyView, "field 'viewFamilyView'");
        return holderUnbinder;
    }

    /**
     * Subclasses can override this to return their own HolderUnbinder.
     */
    protected HolderUnbinder<T> createUnbinder(T target) {
        return new HolderUnbinder<>(target);
    }
}
