/*
 * Shows another user's profile: a header with picture, name, follower and following counts and a
 * follow button, above a tabbed pager of that user's content. Callers launch it through start or
 * startWithTransition, which pack name, id and image URL into extras that onCreate reads back. The
 * header is filled at once from those extras when possible, then loadProfile fetches details and
 * populateProfile fills the counts and follow state into userDetail and the views. The follow
 * button toggles through followUser and unfollowUser, which update both the views and userDetail
 * on success. One broadcast receiver drives the progress indicator while the screen is resumed,
 * and another passes deleted-post notices to the pager's pages.
 */
package com.lorlalin.fontli.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.ProfilePagerAdapter;
import com.lorlalin.fontli.models.base.FragmentBaseActivity;
import com.lorlalin.fontli.models.data.UserProfileDetailModel;
import com.lorlalin.fontli.rest.response.FontliResponse;
import com.lorlalin.fontli.rest.response.UserFollowResponse;
import com.lorlalin.fontli.rest.response.UserProfileResponse;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.views.CircleTransform;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileActivity extends FragmentBaseActivity {

    @BindView(R.id.profileImage) ImageView profileImage;
    @BindView(R.id.profileName) TextView profileName;
    @BindView(R.id.followerCount) TextView followerCount;
    @BindView(R.id.followingCount) TextView followingCount;
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.collapsibleHeader) CollapsingToolbarLayout collapsibleHeader;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.followButton) protected LinearLayout followButton;
    @BindView(R.id.followButtonText) protected TextView followButtonText;
    @BindView(R.id.followImageView) protected ImageView followImageView;

    private ProfilePagerAdapter pagerAdapter;

    String userId, userName, userImage;
    boolean fromNotification;

    UserProfileDetailModel userDetail;
    Bundle extras;

    /**
     * Passes an empty image URL, so onCreate skips the early header fill and shared-element names;
     * the header waits for loadProfile instead.
     */
    public static void start(Context context, String userName, String userId) {
        context.startActivity(createIntent(context, userName, userId, ""));
    }

    /**
     * The two transition names paired here must equal the ones onCreate assigns to profileName and
     * profileImage, or the shared-element animation has nothing to match.
     */
    public static void startWithTransition(Activity activity, String userName, String userId, String imageUrl,
                                           View userNameView, View userImageView) {

        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                Pair.create(userNameView, "UserProfileActivity:userName"),
                Pair.create(userImageView, "UserProfileActivity:userImage"));
        ActivityCompat.startActivity(activity, createIntent(activity, userName, userId, imageUrl), activityOptions.toBundle());
    }

    /**
     * The keys differ in case ("UserName", "UserId", "userImage") and must match the reads in
     * onCreate exactly. "from_notification" is never set here, so these launches read it as false.
     */
    private static Intent createIntent(Context context, String userName, String userId, String imageUrl) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        Bundle extras = new Bundle();
        extras.putString("UserName", userName);
        extras.putString("UserId", userId);
        extras.putString("userImage", imageUrl);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary);
        ButterKnife.bind(this);

        // Assumes the launching intent carries extras; every field below is read from them.
        extras = getIntent().getExtras();
        userImage = extras.getString("userImage");
        userName = extras.getString("UserName");
        userId = extras.getString("UserId");
        fromNotification = extras.getBoolean("from_notification", false);

        setSupportActionBar(toolbar);
        // The up arrow stays off; leaving the screen goes through btnBack and onBtnBack instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        pagerAdapter = new ProfilePagerAdapter(this, getSupportFragmentManager(), userId);
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so switching tabs doesn't rebuild
        // their fragments.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                final CharSequence pageTitle = pagerAdapter.getPageTitle(position);
                // Titles are compared ignoring case, so "Recent" and "RECENT" both log the recent
                // event; any other title logs nothing.
                if (pageTitle.toString().equalsIgnoreCase("recent")) {
                    FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_segment, R.string.el_recent);
                } else if (pageTitle.toString().equalsIgnoreCase("popular")) {
                    FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_segment, R.string.el_popular);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Both values are needed: with an empty image URL, as from start, the name and picture are
        // left for populateProfile.
        if (! TextUtils.isEmpty(userName) && ! TextUtils.isEmpty(userImage)) {
            ViewCompat.setTransitionName(profileName, "UserProfileActivity:userName");
            ViewCompat.setTransitionName(profileImage, "UserProfileActivity:userImage");
            profileName.setText(userName);
            Picasso.get().load(userImage).transform(new CircleTransform()).into(profileImage);
        }

        loadProfile();

        // Listens for profile changes for the whole life of the activity, not just while resumed;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(profileDirtyReceiver,
                new IntentFilter("com.lorlalin.fontli.FILTER_PROFILE_DIRTY"));
    }

    /**
     * Shows progress, then asynchronously fetches the profile for userId with the session's token.
     * A response with no body is routed to onFailure, which only hides progress, so a failed load
     * leaves the header as onCreate set it.
     */
    private void loadProfile() {
        showProgress();
        FontliApplication.getInstance().getFontliService().getProfileInfoFromUserId(UserSession.INSTANCE.getAuthToken(this), userId)
                .enqueue(new Callback<UserProfileResponse>() {
                    @Override
                    public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                        UserProfileResponse responseObj = response.body();
                        if (responseObj == null) {
                            onFailure(call, null);
                            return;
                        }
                        // Assigned even when the response has no detail, leaving userDetail null
                        // so the count and follow handlers stay inert.
                        userDetail = responseObj.getUserDetail();
                        if (userDetail != null) {
                            populateProfile();
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                        hideProgress();
                    }
                });
    }

    /**
     * Runs only with a non-null userDetail. The follow button is shown first and hidden again at
     * the end when the profile belongs to the signed-in user.
     */
    private void populateProfile() {
        followButton.setVisibility(View.VISIBLE);
        Picasso.get().load(userDetail.getProfilePicLargeUrl()).transform(new CircleTransform()).noFade().noPlaceholder().into(profileImage);
        // A name passed in the extras wins; the server's username is used only when none was
        // given.
        if (TextUtils.isEmpty(userName)) {
            profileName.setText(userDetail.getUsername());
        }
        String followers = AppUtils.formatCount(userDetail.getFollowersCount());
        String followings = AppUtils.formatCount(userDetail.getFollowsCount());
        // The count's length goes alongside the full label; if formatCount returned "12", the
        // label is "12 FOLLOWERS" and 2 is passed.
        followerCount.setText(AppUtils.createWhiteSpan(followers + " FOLLOWERS", followers.length()));
        followingCount.setText(AppUtils.createWhiteSpan(followings + " FOLLOWING", followings.length()));
        if (userDetail.isFollowing()) {
            showFollowingState();
        } else {
            showUnfollowedState();
        }

        String sessionUserName = UserSession.INSTANCE.getUserName(FontliApplication.getInstance());
        // Case-insensitive, so viewing your own profile under any capitalization hides the follow
        // button.
        if (sessionUserName.equalsIgnoreCase(userDetail.getUsername())) {
            followButton.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.followerCount)
    public void onFollowerClicked(View view) {
        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_tab_button, R.string.el_followers);
        // userDetail stays null until loadProfile succeeds, so taps before then only log the
        // event.
        if (userDetail != null) {
            AppUtils.openFollowersScreen(view.getContext(), "FollowerType", userDetail.getId(), userDetail.getProfilePicLargeUrl());
        }
    }

    @OnClick(R.id.followingCount)
    public void onFollowingClicked(View view) {
        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_tab_button, R.string.el_following);
        if (userDetail != null) {
            AppUtils.openFollowersScreen(view.getContext(), "FollowingType", userDetail.getId(), userDetail.getProfilePicLargeUrl());
        }
    }

    /**
     * The button's label is the source of truth for follow state. showFollowingState sets
     * "FOLLOWING" and showUnfollowedState sets "FOLLOW", so both must keep those exact texts.
     */
    @OnClick(R.id.followButton)
    public void onFollowButtonClicked(View view) {
        // Any label other than FOLLOWING, in any case and including an empty one, leads to a
        // follow request.
        String textValue = followButtonText.getText().toString();
        if (textValue.equalsIgnoreCase("FOLLOWING")) {
            unfollowUser();
        } else {
            followUser();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Compares the name from the extras, not the loaded profile, with the session user;
        // returning true either way shows the menu, which stays empty for your own profile.
        if (this.userName != null && !this.userName.equalsIgnoreCase(UserSession.INSTANCE.getUserName(this))) {
            getMenuInflater().inflate(R.menu.menu_report_user, menu);
            return true;
        }
        return true;
    }

    @OnClick(R.id.btnBack)
    public void onBtnBack() {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_report:
                showFlagDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for confirmation, then sends flagUser for userId. Every outcome dismisses the dialog
     * and hides progress; a response with no body is treated as a failure and shows the error
     * toast.
     */
    private void showFlagDialog() {
        new AlertDialog.Builder(this, R.style.AppTheme_Alert)
            .setTitle(getString(R.string.str_alert_title_flag_user))
            .setMessage(getString(R.string.str_alert_msg_flag_user))
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    showProgress();
                    ((FontliApplication) getApplication()).getFontliService().flagUser(UserSession.INSTANCE.getAuthToken(UserProfileActivity.this), userId)
                            .enqueue(new Callback<FontliResponse>() {
                                @Override
                                public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                                    FontliResponse fontliResponse = response.body();
                                    if (fontliResponse == null) {
                                        onFailure(call, null);
                                        return;
                                    }
                                    // Status strings are matched exactly here; any other status
                                    // shows no toast but still closes the dialog.
                                    if (fontliResponse.getStatus().equals("Failure")) {
                                        Toast.makeText(UserProfileActivity.this, fontliResponse.getErrors(), Toast.LENGTH_SHORT).show();
                                    } else if (fontliResponse.getStatus().equals("Success")) {
                                        Toast.makeText(UserProfileActivity.this, getString(R.string.flagged), Toast.LENGTH_SHORT).show();
                                    }
                                    hideProgress();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<FontliResponse> call, Throwable t) {
                                    Toast.makeText(UserProfileActivity.this, getString(R.string.flag_User_error), Toast.LENGTH_SHORT)
                                            .show();
                                    dialog.dismiss();
                                    hideProgress();
                                }
                            });
                }
            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first; for a profile opened from a notification, HomeActivity is
        // then started as well.
        super.onBackPressed();

        if (fromNotification) {
            HomeActivity.launch(this);
        }
    }

    /**
     * Restores the plain look: white button and label background, centred text and the icon
     * hidden.
     */
    void showUnfollowedState() {
        this.followButton.setBackgroundResource(R.color.app_white);
        this.followButtonText.setText("FOLLOW");
        this.followButtonText.setTextColor(ContextCompat.getColor(followButtonText.getContext(), R.color.app_text_color));
        this.followButtonText.setBackgroundResource(R.color.app_white);
        this.followButtonText.setGravity(Gravity.CENTER);
        this.followImageView.setVisibility(View.GONE);
    }

    /**
     * Filled button background, white label on a transparent background aligned to the start, and
     * the icon shown.
     */
    void showFollowingState() {
        this.followButtonText.setText("FOLLOWING");
        this.followButtonText.setTextColor(ContextCompat.getColor(followButtonText.getContext(), R.color.app_white));
        this.followButtonText.setBackgroundResource(R.color.transparent);
        this.followButtonText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        this.followButton.setBackgroundResource(R.drawable.bk_follow_button);
        this.followImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Needs userDetail loaded, since its id is sent; populateProfile is what makes the button
     * visible. The button is disabled while the request runs and re-enabled on every outcome, so
     * one tap sends at most one request.
     */
    void followUser() {
        showProgress();
        this.followButton.setEnabled(false);
        FontliApplication.getInstance().getFontliService()
                .followUser(UserSession.INSTANCE.getAuthToken(FontliApplication.getInstance()), this.userDetail.getId())
                .enqueue(new Callback<UserFollowResponse>() {
                    @Override
                    public void onResponse(Call<UserFollowResponse> call, Response<UserFollowResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, null);
                            return;
                        }
                        // Status is compared ignoring case; any other value leaves the button and
                        // userDetail unchanged and shows an error toast.
                        if (!response.body().getStatus().equalsIgnoreCase("Success")) {
                            Toast.makeText(UserProfileActivity.this, R.string.error_server_response_message, Toast.LENGTH_SHORT).show();
                        } else {
                            FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_follow_person, R.string.el_follow_person);
                            // Both the button look and userDetail change together, keeping the
                            // label and the model in step.
                            showFollowingState();
                            userDetail.setFollowing(true);
                        }
                        followButton.setEnabled(true);
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<UserFollowResponse> call, Throwable t) {
                        Toast.makeText(UserProfileActivity.this, R.string.error_server_response_message, Toast.LENGTH_SHORT).show();
                        followButton.setEnabled(true);
                        hideProgress();
                    }
                });
    }

    /**
     * Mirror of followUser against unfollowFriend: same disabling, null-body and status handling,
     * ending in the unfollowed look and isFollowing false.
     */
    void unfollowUser() {
        showProgress();
        this.followButton.setEnabled(false);
        FontliApplication.getInstance().getFontliService()
                .unfollowFriend(UserSession.INSTANCE.getAuthToken(FontliApplication.getInstance()), this.userDetail.getId())
                .enqueue(new Callback<UserFollowResponse>() {
                    @Override
                    public void onResponse(Call<UserFollowResponse> call, Response<UserFollowResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, null);
                            return;
                        }
                        if (!response.body().getStatus().equalsIgnoreCase("Success")) {
                            Toast.makeText(UserProfileActivity.this, R.string.error_server_response_message, Toast.LENGTH_SHORT).show();
                        } else {
                            FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_unfollow_person, R.string.el_unfollow_person);
                            showUnfollowedState();
                            userDetail.setFollowing(false);
                        }
                        followButton.setEnabled(true);
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<UserFollowResponse> call, Throwable t) {
                        Toast.makeText(UserProfileActivity.this, R.string.error_server_response_message, Toast.LENGTH_SHORT).show();
                        followButton.setEnabled(true);
                        hideProgress();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered once per action; the single unregisterReceiver in
        // onPause removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(asyncReceiver, new IntentFilter("com.lorlalin.fontli.ASYNC_START"));
        LocalBroadcastManager.getInstance(this).registerReceiver(asyncReceiver, new IntentFilter("com.lorlalin.fontli.ASYNC_END"));
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, so progress broadcasts only reach the screen while it
        // is resumed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(asyncReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(profileDirtyReceiver);
        super.onDestroy();
    }

    /**
     * Shows progress on ASYNC_START and hides it on ASYNC_END; any other action is ignored.
     */
    private BroadcastReceiver asyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lorlalin.fontli.ASYNC_START".equals(action)) {
                showProgress();
            } else if ("com.lorlalin.fontli.ASYNC_END".equals(action)) {
                hideProgress();
            }
        }
    };

    private BroadcastReceiver profileDirtyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "feed_deleted" message is acted on; other messages are ignored.
            String feedType = intent.getStringExtra("message");
            if ("feed_deleted".equals(feedType)) {
                // The extras keyed "userName" and "createdDate" are passed on for the pages to
                // drop the deleted post.
                String userName = intent.getStringExtra("userName");
                // The local userName shadows the field, so the activity's own userName is left
                // unchanged.
                String createdDate = intent.getStringExtra("createdDate");
                pagerAdapter.updateFragments(userName, createdDate);
            }
        }
    };
}
