/*
 * Drives the header row of a profile list. bindProfile copies a UserProfileDetailModel into the
 * name, count and points views, loads the profile picture, sets the follow button's look, and
 * selects the Recent tab on the first bind. Tab presses recolor the two tab labels and their bars
 * and announce the chosen mode through a local broadcast. The follow button sends a follow or
 * unfollow request through the app's Retrofit service, bracketing it with ASYNC_START and
 * ASYNC_END broadcasts and, on success, updating both the button and the stored model. ButterKnife
 * injects the views in the constructor, and bindProfile and every handler depend on that.
 */
package com.lorlalin.fontli.views;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.models.data.UserProfileDetailModel;
import com.lorlalin.fontli.rest.response.UserFollowResponse;
import com.lorlalin.fontli.screens.SettingsActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileHeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * These are the two tabs of the header; profileTab holds the selected one and is null until
     * the first tab press.
     */
    public enum ProfileTab {
        RECENT,
        POPULAR;
    }

    public ProfileTab profileTab;
    @BindView(R.id.recentTextView)
    protected TextView recentTextView;
    @BindView(R.id.popularTextView)
    protected TextView popularTextView;
    @BindView(R.id.recentTextViewBar)
    protected View recentTextViewBar;
    @BindView(R.id.popularTextViewBar)
    protected View popularTextViewBar;
    @BindView(R.id.profileImage)
    protected ImageView mProfilePic;
    @BindView(R.id.profileName)
    protected TextView mProfileName;
    @BindView(R.id.followerCount)
    protected TextView mProfileFollower;
    @BindView(R.id.followingCount)
    protected TextView mProfileFollowing;
    @BindView(R.id.userPoints)
    protected TextView mUserPointsTxt;
    @BindView(R.id.followButton)
    protected LinearLayout followButton;
    @BindView(R.id.followButtonText)
    protected TextView followButtonText;
    @BindView(R.id.followImageView)
    protected ImageView followImageView;

    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;

    @BindView(R.id.img_settings)
    protected ImageView imgSettings;

    /**
     * bindProfile sets this field and the click handlers read it, so follower and following taps
     * before the first bind do nothing.
     */
    UserProfileDetailModel profileDetail;
    /**
     * This flag is true from construction until the first selectDefaultTab call, so the default
     * tab is applied once per holder rather than on every rebind.
     */
    boolean defaultTabPending;

    public UserProfileHeaderViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
        defaultTabPending = true;
    }

    public void bindProfile(UserProfileDetailModel profileDetail) {

        this.profileDetail = profileDetail;

        mProfileName.setText(this.profileDetail.getUsername());
        // The length passed to createWhiteSpan is that of the formatted number alone. For example,
        // "12" in "12 FOLLOWERS" gives 2, the index where the number ends.
        String followCount = AppUtils.formatCount(this.profileDetail.getFollowersCount());
        String followingCount = AppUtils.formatCount(this.profileDetail.getFollowsCount());
        String points = AppUtils.formatCount(this.profileDetail.getUserPoints());

        mProfileFollower.setText(AppUtils.createWhiteSpan(followCount + " FOLLOWERS",
                followCount.length()));
        mProfileFollowing.setText(AppUtils.createWhiteSpan(followingCount + " FOLLOWING",
                followingCount.length()));
        mUserPointsTxt.setText(AppUtils.createWhiteSpan(points + " POINTS", points.length()));

        // Both Picasso caches are bypassed, so the picture is fetched again on every bind and a
        // changed image at the same URL appears. CircleTransform is applied before the result goes
        // into mProfilePic.
        Picasso.get().load(profileDetail.getProfilePicLargeUrl())
                .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .transform(new CircleTransform())
                .into(mProfilePic);
        // The button's label doubles as the follow state that onFollowButtonClicked later reads,
        // so it must be set here from the model.
        if (profileDetail.isFollowing()) {
            //User is following
            setFollowingState();
        } else {
            //User is not following
            setUnfollowedState();
        }

        // A case-insensitive match against the signed-in user's name hides the follow button on
        // the user's own profile.
        if (UserSession.INSTANCE.getUserName(FontliApplication.getInstance()).equalsIgnoreCase(profileDetail.getUsername())) {
            followButton.setVisibility(View.GONE);
        }

        // This runs last, after the views hold the profile; from the second bind on it does
        // nothing.
        selectDefaultTab();
    }


    @OnClick(R.id.img_settings)
    public void openSettings(View v) {
        // The settings screen is started for a result with request code 1000, so the result
        // returns to the activity found from the view, not to this holder.
        Intent intent = new Intent(v.getContext(), SettingsActivity.class);
        AppUtils.getActivity(v).startActivityForResult(intent, 1000);
    }

    @OnClick(R.id.followButton)
    public void onFollowButtonClicked(View v) {
        // The state comes from the label text set by setFollowingState or setUnfollowedState, not
        // from the model, so the literals there and here must stay identical.
        if (followButtonText.getText().toString().equalsIgnoreCase("FOLLOWING")) {
            unfollowUser(profileDetail);
        } else {
            followUser(profileDetail);
        }
    }

    @OnClick(R.id.followerCount)
    public void onFollowerClicked(View v) {
        // Both counts open the same screen, told apart by the type string and given the profile's
        // id and large picture URL.
        if (null != profileDetail)
            AppUtils.openFollowersScreen(v.getContext(), "FollowerType", profileDetail.getId(),
                    profileDetail.getProfilePicLargeUrl());
    }

    @OnClick(R.id.followingCount)
    public void onFollwingClicked(View v) {
        if (null != profileDetail)
            AppUtils.openFollowersScreen(v.getContext(), "FollowingType", profileDetail.getId(),
                    profileDetail.getProfilePicLargeUrl());
    }

    public void selectDefaultTab() {
        // The flag is cleared before the press, so a later rebind cannot re-select Recent over a
        // tab the user chose.
        if (defaultTabPending) {
            defaultTabPending = false;
            // Passing recentTextView supplies the Context that the color lookups need.
            onRecentPressed(recentTextView);
        }
    }

    @OnClick(R.id.recentTextView)
    public void onRecentPressed(View v) {
        // A press on the tab already selected is ignored, so no repeat broadcast is sent.
        // profileTab starts null, so the first press always passes this check.
        if (profileTab != ProfileTab.RECENT && canSwitchTab()) {
            profileTab = ProfileTab.RECENT;
            recentTextViewBar.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.app_theme_color));
            popularTextViewBar.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.comment_unselected));
            recentTextView.setTextColor(ContextCompat.getColor(v.getContext(), R.color.app_theme_color));
            popularTextView.setTextColor(ContextCompat.getColor(v.getContext(), R.color.feed_item_light_text_color));
            // Listeners registered for MODE_SELECTION receive mode 5001 for Recent;
            // onPopularPressed sends 5002 for Popular.
            Intent intent = new Intent("com.lorlalin.fontli.MODE_SELECTION");
            intent.putExtra("mode", 5001);
            LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(intent);
        }
    }

    @OnClick(R.id.popularTextView)
    public void onPopularPressed(View v) {
        if (profileTab != ProfileTab.POPULAR && canSwitchTab()) {
            profileTab = ProfileTab.POPULAR;
            recentTextView.setTextColor(ContextCompat.getColor(v.getContext(), R.color.feed_item_light_text_color));
            popularTextView.setTextColor(ContextCompat.getColor(v.getContext(), R.color.app_theme_color));
            recentTextViewBar.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.comment_unselected));
            popularTextViewBar.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.app_theme_color));
            Intent intent = new Intent("com.lorlalin.fontli.MODE_SELECTION");
            intent.putExtra("mode", 5002);
            LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(intent);
        }
    }

    /**
     * This returns true in every case here, leaving the current-tab check as the only gate. It is
     * package-private, so a subclass in this package can override it.
     */
    boolean canSwitchTab() {
        return true;
    }

    /**
     * The FOLLOW label set here is what makes the next button click call followUser.
     */
    void setUnfollowedState() {
        followButtonText.setText("FOLLOW");
        followButton.setBackgroundResource(R.color.app_white);
        followButtonText.setTextColor(ContextCompat.getColor(followButtonText.getContext(), R.color.app_text_color));
        followButtonText.setBackgroundResource(R.color.app_white);
        followImageView.setVisibility(View.GONE);
        followButtonText.setGravity(Gravity.CENTER);
    }

    /**
     * This swaps in the drawable background, shows the icon and start-aligns the text beside it;
     * the FOLLOWING label makes the next click unfollow.
     */
    void setFollowingState() {
        followButtonText.setText("FOLLOWING");
        followButton.setBackgroundResource(R.drawable.bk_follow_button);
        followButtonText.setTextColor(ContextCompat.getColor(followButtonText.getContext(), R.color.app_white));
        followButtonText.setBackgroundResource(R.color.transparent);
        followImageView.setVisibility(View.VISIBLE);
        followButtonText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    void followUser(UserProfileDetailModel profile) {
        // ASYNC_START goes out before the request, and every callback path below sends ASYNC_END,
        // so listeners see them in pairs.
        Intent intent = new Intent("com.lorlalin.fontli.ASYNC_START");
        LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(intent);

        //start async
        Call<UserFollowResponse> call = FontliApplication.getInstance().getFontliService().followUser(UserSession.INSTANCE.getAuthToken(FontliApplication.getInstance()), profile.getId());
        // On Android, Retrofit delivers these callbacks on the main thread by default, so they
        // update views directly.
        call.enqueue(new Callback<UserFollowResponse>() {
            @Override
            public void onResponse(Call<UserFollowResponse> call, Response<UserFollowResponse> response) {
                // body() is null for an unsuccessful HTTP status, so that case falls into the
                // error branch just as a non-Success status does.
                UserFollowResponse resp = response.body();
                Intent intent = new Intent("com.lorlalin.fontli.ASYNC_END");
                LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(intent);
                // On success both the button and the captured model change, so a later bindProfile
                // with the same model shows the following state.
                if (resp != null && resp.getStatus().equalsIgnoreCase("Success")) {
                    //Update UI
                    setFollowingState();
                    //Update Profile
                    profile.setFollowing(true);
                } else {
                    Intent toast = new Intent("com.lorlalin.fontli.SHOW_TOAST");
                    // The extra carries the string resource id, an int, not the message text.
                    toast.putExtra("message", R.string.error_server_response_message);
                    LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(toast);
                }
            }

            // This runs when no response was obtained; it ends the busy state and shows the same
            // error as a bad response.
            @Override
            public void onFailure(Call<UserFollowResponse> call, Throwable t) {

                //Error Callback
                Intent intent = new Intent("com.lorlalin.fontli.ASYNC_END");
                LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(intent);
                Intent toast = new Intent("com.lorlalin.fontli.SHOW_TOAST");
                toast.putExtra("message", R.string.error_server_response_message);
                LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(toast);
            }
        });
    }


    /**
     * This follows the same flow as followUser but calls unfollowFriend, and it sends ASYNC_END
     * inside each branch, after the UI update on success, rather than first.
     */
    void unfollowUser(UserProfileDetailModel profile) {
        Intent intent = new Intent("com.lorlalin.fontli.ASYNC_START");
        LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(intent);

        //start async
        Call<UserFollowResponse> call = FontliApplication.getInstance().getFontliService().unfollowFriend(UserSession.INSTANCE.getAuthToken(FontliApplication.getInstance()), profile.getId());
        call.enqueue(new Callback<UserFollowResponse>() {
            @Override
            public void onResponse(Call<UserFollowResponse> call, Response<UserFollowResponse> response) {
                UserFollowResponse resp = response.body();
                // The model's following flag is cleared only on a Success status, which keeps it
                // in step with the button label.
                if (resp != null && resp.getStatus().equalsIgnoreCase("Success")) {
                    //Update UI
                    setUnfollowedState();
                    //Update Profile
                    profile.setFollowing(false);

                    Intent intent = new Intent("com.lorlalin.fontli.ASYNC_END");
                    LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("com.lorlalin.fontli.ASYNC_END");
                    LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(intent);
                    Intent toast = new Intent("com.lorlalin.fontli.SHOW_TOAST");
                    toast.putExtra("message", R.string.error_server_response_message);
                    LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(toast);
                }
            }

            @Override
            public void onFailure(Call<UserFollowResponse> call, Throwable t) {
                //Error Callback
                Intent intent = new Intent("com.lorlalin.fontli.ASYNC_END");
                LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(intent);
                Intent toast = new Intent("com.lorlalin.fontli.SHOW_TOAST");
                toast.putExtra("message", R.string.error_server_response_message);
                LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(toast);
            }
        });
    }

}
