/*
 * Password reset screen: the user enters an email, it is checked locally, and a valid address is
 * sent to the service's forgotPassword call. The progress indicator is shown when the request
 * starts and hidden on every outcome. A toast then shows either the server's error text or a
 * confirmation. Both buttons log an analytics event first, and close also hides the keyboard and
 * finishes.
 */
package com.lorlalin.fontli.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.rest.response.FontliResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {

    @BindView(R.id.edt_email)
     TextView edtEmail;

    @OnClick(R.id.btn_close)
    public void back(View view) {
        FontliApplication.getInstance().sendEvent(R.string.event_category,R.string.ea_forgot_password_back_button,R.string.el_forgot_password_back_button);
        hideKeyboard();
        finish();
    }

    @OnClick(R.id.btn_send_email)
    public void sendEmail(View view) {

        FontliApplication.getInstance().sendEvent(R.string.event_category,R.string.ea_forgot_password_send_button,R.string.el_forgot_password_send_button);

        String email = edtEmail.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // An empty field is reported before the format check, so only one error shows at a time.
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
            // There was an error; don't send the request and focus the
            // form field with the error.
            focusView.requestFocus();
        } else {
            showProgress();

            // The request runs asynchronously; every path through the callbacks below ends with
            // hideProgress.
            FontliApplication.getInstance().getFontliService().forgotPassword(email).enqueue(new Callback<FontliResponse>() {
                @Override public void onResponse(Call<FontliResponse> call,
                        Response<FontliResponse> response) {
                    FontliResponse forgotPasswordResponse = response.body();
                    // An error status comes without a body.
                    if (forgotPasswordResponse == null) {
                        // Passing a null throwable to onFailure reuses its cleanup, and onFailure
                        // never reads it.
                        onFailure(call, null);
                        return;
                    }

                    String errors = forgotPasswordResponse.getErrors();

                    // A non-empty errors string becomes the toast text, while a null or empty one
                    // counts as success.
                    if (errors != null && !TextUtils.isEmpty(errors)) {
                        hideProgress();
                        Toast.makeText(ForgotPasswordActivity.this, errors, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this,
                                getString(R.string.lbl_forgot_password_msg), Toast.LENGTH_LONG)
                                .show();
                        hideProgress();
                    }
                }

                // A network failure or an error status only hides the progress indicator and
                // shows no message.
                @Override public void onFailure(Call<FontliResponse> call, Throwable t) {
                    hideProgress();
                }
            });
        }
    }

    /**
     * String.matches requires the whole input to fit the pattern, not just part of it.
     */
    private boolean isValidEmail(String email) {
        String emailRegex = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";

        return email.matches(emailRegex);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_forgot_password);
        ButterKnife.bind(this);
        hideKeyboard();
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
