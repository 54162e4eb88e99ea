package com.lorlalin.fontli.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

import com.lorlalin.fontli.R;

public class FontTagActivity$$ViewBinder<T extends FontTagActivity> implements c_2<T> {
    @Override public Unbinder a(final b_2 finder, final T target,
            Object source) {
        // The unbinder only keeps the target and stores no views.
        FontTagViewUnbinder<T> unbinder = createUnbinder(target);
        View view;

        // Each field is looked up twice with the same id: first from source, then from the result.
        // The string names the target field.
        view = (View) finder.a(source, R.id.photoLayout, "field 'photoView'");
        target.photoView =
                (android.widget.RelativeLayout) finder.a(view, R.id.photoLayout, "field 'photoView'");

        view = (View) finder.a(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (android.support.v7.widget.Toolbar) finder.a(view, R.id.toolbar, "field 'toolbar'");

        view = (View) finder.a(source, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");
        target.toolbarTitleTextView =
                (android.widget.TextView) finder.a(view, R.id.toolbarTitleTextView, "field 'toolbarTitleTextView'");

        view = (View) finder.a(source, R.id.fontsListView, "field 'fontsListView'");
        target.fontsListView =
                (android.widget.ListView) finder.a(view, R.id.fontsListView, "field 'fontsListView'");

        view = (View) finder.a(source, R.id.tagTutorialTextView, "field 'tagTutorialTextView'");
        target.tagTutorialTextView =
                (android.widget.TextView) finder.a(view, R.id.tagTutorialTextView, "field 'tagTutorialTextView'");

        view = (View) finder.a(source, R.id.dropTutorialView, "field 'dropTutorialView'");
        target.dropTutorialView =
                (android.widget.RelativeLayout) finder.a(view, R.id.dropTutorialView, "field 'dropTutorialView'");

        view = (View) finder.a(source, R.id.spottedFontsTextView, "field 'spottedFontsTextView'");
        target.spottedFontsTextView =
                (android.widget.TextView) finder.a(view, R.id.spottedFontsTextView, "field 'spottedFontsTextView'");

        view = (View) finder.a(source, R.id.rootView, "field 'rootView'");
        target.rootView =
                (android.widget.LinearLayout) finder.a(view, R.id.rootView, "field 'rootView'");

        view = (View) finder.a(source, R.id.fontNameTextView, "field 'fontNameTextView'");
        target.fontNameTextView =
                (android.widget.TextView) finder.a(view, R.id.fontNameTextView, "field 'fontNameTextView'");

        view = (View) finder.a(source, R.id.fontTagIcon, "field 'fontTagIcon'");
        target.fontTagIcon =
                (android.widget.ImageView) finder.a(view, R.id.fontTagIcon, "field 'fontTagIcon'");

        return unbinder;
    }

    protected FontTagViewUnbinder<T> createUnbinder(T target) {
        return new FontTagViewUnbinder<T>(target);
    }

    /**
     * Holds only the target activity. No view references are kept here for later release.
     */
    protected static class FontTagViewUnbinder<T extends FontTagActivity> implements Unbinder {
        private T target;

        protected FontTagViewUnbinder(T target) {
            this.target = target;
        }
    }
}
