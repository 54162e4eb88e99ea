/*
 * A LinearLayout whose one protected constructor passes a null context.
 */
package com.lorlalin.fontli.views;

import android.widget.LinearLayout;

public class ProgressView extends LinearLayout {
    protected ProgressView() {
        super(null);
    }
}
