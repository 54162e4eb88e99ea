/*
 * Lets a signed-in user change their password from a form with current, new and retyped fields,
 * submitted by a Save item in the options menu. submitPasswordChange checks the fields in order
 * and stops at the first problem. It then sends the three values and the session's auth token
 * through the Fontli service, showing the host's progress indicator while the call runs. On
 * success it records an event, shows a toast and pops this fragment off the back stack. Server
 * errors appear as a toast. The host must be a BaseActivity, because the title, progress and
 * back-stack steps cast to it.
 */
package com.lorlalin.fontli.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.rest.response.FontliResponse;
import com.lorlalin.fontli.screens.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment {


    /**
     * These three fields are filled by ChangePasswordFragment$$ViewBinder during ButterKnife.bind
     * in onCreateView and set back to null on unbind.
     */
    @BindView(R.id.edt_current_password)
    TextView edtCurrentPassword;

    @BindView(R.id.edt_new_password)
    TextView edtNewPassword;

    @BindView(R.id.edt_retype_password)
    TextView edtRetypePassword;

    @Override
    public void onResume() {
        super.onResume();
        FontliApplication.getInstance().sendScreenView(R.string.change_password_screen);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This call is required before onCreateOptionsMenu will run, so the Save item can appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        ButterKnife.bind(this,rootView);

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.lbl_change_password);
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_change_password, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Save item is handled here, and any other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.action_save) {
            submitPasswordChange();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void submitPasswordChange() {

        // focusView and cancel record the first failed check. Each later check runs only while
        // cancel is still false, so at most one field ever gets an error.
        View focusView = null;
        boolean cancel = false;
        String currentPassword = edtCurrentPassword.getText().toString();
        String newPassword = edtNewPassword.getText().toString();
        String rePassword = edtRetypePassword.getText().toString();

        if (TextUtils.isEmpty(currentPassword)) {
            edtCurrentPassword.setError(getString(R.string.error_field_required));
            focusView = edtCurrentPassword;
            cancel = true;
        }

        if (!cancel && TextUtils.isEmpty(newPassword)) {
            edtNewPassword.setError(getString(R.string.error_field_required));
            focusView = edtNewPassword;
            cancel = true;
        }

        if (!cancel && TextUtils.isEmpty(rePassword)) {
            edtRetypePassword.setError(getString(R.string.error_field_required));
            focusView = edtRetypePassword;
            cancel = true;
        } else if (!cancel && !TextUtils.isEmpty(rePassword)) {
            if (!newPassword.equals(rePassword)) {
                edtRetypePassword.setError(getString(R.string.error_password_match));
                focusView = edtRetypePassword;
                cancel = true;
            }
        }

        if (cancel) {
            // There was an error; don't attempt reset but focus on the first form field with an
            // error.
            focusView.requestFocus();
        } else {
            ((BaseActivity) getActivity()).showProgress();
            // The call runs asynchronously through enqueue, so the callbacks below may run after
            // the fragment has left its activity. This is why each callback checks getActivity()
            // before using the host.
            Call<FontliResponse> call = FontliApplication.getInstance().getFontliService().resetPassword(UserSession.INSTANCE.getAuthToken(getActivity()), currentPassword, newPassword, rePassword);
            call.enqueue(new Callback<FontliResponse>() {

                @Override
                public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                    // A missing body is handled like a network failure, which only hides the
                    // progress indicator.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    final String error = response.body().getErrors();
                    // A non-empty errors string from the server is shown to the user, and the
                    // progress indicator is hidden only if the fragment is still attached.
                    if (error != null && !TextUtils.isEmpty(error)) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).hideProgress();
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    } else if (error == null) {
                        // Success is signalled by a null errors value. The toast uses the
                        // application context, so it can still show if the activity is gone.
                        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_changepwd_done, R.string.el_changepwd_done);
                        Toast.makeText(FontliApplication.getInstance(), "Password changed successfully", Toast.LENGTH_LONG).show();
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).hideProgress();
                            // Popping the back stack returns to the previous screen after a
                            // successful change.
                            getFragmentManager().popBackStack();
                        }
                    }
                }

                @Override
                public void onFailure(Call<FontliResponse> call, Throwable t) {
                    // The response can arrive after the fragment has detached, when getActivity()
                    // returns null.
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).hideProgress();
                    }
                }
            });
        }
    }
}
