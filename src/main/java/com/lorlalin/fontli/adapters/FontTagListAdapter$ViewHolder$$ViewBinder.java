/*
 * Fills the name, family-name and sample image fields of a FontTagListAdapter.ViewHolder from a
 * row view, and returns an unbinder that nulls the same three fields. Every lookup is required, so
 * a row layout lacking one of these ids makes bind fail with the quoted field name.
 */
package com.lorlalin.fontli.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class FontTagListAdapter$ViewHolder$$ViewBinder<T extends FontTagListAdapter.ViewHolder> implements ViewBinder<T> {

    /**
     * After the first unbind, holder is null, so calling unbind again throws
     * IllegalStateException.
     */
    protected static class HolderUnbinder<T extends FontTagListAdapter.ViewHolder> implements Unbinder {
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

            this.holder = null;
        }
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        HolderUnbinder<T> holderUnbinder = createUnbinder(target);
        target.fontNameTextView = finder.castView(finder.findRequiredView(source, R.id.fontName, "field 'fontNameTextView'"), R.id.fontName, "field 'fontNameTextView'");
        target.fontFamilyNameTextView = finder.castView(finder.findRequiredView(source, R.id.fontFamilyName, "field 'fontFamilyNameTextView'"), R.id.fontFamilyName, "field 'fontFamilyNameTextView'");
        target.fontSampleImage = finder.castView(finder.findRequiredView(source, R.id.fontSample, "field 'fontSampleImage'"), R.id.fontSample, "field 'fontSampleImage'");
        return holderUnbinder;
    }

    protected HolderUnbinder<T> createUnbinder(T target) {
        return new HolderUnbinder<>(target);
    }
}
