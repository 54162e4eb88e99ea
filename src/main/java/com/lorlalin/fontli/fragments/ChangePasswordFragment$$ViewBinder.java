/*
 * Fills the three password fields of ChangePasswordFragment from the inflated view and clears them
 * again on unbind. bind looks up each required view by id, casts it to the field's type and
 * assigns it directly to the target. No listeners are set, so the returned ChangePasswordBinding
 * only keeps the fragment, which lets unbind null the fields. Calling unbind a second time throws.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class ChangePasswordFragment$$ViewBinder<T extends ChangePasswordFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind( Finder finder, T target, Object source) {
    ChangePasswordBinding<T> binding = createBinding(target);
    View view;
    view = finder.findRequiredView(source, R.id.edt_current_password, "field 'edtCurrentPassword'");
    // castView converts the found view to the field's declared type, TextView, before it is
    // assigned.
    target.edtCurrentPassword = finder.castView(view, R.id.edt_current_password, "field 'edtCurrentPassword'");
    view = finder.findRequiredView(source, R.id.edt_new_password, "field 'edtNewPassword'");
    target.edtNewPassword = finder.castView(view, R.id.edt_new_password, "field 'edtNewPassword'");
    view = finder.findRequiredView(source, R.id.edt_retype_password, "field 'edtRetypePassword'");
    target.edtRetypePassword = finder.castView(view, R.id.edt_retype_password, "field 'edtRetypePassword'");
    return binding;
  }

  protected ChangePasswordBinding<T> createBinding(T target) {
    return new ChangePasswordBinding<T>(target);
  }

  protected static class ChangePasswordBinding<T extends ChangePasswordFragment> implements Unbinder {
    private T fragment;

    protected ChangePasswordBinding(T target) {
      this.fragment = target;
    }

    @Override public void unbind() {
      // The local copy is checked for null because the fragment reference is what records whether
      // unbind has already run.
      T target = this.fragment;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.edtCurrentPassword = null;
      target.edtNewPassword = null;
      target.edtRetypePassword = null;

      this.fragment = null;
    }
  }
}
