/*
 * Binds NewDrawingDeepTypeFragment's canvas view from its layout and routes the undo, redo and
 * clear buttons to onUndoClicked, onRedoClicked and onClearClicked, each receiving the clicked
 * view. Buttons are looked up as required views, and each listener ignores quick repeat taps. The
 * returned unbinder keeps all three buttons so unbind can take their listeners off, then nulls the
 * canvas field and its target; a second unbind throws IllegalStateException.
 */
package com.lorlalin.fontli.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class NewDrawingDeepTypeFragment$$ViewBinder<T extends NewDrawingDeepTypeFragment>
    implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    DrawingUnbinder<T> unbinder = createUnbinder(target);
    target.mCanvasView = finder.castView(finder.findRequiredView(source, R.id.canvas, "field 'mCanvasView'"),
        R.id.canvas, "field 'mCanvasView'");
    unbinder.undoButton = finder.findRequiredView(source, R.id.undo_button, "method 'onUndoClicked'");
    unbinder.undoButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUndoClicked(p0);
      }
    });
    unbinder.redoButton = finder.findRequiredView(source, R.id.redo_button, "method 'onRedoClicked'");
    unbinder.redoButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRedoClicked(p0);
      }
    });
    unbinder.clearButton = finder.findRequiredView(source, R.id.clear_button, "method 'onClearClicked'");
    unbinder.clearButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected factory that a subclass of this binder can override to return its own unbinder.
   */
  protected DrawingUnbinder<T> createUnbinder(T target) {
    return new DrawingUnbinder<T>(target);
  }

  protected static class DrawingUnbinder<T extends NewDrawingDeepTypeFragment>
      implements Unbinder {
    private T target;

    View undoButton;

    View redoButton;

    View clearButton;

    protected DrawingUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCanvasView = null;

      // Each listener is removed before its button reference is dropped, because once the field is
      // null there is no way left to reach that view.
      undoButton.setOnClickListener(null);
      undoButton = null;
      redoButton.setOnClickListener(null);
      redoButton = null;
      clearButton.setOnClickListener(null);
      clearButton = null;

      this.target = null;
    }
  }
}
