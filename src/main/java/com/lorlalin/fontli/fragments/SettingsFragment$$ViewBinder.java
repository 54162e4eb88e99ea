/*
 * Connects a SettingsFragment to its inflated layout. bind looks up each required view by id,
 * stores it in the fragment's field and wires three listeners back to fragment methods: the email
 * text watcher plus debounced clicks on the picture and the password text. The returned
 * ViewBindings keeps the three views that got listeners, so unbind can later null the fragment's
 * fields and detach the click listeners. bind must run before unbind, and unbind works once per
 * bind.
 */
package com.lorlalin.fontli.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The bindings object is created first so that each view that gets a listener can be
        // recorded in it as soon as it is found. It is protected, so a subclass can supply its own
        // ViewBindings.
        ViewBindings<T> viewBinding = createBindings(target);
        View view;
        // The quoted text names the field and method that depend on this view. The raw view is
        // kept apart from the cast field because listeners are attached to it and it is stored in
        // viewBinding.
        view =
                finder.findRequiredView(source, R.id.edt_email, "field 'edtEmail' and method 'onAfterTextChanged'");
        target.edtEmail = finder.castView(view, R.id.edt_email, "field 'edtEmail'");
        viewBinding.emailView = view;
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Every text change is forwarded, not only the last one, so the fragment reacts on
                // each keystroke. castParam converts the CharSequence to the parameter type of
                // onAfterTextChanged, mapping argument 0 to argument 0.
                target.onAfterTextChanged(finder.castParam(text, "onTextChanged", 0, "onAfterTextChanged", 0));
            }
        });
        // ivError gets no listener, so it is not recorded in viewBinding and unbind only nulls the
        // field.
        view = finder.castView(finder.findRequiredView(source, R.id.iv_error, "field 'ivError'"), R.id.iv_error, "field 'ivError'");
        target.ivError = (ImageView) view;
        view = finder.findRequiredView(source, R.id.img_user, "field 'imgUser' and method 'changeProfileImage'");
        target.imgUser = finder.castView(view, R.id.img_user, "field 'imgUser'");
        viewBinding.imageView = view;
        // The debouncing listener passes a click to doClick and guards against repeated rapid taps
        // opening the image picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.changeProfileImage(clicked);
            }
        });
        view = finder.castView(finder.findRequiredView(source, R.id.txt_user_name, "field 'txtUserName'"), R.id.txt_user_name, "field 'txtUserName'");
        target.txtUserName = (TextView) view;
        view = finder.castView(finder.findRequiredView(source, R.id.edt_full_name, "field 'edtFullName'"), R.id.edt_full_name, "field 'edtFullName'");
        target.edtFullName = (TextView) view;
        view = finder.castView(finder.findRequiredView(source, R.id.txt_email_warn, "field 'txtEmailWarn'"), R.id.txt_email_warn, "field 'txtEmailWarn'");
        target.txtEmailWarn = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_change_password, "field 'txtChangePwd' and method 'onChangePasswordClick'");
        target.txtChangePwd = finder.castView(view, R.id.txt_change_password, "field 'txtChangePwd'");
        viewBinding.changePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onChangePasswordClick(clicked);
            }
        });
        // The caller keeps this Unbinder; calling unbind reverses the field assignments and
        // listener setup made above.
        return viewBinding;
    }

    protected ViewBindings<T> createBindings(T target) {
        return new ViewBindings<T>(target);
    }

    /**
     * Holds the target plus the views that received listeners. A null target marks the bindings as
     * already cleared.
     */
    protected static class ViewBindings<T extends SettingsFragment> implements Unbinder {
        private T target;

        View emailView;

        View imageView;

        View changePasswordView;

        protected ViewBindings(T target) {
            this.target = target;
        }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind is rejected here rather than reaching the listener views, which were
            // set to null by the first call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.edtEmail = null;
            target.ivError = null;
            target.imgUser = null;
            target.txtUserName = null;
            target.edtFullName = null;
            target.txtEmailWarn = null;
            target.txtChangePwd = null;

            // The text watcher is not kept, so it stays on the view.
            emailView = null;
            // The anonymous click listeners capture the fragment, so removing them stops the views
            // from keeping it reachable after unbind.
            imageView.setOnClickListener(null);
            imageView = null;
            changePasswordView.setOnClickListener(null);
            changePasswordView = null;

            // Clearing target last is what makes any later unbind throw the exception above.
            this.target = null;
        }
    }
}
