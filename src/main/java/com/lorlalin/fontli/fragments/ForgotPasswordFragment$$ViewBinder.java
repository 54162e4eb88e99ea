/*
 * Hooks the forgot-password fragment to its layout for ButterKnife: `bind` assigns the email field
 * and routes the close and send buttons to `back` and `sendEmail`. The returned `Unbinder` keeps
 * both button views, so `unbind` can null the field and detach both listeners.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class ForgotPasswordFragment$$ViewBinder<T extends ForgotPasswordFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Made first so the two button views looked up below can be stored in it.
    ForgotPasswordBinding<T> binding = createBinding(target);
    target.edtEmail = finder.castView(finder.findRequiredView(source, R.id.edt_email, "field 'edtEmail'"), R.id.edt_email, "field 'edtEmail'");
    View view;
    // The close button binds only a click method, not a field, so the binding is its sole holder
    // of the view.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'back'");
    binding.closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    // The local `view` is reused for the send button once the close button's view has been saved.
    view = finder.findRequiredView(source, R.id.btn_send_email, "method 'sendEmail'");
    binding.sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendEmail(p0);
      }
    });
    return binding;
  }

  protected ForgotPasswordBinding<T> createBinding(T target) {
    return new ForgotPasswordBinding<T>(target);
  }

  protected static class ForgotPasswordBinding<T extends ForgotPasswordFragment> implements Unbinder {
    private T target;

    View closeView;

    View sendView;

    protected ForgotPasswordBinding(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // A second `unbind` throws because the end of the first one nulled `target`.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.edtEmail = null;

      // Both listeners are removed so neither button keeps the fragment reachable.
      closeView.setOnClickListener(null);
      closeView = null;
      sendView.setOnClickListener(null);
      sendView = null;

      this.target = null;
    }
  }
}
