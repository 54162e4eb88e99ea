/*
 * Binds seven collection-detail views to CollectionDetailActivity's fields and returns an unbinder
 * that resets all of them to null. The list and the toolbar are required, so binding fails if the
 * layout lacks either of them. The follow button, its text and icon, the image and the description
 * are looked up as optional and may be left null.
 */
package com.lorlalin.fontli.screens;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class CollectionDetailActivity$$ViewBinder<T extends CollectionDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any field is set, through a protected factory method that a
    // subclass can override.
    CollectionDetailViewUnbinder unbinder = createUnbinder(target);

    target.collectionListView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.collectionListView, "field 'collectionListView'"), R.id.collectionListView, "field 'collectionListView'");
    target.followButton = (LinearLayout) finder.castView((View) finder.findOptionalView(source, R.id.followButtonAnim, null), R.id.followButtonAnim, "field 'followButton'");
    target.collectionImage = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.collectionImageAnim, null), R.id.collectionImageAnim, "field 'collectionImage'");
    target.collectionDescription = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.collectionDescription, null), R.id.collectionDescription, "field 'collectionDescription'");
    target.followButtonText = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.followButtonTextAnim, null), R.id.followButtonTextAnim, "field 'followButtonText'");
    target.followImageView = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.followImageViewAnim, null), R.id.followImageViewAnim, "field 'followImageView'");
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    return unbinder;
  }

  protected CollectionDetailViewUnbinder<T> createUnbinder(T target) {
    return new CollectionDetailViewUnbinder<>(target);
  }

  protected static class CollectionDetailViewUnbinder<T extends CollectionDetailActivity> implements Unbinder {
    private T target;

    protected CollectionDetailViewUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      // Calling unbind twice throws, because target is cleared at the end of the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Every field set in bind is cleared here, so the activity holds no views after unbinding.
      target.collectionListView = null;
      target.followButton = null;
      target.collectionImage = null;
      target.collectionDescription = null;
      target.followButtonText = null;
      target.followImageView = null;
      target.toolbar = null;

      this.target = null;
    }
  }
}
