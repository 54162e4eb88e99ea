/*
 * Binds a SocialLoginFragment to its layout. bind finds four required views and stores them in the
 * fragment's fields, then gives the save view a debounced click listener that calls onSaveClicked.
 * The returned ViewBindings remembers only that save view, so unbind can null the four fields and
 * remove its listener. A second unbind throws.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class SocialLoginFragment$$ViewBinder<T extends SocialLoginFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        ViewBindings<T> viewBinding = createBindings(target);
        View view;
        view = finder.castView(finder.findRequiredView(source, R.id.email_editText, "field 'mEmailView'"), R.id.email_editText, "field 'mEmailView'");
        target.mEmailView = (EditText) view;
        view = finder.castView(finder.findRequiredView(source, R.id.username_editText, "field 'mUserNameview'"), R.id.username_editText, "field 'mUserNameview'");
        target.mUserNameview = (EditText) view;
        view = finder.castView(finder.findRequiredView(source, R.id.profilePic, "field 'profilePic'"), R.id.profilePic, "field 'profilePic'");
        target.profilePic = (ImageView) view;
        view = finder.castView(finder.findRequiredView(source, R.id.backView, "field 'backView'"), R.id.backView, "field 'backView'");
        target.backView = (ImageView) view;
        // The save view is looked up only to attach its listener; the fragment has no field for
        // it.
        view = finder.findRequiredView(source, R.id.saveView, "method 'onSaveClicked'");
        viewBinding.saveButton = view;
        // The debounced listener guards against rapid repeated taps starting more than one sign-up
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSaveClicked();
            }
        });
        return viewBinding;
    }

    protected ViewBindings<T> createBindings(T target) {
        return new ViewBindings<T>(target);
    }

    protected static class ViewBindings<T extends SocialLoginFragment> implements Unbinder {
        private T target;

        /**
         * Kept so unbind can detach the click listener, which captures the fragment.
         */
        View saveButton;

        protected ViewBindings(T target) {
            this.target = target;
        }

        @Override public void unbind() {
            T target = this.target;
            // target doubles as the cleared flag: it is set to null at the end of unbind, so a
            // repeat call stops here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mEmailView = null;
            target.mUserNameview = null;
            target.profilePic = null;
            target.backView = null;

            // Removing the listener drops the view's reference to the fragment through the
            // anonymous class.
            saveButton.setOnClickListener(null);
            saveButton = null;

            this.target = null;
        }
    }
}
