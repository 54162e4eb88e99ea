/*
 * Wraps CircularProgressDrawable with its DEFAULT size style applied at construction, so callers
 * pass only a context and a view.
 */
package com.lorlalin.fontli.views;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The support library's spinning progress ring, at the default (40dp) size.
 */
public class ProgressSpinnerDrawable extends CircularProgressDrawable {

    /**
     * The parent is not kept: the drawable redraws through the view it is set on.
     */
    public ProgressSpinnerDrawable(Context context, View parent) {
        super(context);
        setStyle(DEFAULT);
    }
}
