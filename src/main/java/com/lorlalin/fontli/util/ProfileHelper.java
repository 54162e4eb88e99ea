/*
 * Finishes a sign-in: it saves the auth token, fetches the profile to store the user name and
 * login type, then opens HomeActivity and closes the calling activity. uploadProfileImage adds a
 * second request that sends a profile image before moving on. finishSignIn instead sends a profile
 * update for twitter logins. Both share one static LoadingDialog: each entry point builds a fresh
 * one, showProgress displays it, and every callback path hides it through hideProgress. The dialog
 * must exist before showProgress or hideProgress is called, since both read it without a null
 * check.
 */
package com.lorlalin.fontli.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.rest.response.FontliResponse;
import com.lorlalin.fontli.rest.response.UserProfileResponse;
import com.lorlalin.fontli.screens.HomeActivity;
import com.lorlalin.fontli.screens.LandingActivity;
import com.lorlalin.fontli.views.LoadingDialog;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileHelper {
    /**
     * Static, so the latest entry point's dialog replaces any earlier one, and hideProgress only
     * dismisses the one built last.
     */
    private static LoadingDialog progressDialog;

    public static void uploadProfileImage(final Activity activity, final String authToken, final File imageFile, final String loginType) {
        // A null activity or token returns silently, with no dialog and no callback.
        if (activity == null) {
            return;
        }

        if (authToken == null) {
            return;
        }
        progressDialog = new LoadingDialog(activity);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancellable, so the user cannot dismiss it while the requests run.
        progressDialog.setCancelable(false);

        showProgress(activity);

        // Saved before the call; the request then reads the token back from UserSession.
        UserSession.INSTANCE.saveAuthToken(authToken, activity);

        FontliApplication.getInstance().getFontliService().getProfileInfo(UserSession.INSTANCE.getAuthToken(activity)).enqueue(new Callback<UserProfileResponse>() {

            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                UserProfileResponse userProfileResponse = response.body();
                // A null body, as Retrofit gives for a non-2xx response, goes to onFailure with a
                // null Throwable, which only shows a toast and hides the dialog.
                if (userProfileResponse == null) {
                    onFailure(call, null);
                    return;
                }
                // getUserDetail is used without a check, so the response must carry user detail.
                UserSession.INSTANCE.saveUserName(userProfileResponse.getUserDetail().getUsername(), activity);
                UserSession.INSTANCE.saveLoginType(loginType, activity);

                // The file is always labelled image/png, and the upload uses the authToken
                // argument directly rather than the stored copy.
                RequestBody file = RequestBody.create(MediaType.parse("image/png"), imageFile);
                FontliApplication.getInstance().getFontliService().updateUserProfileImage(authToken, file).enqueue(new Callback<FontliResponse>() {

                    @Override
                    public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                        FontliResponse model = response.body();
                        if (model == null) {
                            onFailure(call, null);
                            return;
                        }

                        // Errors are shown but the flow still goes on to HomeActivity.
                        if (model.getErrors() != null) {
                            Toast.makeText(activity, model.getErrors(), Toast.LENGTH_LONG).show();
                        }

                        ProfileHelper.hideProgress(activity);
                        HomeActivity.launch(activity);
                        activity.finish();
                    }

                    @Override
                    public void onFailure(Call<FontliResponse> call, Throwable t) {
                        // A failed upload still opens HomeActivity but does not finish the current
                        // activity.
                        HomeActivity.launch(activity);
                        ProfileHelper.hideProgress(activity);
                        Toast.makeText(activity, "Unable To Upload Profile Pic, try again from Setting Screen", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                Toast.makeText(activity, "Unable to load user data, Try Again.", Toast.LENGTH_SHORT).show();
                ProfileHelper.hideProgress(activity);
            }
        });

    }


    public static void finishSignIn(final Activity activity, final String authToken, final String loginType) {
        if (activity == null) {
            return;
        }

        if (authToken == null) {
            return;
        }

        progressDialog = new LoadingDialog(activity);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);

        // finishSignIn requires a LandingActivity; any other Activity fails the cast with a
        // ClassCastException.
        showProgress(activity);
        ((LandingActivity) activity).showProgress();
        UserSession.INSTANCE.saveAuthToken(authToken, activity);
        FontliApplication.getInstance().getFontliService().getProfileInfo(UserSession.INSTANCE.getAuthToken(activity)).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                UserProfileResponse userProfileResponse = response.body();
                if (userProfileResponse == null) {
                    onFailure(call, null);
                    return;
                }
                UserSession.INSTANCE.saveUserName(userProfileResponse.getUserDetail().getUsername(), activity);
                UserSession.INSTANCE.saveLoginType(loginType, activity);

                // Only twitter logins send the stored Twitter email and user name through
                // updateProfile; the call is enqueued and not awaited.
                if ("twitter".equals(loginType)) {
                    FontliApplication.getInstance().getFontliService().updateProfile(UserSession.INSTANCE.getAuthToken(activity), UserSession.INSTANCE.getTwitterEmail(activity), UserSession.INSTANCE.getUserName(activity)).enqueue(new Callback<FontliResponse>() {
                        @Override
                        public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                            ProfileHelper.hideProgress(activity);
                        }

                        @Override
                        public void onFailure(Call<FontliResponse> call, Throwable t) {
                            ProfileHelper.hideProgress(activity);
                        }
                    });
                }

                // Runs right after enqueueing, without waiting for updateProfile, whose callbacks
                // only hide the dialog again.
                ProfileHelper.hideProgress(activity);
                HomeActivity.launch(activity);
                activity.finish();
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                Toast.makeText(activity, "Unable to load user data, Try Again.", Toast.LENGTH_SHORT).show();
                // The LandingActivity's own progress indicator is hidden too, leaving the user
                // there to retry.
                ProfileHelper.hideProgress(activity);
                ((LandingActivity) activity).hideProgress();
            }
        });
    }

    public static void showProgress(final Activity activity) {
        // isShowing is checked on the calling thread, then show is posted through runOnUiThread,
        // which runs it at once when already on the UI thread.
        if (!progressDialog.isShowing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
    }

    public static void hideProgress(final Activity activity) {
        // A dialog that is already hidden is left alone, so extra calls from several callbacks do
        // nothing.
        if (progressDialog.isShowing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }


}
