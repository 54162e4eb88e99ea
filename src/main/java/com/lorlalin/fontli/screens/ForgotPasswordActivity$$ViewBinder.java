package com.lorlalin.fontli.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

import com.lorlalin.fontli.R;

/**
 * Binds edtEmail and wires btn_close to back and btn_send_email to sendEmail. It must stay in step
 * with the annotations in ForgotPasswordActivity.
 */
public class ForgotPasswordActivity$$ViewBinder<T extends ForgotPasswordActivity> implements c_2<T> {
    @Override public Unbinder a(final b_2 finder, final T target,
            Object source) {
        ForgotPasswordViewUnbinder<T> unbinder = createUnbinder(target);
        View view;

        view = (View) finder.a(source, R.id.edt_email, "field 'edtEmail'");
        target.edtEmail =
                (android.widget.TextView) finder.a(view, R.id.edt_email, "field 'edtEmail'");

        // Each clicked view is kept on the unbinder as well as receiving its listener.
        view = (View) finder.a(source, R.id.btn_close, "method 'back'");
        unbinder.closeButton = view;
        view.setOnClickListener(new butterknife.a.a_2() {
          @Override public void a(
                  View view) {
            target.back(view);
          }
        });

        view = (View) finder.a(source, R.id.btn_send_email, "method 'sendEmail'");
        unbinder.sendEmailButton = view;
        view.setOnClickListener(new butterknife.a.a_2() {
          @Override public void a(
                  View view) {
            target.sendEmail(view);
          }
        });

        return unbinder;
    }

    protected ForgotPasswordViewUnbinder<T> createUnbinder(T target) {
        return new ForgotPasswordViewUnbinder<T>(target);
    }

    /**
     * Holds the target and the two button views wired in the binder.
     */
    protected static class ForgotPasswordViewUnbinder<T extends ForgotPasswordActivity> implements Unbinder {
        private T target;

        View closeButton;

        View sendEmailButton;

        protected ForgotPasswordViewUnbinder(T target) {
            this.target = target;
        }
    }
}
