/*
 * Connects the search screen's toolbar, mode radio group and buttons, search box, result list,
 * result grid, back image and empty-state text to the activity. Each view is found as required and
 * cast to its field type. The search box's editor-action listener is routed to the activity's
 * onEditorAction. The returned unbinder keeps the activity and the search box, so unbind can clear
 * every bound field, detach that listener, and refuse a second call.
 */
package com.lorlalin.fontli.screens;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so the search box can be stored on it while binding.
    SearchActivityUnbinder unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.rdg_search, "field 'rdgSearch'");
    target.rdgSearch = (RadioGroup) finder.castView(view, R.id.rdg_search, "field 'rdgSearch'");
    view = (View) finder.findRequiredView(source, R.id.rdb_tag, "field 'rdbTag'");
    target.rdbTag = (RadioButton) finder.castView(view, R.id.rdb_tag, "field 'rdbTag'");
    view = (View) finder.findRequiredView(source, R.id.rdb_people, "field 'rdbPeople'");
    target.rdbPeople = (RadioButton) finder.castView(view, R.id.rdb_people, "field 'rdbPeople'");
    view = (View) finder.findRequiredView(source, R.id.rdb_collection, "field 'rdbCollection'");
    target.rdbCollection = (RadioButton) finder.castView(view, R.id.rdb_collection, "field 'rdbCollection'");
    // This lookup covers both the field and the listener, so its description names both in case
    // the view is missing.
    view = (View) finder.findRequiredView(source, R.id.edt_search_text, "field 'edtSearch' and method 'onEditorAction'");
    target.edtSearch = (EditText) finder.castView(view, R.id.edt_search_text, "field 'edtSearch'");
    // The search box is stored here because the local view is reused for later lookups, and unbind
    // needs this exact view to remove the listener.
    unbinder.view = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the key event is forwarded; the text view and action id are dropped, so the
        // activity tells actions apart only by the event, which may be null for IME actions.
        return target.onEditorAction(event);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.lst_search_result, "field 'lstSearchResult'");
    target.lstSearchResult = (ListView) finder.castView(view, R.id.lst_search_result, "field 'lstSearchResult'");
    view = (View) finder.findRequiredView(source, R.id.grd_search_result, "field 'grdSearchResult'");
    target.grdSearchResult = (GridViewWithHeaderAndFooter) finder.castView(view, R.id.grd_search_result, "field 'grdSearchResult'");
    view = (View) finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = (ImageView) finder.castView(view, R.id.img_back, "field 'imgBack'");
    view = (View) finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) finder.castView(view, R.id.empty, "field 'emptyView'");
    return unbinder;
  }

  protected SearchActivityUnbinder<T> createUnbinder(T target) {
    return new SearchActivityUnbinder(target);
  }

  /**
   * Holds the target and the search box view, so unbind can clear the bound fields and detach
   * the listener.
   */
  protected static class SearchActivityUnbinder<T extends SearchActivity> implements Unbinder {
    private T target;

    View view;

    protected SearchActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * Every field set in bind is cleared before the listener is removed, and the unbinder's own
     * references are dropped last.
     */
    @Override public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.toolbar = null;
      target.rdgSearch = null;
      target.rdbTag = null;
      target.rdbPeople = null;
      target.rdbCollection = null;
      target.edtSearch = null;
      target.lstSearchResult = null;
      target.grdSearchResult = null;
      target.imgBack = null;
      target.emptyView = null;

      ((TextView) view).setOnEditorActionListener(null);
      view = null;
      target = null;
    }

  }
}
