/*
 * Binds a hashtag row's two text views, txtHashTag and txtTagCount, to a HashTagResultHolder and
 * clears them on unbind. bind finds each id in source, casts it to the field's type, and returns a
 * ViewBinding that keeps the holder so unbind can null both fields once.
 */
package com.lorlalin.fontli.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class HashTagListAdapter$HashTagResultHolder$$ViewBinder<T extends HashTagListAdapter.HashTagResultHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ViewBinding<T> viewBinding = createBinding(target);
    View view;
    // A missing id makes findRequiredView throw, and the quoted field name appears in that error.
    view = finder.findRequiredView(source, R.id.txt_hash_tag, "field 'txtHashTag'");
    target.txtHashTag = finder.castView(view, R.id.txt_hash_tag, "field 'txtHashTag'");
    view = finder.findRequiredView(source, R.id.txt_tag_count, "field 'txtTagCount'");
    target.txtTagCount = finder.castView(view, R.id.txt_tag_count, "field 'txtTagCount'");
    return viewBinding;
  }

  protected ViewBinding<T> createBinding(T target) {
    return new ViewBinding<T>(target);
  }

  protected static class ViewBinding<T extends HashTagListAdapter.HashTagResultHolder> implements Unbinder {
    private T target;

    protected ViewBinding(T target) {
      this.target = target;
    }

    public void unbind() {
      T target = this.target;
      // Unbinding twice throws, since the first call nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.txtHashTag = null;
      target.txtTagCount = null;

      this.target = null;
    }
  }
}
