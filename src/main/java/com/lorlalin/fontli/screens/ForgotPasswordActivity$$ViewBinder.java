/*
 * Connects ForgotPasswordActivity's email field and two click handlers to its layout through
 * ButterKnife's ViewBinder contract. bind finds each required view by id and assigns the text
 * field. It also sets debouncing click listeners on the close and send buttons that forward to
 * back and sendEmail. The returned unbinder keeps both button views so unbind can remove those
 * listeners before nulling the field and its own references.
 */
package com.lorlalin.fontli.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class ForgotPasswordActivity$$ViewBinder<T extends ForgotPasswordActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target,
            Object source) {
        ForgotPasswordViewUnbinder<T> unbinder = createUnbinder(target);
        View view;

        view = (View) finder.findRequiredView(source, R.id.edt_email, "field 'edtEmail'");
        target.edtEmail =
                (android.widget.TextView) finder.castView(view, R.id.edt_email, "field 'edtEmail'");

        view = (View) finder.findRequiredView(source, R.id.btn_close, "method 'back'");
        // Kept on the unbinder so the listener set below can be cleared in unbind.
        unbinder.closeButton = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
                  View view) {
            target.back(view);
          }
        });

        view = (View) finder.findRequiredView(source, R.id.btn_send_email, "method 'sendEmail'");
        unbinder.sendEmailButton = view;
        // As with the close button, clicks pass through ButterKnife's debouncing listener before
        // reaching sendEmail.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
                  View view) {
            target.sendEmail(view);
          }
        });

        return unbinder;
    }

    protected ForgotPasswordViewUnbinder<T> createUnbinder(T target) {
        return new ForgotPasswordViewUnbinder<T>(target);
    }

    protected static class ForgotPasswordViewUnbinder<T extends ForgotPasswordActivity> implements Unbinder {
        private T target;

        View closeButton;

        View sendEmailButton;

        protected ForgotPasswordViewUnbinder(T target) {
            this.target = target;
        }

        @Override public void unbind() {
            T target = this.target;
            // A repeated unbind fails here; the button references are already null after the first
            // call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.edtEmail = null;

            closeButton.setOnClickListener(null);
            closeButton = null;
            sendEmailButton.setOnClickListener(null);
            sendEmailButton = null;

            this.target = null;
        }
    }
}
