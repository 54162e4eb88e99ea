/*
 * Binds three views of a WelcomeFragment by resource id and later clears them. bind looks up each
 * required view in the source, casts it to the field's type and stores it on the target, then
 * returns an unbinder that holds the same target. The unbinder nulls those three fields and drops
 * its reference, so it can clear the bindings once only.
 */
package com.lorlalin.fontli.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class WelcomeFragment$$ViewBinder<T extends WelcomeFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {

    // The unbinder only keeps the target, so it can be made before any field is assigned.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    target.ivScreenShot = finder.castView(
        finder.findRequiredView(source, R.id.iv_screenshot, "field 'ivScreenShot'"),
        R.id.iv_screenshot, "field 'ivScreenShot'");
    target.txtDesc = finder.castView(
        finder.findRequiredView(source, R.id.txt_desc, "field 'txtDesc'"),
        R.id.txt_desc, "field 'txtDesc'");
    target.txtDescTitle = finder.castView(
        finder.findRequiredView(source, R.id.txt_desc_title, "field 'txtDescTitle'"),
        R.id.txt_desc_title, "field 'txtDescTitle'");
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {

    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends WelcomeFragment> implements Unbinder {

    private T target;

    protected ViewUnbinder(T target) {

      this.target = target;
    }

    @Override
    public void unbind() {

      // A second call finds target already null and throws instead of silently doing nothing.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      target.ivScreenShot = null;
      target.txtDesc = null;
      target.txtDescTitle = null;

      target = null;
    }
  }
}
