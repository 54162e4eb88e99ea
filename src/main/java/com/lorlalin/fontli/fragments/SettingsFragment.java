/*
 * The profile is loaded once per fragment instance in onViewCreated, and the cached userDetail
 * then feeds bindProfile whenever the view is rebuilt. The save menu item runs saveProfile, which
 * validates the fields, sends only real changes and updates userDetail once the server accepts
 * them. The picture flow is a chain of activity results: changeProfileImage starts a picker with
 * code 1002, onActivityResult sends the chosen image to a square crop writing into a cache file,
 * and handleCropResult shows and uploads that file. Every step casts the host to SettingsActivity
 * to show and hide its progress, and bindProfile doubles as the point where loading progress ends.
 */
package com.lorlalin.fontli.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.data.UserProfileDetailModel;
import com.lorlalin.fontli.rest.response.FontliResponse;
import com.lorlalin.fontli.rest.response.UserProfileResponse;
import com.lorlalin.fontli.screens.BaseActivity;
import com.lorlalin.fontli.screens.SettingsActivity;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.views.CircleTransform;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings screen: shows the profile, edits full name and email, replaces the profile picture by
 * picking then cropping, and opens password change for email logins. profileUpdated tells the host
 * whether a save was taken or an upload got a response.
 */
public class SettingsFragment extends Fragment {
    @BindView (R.id.img_user)
    ImageView imgUser;
    @BindView (R.id.txt_user_name)
    TextView txtUserName;
    @BindView (R.id.edt_full_name)
    TextView edtFullName;
    @BindView (R.id.txt_email_warn)
    TextView txtEmailWarn;
    @BindView (R.id.edt_email)
    EditText edtEmail;
    @BindView (R.id.txt_change_password)
    TextView txtChangePwd;
    @BindView (R.id.iv_error)
    ImageView ivError;
    /**
     * Survives view recreation within the same fragment instance, so onCreateView rebinds from it
     * instead of fetching again. saveProfile compares against it and writes the accepted values
     * back into it.
     */
    private UserProfileDetailModel userDetail;
    /**
     * Set true when the server takes a profile edit or a picture upload reaches onResponse; reset
     * to false only in onCreate.
     */
    private boolean profileUpdated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called, which is the only
        // route to saveProfile.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        profileUpdated = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        FontliApplication.getInstance().sendScreenView(R.string.settings_screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Fields must be bound before the visibility and bindProfile calls below, which
        // dereference them.
        ButterKnife.bind(this, view);
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.action_settings);
        }
        // Only the login type "email" keeps the change-password option; any other value hides it.
        // equals is called on the stored login type, so it must be present.
        if (!UserSession.INSTANCE.getLoginType(getActivity()).equals("email")) {
            txtChangePwd.setVisibility(View.GONE);
        }
        // With a cached profile, only the header, warning and picture are refreshed here; the
        // email and full-name boxes are filled only by the load callback in onViewCreated.
        if (userDetail != null) {
            bindProfile(userDetail);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches only while userDetail is still null. The progress shown here is hidden either by
        // bindProfile on success or by onFailure.
        if (getActivity() != null && userDetail == null) {
            ((SettingsActivity) getActivity()).showProgress();
            FontliApplication.getInstance().getFontliService().getProfileInfo(UserSession
                    .INSTANCE.getAuthToken(getActivity()))
                    .enqueue(new Callback<UserProfileResponse>() {
                        @Override
                        public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                            UserProfileResponse userDetailResponse = response.body();
                            // A response without a body, such as an HTTP error status, takes the
                            // same path as a network failure: a toast, then the activity closes.
                            if (userDetailResponse == null) {
                                onFailure(call, null);
                                return;
                            }
                            userDetail = userDetailResponse.getUserDetail();
                            edtEmail.setText(userDetail.getEmail());
                            txtUserName.setText(userDetail.getUsername());
                            String fullName = userDetail.getFullName();
                            // An empty full name falls back to the username as the field's text,
                            // with the hint also set. For example, full name "" and username
                            // "user1" shows "user1" in the full-name box.
                            if (fullName == null || TextUtils.isEmpty(fullName)) {
                                edtFullName.setHint(getString(R.string.lbl_full_name_hint));
                                edtFullName.setText(userDetail.getUsername());
                            } else {
                                edtFullName.setText(fullName);
                            }
                            // Besides updating the header and picture, bindProfile hides the
                            // progress started before the request.
                            bindProfile(userDetail);
                        }

                        @Override
                        public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                            Toast.makeText(getActivity(), "Unable to load user data. Try again.", Toast.LENGTH_SHORT).show();
                            ((SettingsActivity) getActivity()).hideProgress();
                            // The screen cannot be used without a profile, so the whole host
                            // activity is closed rather than leaving empty fields.
                            getActivity().finish();
                        }
                    });
        }
    }

    /**
     * Called on every keystroke through the generated binder. An empty box shows the error icon;
     * any text hides it as INVISIBLE, which keeps its layout space, whereas bindProfile uses GONE.
     */
    @OnTextChanged (R.id.edt_email)
    public void onAfterTextChanged(Editable editable) {
        if (editable.length() == 0) {
            ivError.setVisibility(View.VISIBLE);
        } else {
            ivError.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick (R.id.txt_change_password)
    public void onChangePasswordClick(View view) {
        // The host must be a SettingsActivity, since the fragment is cast to it to push
        // ChangePasswordFragment under the tag "settings".
        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_settings_change_password, R.string.el_settings_change_password);
        ((SettingsActivity) getActivity()).addFragment(new ChangePasswordFragment(), true, "settings");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_change_password, menu);
    }

    @OnClick (R.id.img_user)
    public void changeProfileImage(View view) {
        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_settings_change_pic, R.string.el_settings_change_pic);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1002);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the save item is consumed; any other item goes to the default handling.
        if (id == R.id.action_save) {
            saveProfile();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes only the username label, the email warning and the picture; the editable boxes are
     * left alone. A null or empty email shows both the warning text and the error icon; otherwise
     * both are GONE and any error message on the email box is cleared. Ends by hiding the host's
     * progress, which both the load and the save paths rely on.
     */
    public void bindProfile(UserProfileDetailModel userDetail) {
        txtUserName.setText(userDetail.getUsername());
        String email = userDetail.getEmail();
        if (email == null || email.equals("")) {
            txtEmailWarn.setVisibility(View.VISIBLE);
            ivError.setVisibility(View.VISIBLE);
        } else {
            txtEmailWarn.setVisibility(View.GONE);
            ivError.setVisibility(View.GONE);
            edtEmail.setError(null);
        }
        // Both caches are skipped so that a new upload served from the same URL is fetched again
        // instead of showing the old image.
        Picasso.get()
                .load(userDetail.getProfilePicLargeUrl())
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .transform(new CircleTransform())
                .into(imgUser);
        ((SettingsActivity) getActivity()).hideProgress();
    }

    private void saveProfile() {
        String fullName = edtFullName.getText().toString();
        String email = edtEmail.getText().toString();
        if (UserSession.INSTANCE.getLoginType(getActivity()).equals("email")) {
            String emailRegex = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
            if (!email.matches(emailRegex)) {
                ivError.setVisibility(View.VISIBLE);
                edtEmail.setError(getString(R.string.error_invalid_email), null);
                return;
            }
        }
        // Either branch yields a string equal to the typed value, so finalFullName and finalEmail
        // carry what the user entered.
        String finalFullName = !fullName.equals(userDetail.getSocialName()) ? fullName : userDetail.getSocialName();
        String finalEmail = !email.equals(userDetail.getEmail()) ? email : userDetail.getEmail();
        // Nothing is sent when the typed name equals the stored full name and the email equals the
        // stored email.
        if (fullName.equals(userDetail.getFullName())
                && email.equals(userDetail.getEmail())) {
            // Nothing to save, so the screen is simply left as if Back were pressed.
            getActivity().onBackPressed();
        } else {
            ((SettingsActivity) getActivity()).showProgress();
            FontliApplication.getInstance().getFontliService().updateProfile(UserSession
                    .INSTANCE.getAuthToken(getActivity()), finalEmail, finalFullName)
                    .enqueue(new Callback<FontliResponse>() {
                        // A missing body or the server's errors mean nothing was saved: the local
                        // model and profileUpdated are left as they were.
                        @Override
                        public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                            FontliResponse updateResponse = response.body();
                            if (updateResponse == null || updateResponse.getErrors() != null) {
                                ((SettingsActivity) getActivity()).hideProgress();
                                Toast.makeText(getActivity(), updateResponse == null ? getString(R.string.error_server_response_message)
                                        : updateResponse.getErrors(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_settings_edit_profile, R.string.el_settings_edit_profile);
                            // The local model changes only after the server accepts the edit.
                            // bindProfile then refreshes the header, which also clears the email
                            // warning once an email exists.
                            userDetail.setEmail(finalEmail);
                            userDetail.setFullName(finalFullName);
                            bindProfile(userDetail);
                            profileUpdated = true;
                            ((SettingsActivity) getActivity()).hideProgress();
                        }

                        @Override
                        public void onFailure(Call<FontliResponse> call, Throwable t) {
                            ((SettingsActivity) getActivity()).hideProgress();
                            // A network failure leaves userDetail and profileUpdated unchanged, so
                            // the user can retry with the same typed values.
                            Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both steps share one file in the cache dir: the pick step deletes any old copy and hands
        // its URI to the crop activity as output, and the crop step reads it back.
        File directory = FontliApplication.getInstance().getApplicationContext().getCacheDir();
        File imageFile = new File(directory, "profile_image.jpg");
        // 1002 picks an image, REQUEST_CROP crops it
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            if (imageFile.exists())
                imageFile.delete();
            Uri outputUri = Uri.fromFile(imageFile);
            Intent intent = new Intent(FontliApplication.getInstance().getApplicationContext(), CropImageActivity.class);
            intent.setData(data.getData());
            intent.putExtra("output", outputUri);
            // An aspect of 1 by 1 asks for a square crop, which the circular transform then
            // displays without distortion.
            intent.putExtra("aspect_x", 1);
            intent.putExtra("aspect_y", 1);
            startActivityForResult(intent, Crop.REQUEST_CROP);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // Crop errors are caught by the next branch, so from here handleCropResult is only
            // entered with RESULT_OK.
            handleCropResult(resultCode, data, imageFile);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getActivity(), "Unable to open image.", Toast.LENGTH_LONG).show();
        }
        // Cancelled picks or crops, and any other request codes, only reach the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleCropResult(int resultCode, Intent result, File imageFile) {
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = Uri.fromFile(imageFile);
            // If the crop wrote no file, nothing is shown and nothing is uploaded.
            if (imageFile.exists()) {
                // The same file URI is reused for every crop, so Picasso's cached bitmap for it is
                // dropped first; otherwise the previous crop would still be shown.
                Picasso.get().invalidate(imageUri);
                Picasso.get().load(imageUri).transform(new CircleTransform()).into(imgUser);
                // The whole cropped file becomes the request body. The progress shown next stays
                // up until either upload callback hides it.
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), imageFile);
                ((SettingsActivity) getActivity()).showProgress();
                FontliApplication.getInstance().getFontliService().updateUserProfileImage(UserSession
                        .INSTANCE.getAuthToken(getActivity()), requestBody)
                        .enqueue(new Callback<FontliResponse>() {
                            @Override
                            public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                                FontliResponse profileUploadResponse = response.body();
                                if (profileUploadResponse == null) {
                                    onFailure(call, null);
                                    return;
                                }
                                // Server errors are shown, but profileUpdated is still set below
                                // because the upload got a reply. saveProfile, by contrast, leaves
                                // the flag alone on errors.
                                if (profileUploadResponse.getErrors() != null) {
                                    Toast.makeText(getActivity(), profileUploadResponse.getErrors(),
                                            Toast.LENGTH_LONG).show();
                                }
                                profileUpdated = true;
                                ((SettingsActivity) getActivity()).hideProgress();
                            }

                            @Override
                            public void onFailure(Call<FontliResponse> call, Throwable throwable) {
                                Toast.makeText(getActivity(), "Unable To Upload Profile Pic, try again later",
                                        Toast.LENGTH_LONG).show();
                                ((SettingsActivity) getActivity()).hideProgress();
                            }
                        });
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True once a profile edit was taken or a picture request got a response during this fragment
     * instance.
     */
    public boolean getProfileUpdated() {
        return profileUpdated;
    }
}
