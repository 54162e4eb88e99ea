/*
 * Asks the server to send a password-reset email for the address the user types. `sendEmail`
 * checks the field locally first and shows inline errors. Only a valid address reaches the REST
 * call, and the host `LandingActivity` shows a progress indicator until the call completes. On
 * success a toast confirms and the screen backs out. Server error text is shown as a toast, and
 * failures only hide the progress. The close button hides the keyboard and goes back.
 */
package com.lorlalin.fontli.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.rest.response.FontliResponse;
import com.lorlalin.fontli.screens.LandingActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class is used to send the password reset link to the given email address.
 */
public class ForgotPasswordFragment extends Fragment {

    /**
     * Bound in `onCreateView` and read on each send.
     */
    @BindView(R.id.edt_email)
    TextView edtEmail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forgot_password, container,
                false);
        ButterKnife.bind(this, rootView);
        // Dismisses any keyboard still open from the previous screen.
        hideKeyboard();
        return rootView;
    }

    @OnClick(R.id.btn_close)
    public void back(View view) {
        hideKeyboard();
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @OnClick(R.id.btn_send_email)
    public void sendEmail(View view) {

        final String email = edtEmail.getText().toString();
        View focusView = null;
        boolean cancel = false;


        // An empty field and a badly formed address each set an inline error on the field. Either
        // one cancels the request.
        if (TextUtils.isEmpty(email)) {
            edtEmail.setError(getString(R.string.error_field_required));
            focusView = edtEmail;
            cancel = true;
        } else if (!isValidEmail(email)) {
            edtEmail.setError(getString(R.string.error_invalid_email));
            focusView = edtEmail;
            cancel = true;
        }

        if (cancel) {
            // `cancel` is true only in branches that also set `focusView`, so it is never null
            // here.
            focusView.requestFocus();
        } else {

            // From here the host activity is cast to `LandingActivity`, so this fragment must live
            // inside one.
            if (getActivity() != null) {
                ((LandingActivity)getActivity()).showProgress();
                Call<FontliResponse> call = FontliApplication.getInstance().getFontliService().forgotPassword(email);
                call.enqueue(new Callback<FontliResponse>() {
                    @Override
                    public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {

                        // A response without a body is passed to `onFailure` with a null
                        // throwable, which only hides the progress.
                        if (response.body() == null) {
                            onFailure(call, null);
                            return;
                        }
                        String errors = response.body().getErrors();
                        // Non-empty server error text is shown as it comes, and the user stays on
                        // this screen to correct it.
                        if (errors != null && !TextUtils.isEmpty(errors)) {
                            if (getActivity() != null) {
                                ((LandingActivity)getActivity()).hideProgress();
                                Toast.makeText(getActivity(), errors, Toast.LENGTH_LONG).show();
                            }
                        } else if (errors == null) {
                            // The application context lets the success toast appear even if the
                            // fragment has lost its activity. The progress is hidden and the
                            // screen closed only when the activity still exists.
                            Toast.makeText(FontliApplication.getInstance(), R.string.lbl_forgot_password_msg, Toast.LENGTH_LONG).show();
                            if (getActivity() != null) {
                                ((LandingActivity)getActivity()).hideProgress();
                                getActivity().onBackPressed();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FontliResponse> call, Throwable t) {
                        // Failures hide the progress indicator but show no message.
                        if (getActivity() != null) {
                            ((LandingActivity)getActivity()).hideProgress();
                        }
                    }
                });
            }
        }
    }

    private boolean isValidEmail(String email) {
        return email.matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$");
    }

    private void hideKeyboard() {
        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();
        // Nothing is done when no view has focus, since the window token comes from the focused
        // view.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // `HIDE_NOT_ALWAYS` hides the keyboard unless it was shown with `SHOW_FORCED`.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
