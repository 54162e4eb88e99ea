/*
 * Shows a dialog whose inflated layout gets a round spinner view built in code. The spinner's
 * drawable is started in show() and stopped in hide().
 */
package com.lorlalin.fontli.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.lorlalin.fontli.R;

/**
 * Dialog that shows a circular progress spinner while it is visible.
 */
public class LoadingDialog extends Dialog{

    /**
     * Kept as a field so show() and hide() can start and stop the same drawable that the
     * constructor put into the spinner view.
     */
    private final ProgressSpinnerDrawable progressDrawable;

    public LoadingDialog(Context context) {
        super(context, R.style.Fontli_ProgressDialog);

        setContentView(R.layout.progress_dialog);

        // The spinner is added into this container, so the layout must hold a LinearLayout with
        // this id.
        LinearLayout layout = (LinearLayout) findViewById(R.id.progress_root);

        CircleImageView spinner_view = new CircleImageView(getContext(), 0xfffafafa, 20f);

        progressDrawable = new ProgressSpinnerDrawable(context, layout);
        progressDrawable.setColorSchemeColors(new int[]{R.color.app_theme_color});
        progressDrawable.setBackgroundColor(0xfffafafa);
        progressDrawable.setAlpha(255);

        spinner_view.setImageDrawable(progressDrawable);
        layout.addView(spinner_view);
    }

    @Override
    public void show() {
        super.show();
        // Started only after the base class has shown the dialog.
        progressDrawable.start();
    }

    @Override
    public void hide() {
        super.hide();
        progressDrawable.stop();
    }
}
