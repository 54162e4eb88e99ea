/*
 * Shows a confirm dialog for logging out and reports a confirmation to the hosting activity. The
 * host is captured as LogoutListener in onAttach and dropped in onDetach; OK notifies it, if still
 * attached, then dismisses, while Cancel only dismisses.
 */
package com.lorlalin.fontli.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.lorlalin.fontli.R;

/**
 * A fragment representing the DialogFragment for logout confirmation
 */

public class LogoutFragment extends DialogFragment {
    private LogoutListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement LogoutListener; any other context fails attach with a
        // RuntimeException.
        if (context instanceof LogoutListener) {
            listener = (LogoutListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement LogoutFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Wraps the activity in a light AppCompat dialog theme, and the builder then applies
        // AppTheme_Alert on top of it.
        Context context = new ContextThemeWrapper(getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Alert);
        builder.setTitle(getString(R.string.logout));
        builder.setMessage(getString(R.string.logout_confirm));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Null after onDetach, so a click arriving once the host is gone is ignored.
                if (listener != null) {
                    listener.onLogoutConfirmed();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    public interface LogoutListener {
        void onLogoutConfirmed();
    }
}
