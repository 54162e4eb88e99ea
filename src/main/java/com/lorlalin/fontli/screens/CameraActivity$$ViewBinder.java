/*
 * Binds the activity's imgCamera field to the img_camera view and returns an unbinder that later
 * sets that field back to null.
 */
package com.lorlalin.fontli.screens;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class CameraActivity$$ViewBinder<T extends CameraActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    CameraViewUnbinder unbinder = createUnbinder(target);

    // findRequiredView fails the bind when the layout has no img_camera view, so a successful bind
    // never leaves the field null.
    target.imgCamera = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_camera, "field 'imgCamera'"), R.id.img_camera, "field 'imgCamera'");
    return unbinder;
  }

  protected CameraViewUnbinder<T> createUnbinder(T target) {
    return new CameraViewUnbinder<>(target);
  }

  protected static class CameraViewUnbinder<T extends CameraActivity> implements Unbinder {
    private T target;

    protected CameraViewUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgCamera = null;

      this.target = null;
    }
  }
}
