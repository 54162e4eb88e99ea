/*
 * Collects the username and email needed to finish a social sign-up. newInstance packs the social
 * id, name, method, email and picture URL into arguments, onCreate reads them back, and
 * onCreateView prefills the form and starts two Picasso loads of the picture. One load fills the
 * circular avatar and the other feeds picTarget, which writes a JPEG into the cache dir on a
 * background thread. onSaveClicked checks the network, then submitSignUp validates, registers with
 * a random password and, on success, hands off to ProfileHelper, uploading the cached picture only
 * if it has already been written. goBack removes the fragment and clears
 * LandingActivity.registrationOpen.
 */
package com.lorlalin.fontli.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.util.DataUtils;
import com.lorlalin.fontli.util.ProfileHelper;
import com.lorlalin.fontli.rest.response.FontliResponse;
import com.lorlalin.fontli.screens.LandingActivity;
import com.lorlalin.fontli.views.CircleTransform;
import com.lorlalin.fontli.views.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocialLoginFragment extends Fragment {
    /**
     * These are overwritten in onCreate when arguments exist; a missing key then yields null,
     * which onCreateView checks for userId and socialPic.
     */
    private String userId = "";
    private String userName = "";
    private String socialMethod = "";
    /**
     * Sent unchanged with every sign-up request.
     */
    private String deviceType = "android";
    private String socialPic = "";
    private String socialMail = "";
    @BindView (R.id.email_editText)
    EditText mEmailView;
    @BindView (R.id.username_editText)
    EditText mUserNameview;
    @BindView (R.id.profilePic)
    ImageView profilePic;
    @BindView (R.id.backView)
    ImageView backView;
    private LoadingDialog progressDialog;
    // Saves the downloaded social profile picture into the cache directory
    private Target picTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // onBitmapLoaded runs on the main thread, so compressing and writing run on a new
            // thread. Errors are only printed, which can leave the file absent when sign-up later
            // checks for it.
            new Thread(new Runnable() {
                public void run() {
                    File file = new File((new StringBuilder())
                            .append(FontliApplication.getInstance().getCacheDir().getPath())
                            .append("/social_profile_pic.jpg").toString());
                    try {
                        // createNewFile is a no-op if the file exists; the stream then overwrites
                        // the old contents.
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }
    };

    /**
     * Arguments survive fragment recreation and are read back in onCreate, so the keys here must
     * match the ones used there.
     */
    public static SocialLoginFragment newInstance(String userId,
                                                  String userName,
                                                  String socialMethod,
                                                  String socialMail,
                                                  String socialPic) {

        SocialLoginFragment fragment = new SocialLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userName", userName);
        bundle.putString("socialMethod", socialMethod);
        bundle.putString("socialMail", socialMail);
        bundle.putString("socialPic", socialPic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        FontliApplication.getInstance().sendScreenView(R.string.email_request_screen);
    }

    /**
     * Hides the keyboard, removes this fragment, clears LandingActivity.registrationOpen and logs
     * the start screen view. Keyboard errors are swallowed so that removal still happens.
     */
    public void goBack() {
        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_signup_back_button, R.string.el_signup_back_button);
        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_email_request_back_button,
                R.string.el_email_request_back_button);
        try {
            // With no focused view the keyboard is left as it is. Any exception is caught so the
            // removal below still runs.
            View view = getActivity().getCurrentFocus();
            if (view != null)
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit only schedules the removal, so the flag and screen view below are set while the
        // fragment is still attached.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        LandingActivity.registrationOpen = false;
        FontliApplication.getInstance().sendScreenView(R.string.start_screen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            userName = getArguments().getString("userName");
            socialMethod = getArguments().getString("socialMethod");
            socialPic = getArguments().getString("socialPic");
            socialMail = getArguments().getString("socialMail");
        }
        // Built once per instance with the activity as context and made non-cancelable, so only
        // hideLoading can close it.
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);
    }

    public void showLoading() {
        // show and dismiss are posted to the UI thread so both methods can be called from network
        // callbacks.
        if (!progressDialog.isShowing()) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
    }

    public void hideLoading() {
        if (progressDialog.isShowing()) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_login, container, false);
        ButterKnife.bind(this, view);
        // A non-empty userId means a social profile was passed in: the picture view is made
        // visible and both fields are prefilled.
        if (userId != null && userId.length() > 0) {
            profilePic.setVisibility(View.VISIBLE);
            mUserNameview.setText(userName);
            mEmailView.setText(socialMail);
        }
        if (socialPic != null && !socialPic.isEmpty()) {
            // picTarget is a field rather than a local because Picasso holds targets weakly; a
            // local target could be collected before the bitmap arrives.
            Picasso.get().load(socialPic).into(picTarget);
            Picasso.get().load(socialPic).transform(new CircleTransform()).into(profilePic);
        }

        // The back arrow uses a plain listener set here, not one from the generated binder.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        return view;
    }

    @OnClick (R.id.saveView)
    public void onSaveClicked() {
        // Without a network, no request is sent and the form stays as typed.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.check_internet), Toast.LENGTH_LONG).show();
            return;
        }
        submitSignUp();
    }

    public void submitSignUp() {
        mUserNameview.setError(null);
        mEmailView.setError(null);
        String username = mUserNameview.getText().toString();
        String email = mEmailView.getText().toString();
        // The form has no password field, so a random seven-character password is sent with the
        // sign-up.
        String pwd = AppUtils.randomString(7);
        boolean cancel = false;
        View focusView = null;
        // Both checks run so both errors can show at once. When both fail, focus ends on the email
        // box because it is checked last.
        if (TextUtils.isEmpty(username)) {
            mUserNameview.setError(getString(R.string.error_field_required));
            focusView = mUserNameview;
            cancel = true;
        }
        if (TextUtils.isEmpty(email) || !isValidEmail(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            showLoading();
            FontliApplication.getInstance().getFontliService().signUpUserWithSocialId(email, username, pwd,
                    socialMethod, deviceType, socialPic, userId)
                    .enqueue(new Callback<FontliResponse>() {
                        @Override
                        public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                            FontliResponse socialLoginResponse = response.body();
                            if (socialLoginResponse == null) {
                                onFailure(call, null);
                                return;
                            }
                            // A status of "Failure" shows the server's error text and keeps the
                            // form open; any other status counts as success. equals is called on
                            // the status, so it must be present.
                            if (socialLoginResponse.getStatus().equals("Failure")) {
                                Toast.makeText(getActivity(), socialLoginResponse.getErrors(), Toast.LENGTH_LONG).show();
                                hideLoading();
                            } else {
                                FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_email_request_finish, R.string.el_email_request_finish);
                                String loginType;
                                // The method picks both the analytics event and the login type;
                                // anything other than "twitter" or "facebook" is stored as
                                // "email".
                                if (socialMethod.equals("twitter")) {
                                    FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_twitter_signup, R.string.el_twitter_signup);
                                    loginType = "twitter";
                                } else if (socialMethod.equals("facebook")) {
                                    FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_fb_signup, R.string.el_fb_signup);
                                    loginType = "facebook";
                                } else {
                                    loginType = "email";
                                }
                                // Same path as picTarget. If the picture hasn't been written yet,
                                // finishSignIn is used instead of the upload.
                                final File picFile = new File(getActivity().getCacheDir().getPath()
                                        + "/social_profile_pic.jpg");
                                if (picFile.exists()) {
                                    // The social user id is passed through DataUtils.encryptAes
                                    // before ProfileHelper receives it, in both branches.
                                    ProfileHelper.uploadProfileImage(getActivity(), DataUtils.encryptAes(userId), picFile, loginType);
                                } else {
                                    ProfileHelper.finishSignIn(getActivity(), DataUtils.encryptAes(userId),
                                            loginType);
                                }
                                // The loading dialog is closed as soon as the hand-off to
                                // ProfileHelper is made.
                                hideLoading();
                            }
                        }

                        @Override
                        public void onFailure(Call<FontliResponse> call, Throwable t) {
                            Toast.makeText(getActivity(), getString(R.string.unable_to_register), Toast.LENGTH_LONG).show();
                            hideLoading();
                        }
                    });
        }
    }

    private boolean isValidEmail(String email) {
        String regex = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
        return email.matches(regex);
    }
}
