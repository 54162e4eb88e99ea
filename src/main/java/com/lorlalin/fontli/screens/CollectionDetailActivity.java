/*
 * Shows a single collection reached through start, which passes the collection id, image URL and
 * name as extras and runs a shared-element transition on the image and the title. onCreate reads
 * those extras and draws the tinted header image; a second later it asks the service for the
 * collection details. The reply fills the description, the follow button and the post list. A
 * press on the follow button sends a follow or unfollow request, depending on the label the button
 * shows, and the label changes only after the server answers with a "Success" status.
 */
package com.lorlalin.fontli.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.MyFeedAdapter;
import com.lorlalin.fontli.models.data.CollectionDetailModel;
import com.lorlalin.fontli.rest.response.CollectionDetailResponse;
import com.lorlalin.fontli.rest.response.CollectionFollowResponse;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.views.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one collection: its image, description, follow button and posts. It uses its own dialog,
 * progressDialog, through the overridden showProgress and hideProgress.
 */
public class CollectionDetailActivity extends BaseActivity {
    String collectionImageUrl = null;
    /**
     * Set from the CollectionId extra; onCreate finishes the activity when it is null or empty.
     */
    String collectionId = null;
    String collectionName = "";

    @BindView(R.id.collectionListView)
    RecyclerView collectionListView;
    @BindView(R.id.followButtonAnim)
    LinearLayout followButton;
    @BindView(R.id.collectionImageAnim)
    ImageView collectionImage;
    @BindView(R.id.collectionDescription)
    TextView collectionDescription;
    @BindView(R.id.followButtonTextAnim)
    TextView followButtonText;

    @BindView(R.id.followImageViewAnim)
    ImageView followImageView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    Boolean following;
    MyFeedAdapter collectionAdapter;

    /**
     * Set from the detail reply just before bindCollection runs, and read by followCollection and
     * unfollowCollection for the collection id.
     */
    CollectionDetailModel collectionModel;

    private LoadingDialog progressDialog;

    /**
     * The two shared views are paired with transition names that the detail screen must set on its
     * matching views; onCreate sets the image name. The extras use the keys CollectionId,
     * CollectionImage and CollectionName, which onCreate reads back.
     */
    public static void start(Activity context, String collectionId,
                             View sharedElement, String collectionImage, View sharedText, String collectionName) {

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                context, Pair.create(sharedElement, "CollectionDetailActivity:CollectionImage"),
                Pair.create(sharedText, "CollectionDetailActivity:CollectionTitle"));

        Intent detailIntent = new Intent(context, CollectionDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("CollectionId", collectionId);
        bundle.putString("CollectionImage", collectionImage);
        bundle.putString("CollectionName", collectionName);

        detailIntent.putExtras(bundle);

        ActivityCompat.startActivity(context, detailIntent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);

        // ButterKnife.bind must run before the views below are used, because it fills the
        // @BindView fields.
        ButterKnife.bind(this);

        // Created before showProgress is first called at the end of onCreate, because showProgress
        // has no null check.
        progressDialog = new LoadingDialog(this);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);

        this.collectionAdapter = new MyFeedAdapter(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        collectionListView.setLayoutManager(linearLayoutManager);
        collectionListView.setItemAnimator(new DefaultItemAnimator());
        collectionListView.setAdapter(this.collectionAdapter);

        following = false;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extras bundle throws here and is only logged, so the fields keep their
        // defaults; a missing key gives null.
        try {
            collectionId = getIntent().getExtras().getString("CollectionId");
            collectionImageUrl = getIntent().getExtras().getString("CollectionImage");
            collectionName = getIntent().getExtras().getString("CollectionName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setTitle(collectionName);

        if (collectionId == null || collectionId.length() == 0) {
            finish();
        }

        // No header image and no shared-element name are set when the URL is null or empty.
        if (collectionImageUrl != null && !collectionImageUrl.equals("")) {
            ViewCompat.setTransitionName(collectionImage, "CollectionDetailActivity:CollectionImage");
            Picasso.get().load(collectionImageUrl)
                    .into(collectionImage);
            // SRC_ATOP draws the color_filter color over the image's own pixels, tinting the
            // picture and leaving transparent areas untouched.
            int filterColor = ContextCompat.getColor(this, R.color.color_filter);
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
            collectionImage.setColorFilter(colorFilter);
        }

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as the follow state: showUnfollowedState writes FOLLOW and
                // showFollowingState writes FOLLOWING, so any other text makes a click do nothing.
                if (followButtonText.getText().equals("FOLLOW")) {
                    FontliApplication.getInstance()
                            .sendEvent(R.string.event_category, R.string.ea_follow_collection, R.string.el_follow_collection);
                    followCollection();
                } else if (followButtonText.getText().equals("FOLLOWING")) {
                    FontliApplication.getInstance()
                            .sendEvent(R.string.event_category, R.string.ea_unfollow_collection, R.string.el_unfollow_collection);
                    unfollowCollection();
                }
            }
        });

        // The dialog shows at once, but the detail request is sent only after a 1000 ms delay
        // posted on this thread's Handler.
        showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((FontliApplication) getApplication()).getFontliService()
                        .getCollectionDetail(UserSession.INSTANCE.getAuthToken(CollectionDetailActivity.this), collectionId)
                        .enqueue(new Callback<CollectionDetailResponse>() {
                            @Override
                            public void onResponse(Call<CollectionDetailResponse> call, Response<CollectionDetailResponse> response) {

                                CollectionDetailResponse collectionDetailResponse = response.body();
                                // An error status comes without a body.
                                if (collectionDetailResponse == null) {
                                    // A null body is routed to onFailure with a null Throwable,
                                    // which that method does not read.
                                    onFailure(call, null);
                                    return;
                                }

                                // Without a model nothing is bound, yet the dialog is still
                                // hidden, and collectionModel then stays null.
                                if (collectionDetailResponse.getCollectionDetailModel() != null) {
                                    collectionModel = collectionDetailResponse.getCollectionDetailModel();
                                    bindCollection(collectionDetailResponse.getCollectionDetailModel());
                                }
                                hideProgress();

                            }

                            @Override
                            public void onFailure(Call<CollectionDetailResponse> call, Throwable t) {
                                // Shown both for a network error and for a reply without a body.
                                Toast.makeText(CollectionDetailActivity.this, "Unable to load user data", Toast.LENGTH_SHORT).show();
                                hideProgress();
                            }
                        });
            }
        }, 1000);
    }

    /**
     * canFollow true means the user does not follow yet, so the button offers FOLLOW, while false
     * shows the following state. Posts are copied into a new list and appended to the adapter; a
     * null or empty list adds nothing.
     */
    void bindCollection(CollectionDetailModel collectionDetailModel) {
        collectionDescription.setText(collectionDetailModel.getCollectionDescription());

        // The follow button is made visible here, right after collectionModel was set from the
        // same reply.
        followButton.setVisibility(View.VISIBLE);

        if (collectionDetailModel.getCanFollow()) {
            showUnfollowedState();
        } else {
            showFollowingState();
        }

        if (collectionDetailModel.getCollectionList() != null && collectionDetailModel.getCollectionList().size() > 0) {
            ArrayList recentList = new ArrayList<>(collectionDetailModel.getCollectionList());
            collectionAdapter.addCards(recentList);
        }

    }

    void followCollection() {
        // The button is disabled while the request runs so a second click cannot send a duplicate,
        // and every outcome below enables it again.
        followButton.setEnabled(false);
        showProgress();
        ((FontliApplication) getApplication()).getFontliService()
                .followCollection(UserSession.INSTANCE.getAuthToken(this), collectionModel.getCollectionID())
                .enqueue(new Callback<CollectionFollowResponse>() {
                    @Override
                    public void onResponse(Call<CollectionFollowResponse> call, Response<CollectionFollowResponse> response) {
                        CollectionFollowResponse collectionFollowResponse = response.body();
                        if (collectionFollowResponse == null) {
                            onFailure(call, null);
                            return;
                        }

                        // The status is compared ignoring case, so "success" also counts; any
                        // other status keeps the current label and shows an error.
                        if (collectionFollowResponse.getStatus().equalsIgnoreCase("Success")) {
                            showFollowingState();
                        } else {
                            showUpdateError();
                        }

                        followButton.setEnabled(true);
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<CollectionFollowResponse> call, Throwable t) {
                        followButton.setEnabled(true);
                        hideProgress();
                        showUpdateError();
                    }
                });
    }

    /**
     * Works like followCollection, except that on "Success" the label goes back to FOLLOW.
     */
    void unfollowCollection() {
        followButton.setEnabled(false);
        showProgress();
        ((FontliApplication) getApplication()).getFontliService()
                .unfollowCollection(UserSession.INSTANCE.getAuthToken(this), collectionModel.getCollectionID())
                .enqueue(new Callback<CollectionFollowResponse>() {
                    @Override
                    public void onResponse(Call<CollectionFollowResponse> call, Response<CollectionFollowResponse> response) {
                        CollectionFollowResponse collectionFollowResponse = response.body();
                        if (collectionFollowResponse == null) {
                            onFailure(call, null);
                            return;
                        }

                        if (collectionFollowResponse.getStatus().equalsIgnoreCase("Success")) {
                            showUnfollowedState();
                        } else {
                            showUpdateError();
                        }

                        followButton.setEnabled(true);
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<CollectionFollowResponse> call, Throwable t) {
                        showUpdateError();
                        followButton.setEnabled(true);
                        hideProgress();
                    }
                });
    }

    void showUpdateError() {
        Toast.makeText(CollectionDetailActivity.this, "Unable to update. Please try again later...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts as back; every other item, including the global menu's
        // invite, about and logout, is handled by BaseActivity.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Assumes progressDialog was created in onCreate, because it is used without a null check.
     */
    @Override
    public void showProgress() {
        if (!progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
    }

    /**
     * Same finishing rule as the base version, applied to progressDialog.
     */
    @Override
    public void hideProgress() {

        // Leave the dialog alone once the activity is finishing (and, where known, destroyed)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isFinishing()
                    && isDestroyed()) {
                return;
            }
        } else {
            if (isFinishing()) {
                return;
            }
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Plain white button with centered FOLLOW text and no icon; this text is what the click
     * listener tests.
     */
    void showUnfollowedState() {
        followButtonText.setText("FOLLOW");
        followButton.setBackgroundResource(R.color.app_white);
        followButtonText.setTextColor(getResources().getColor(R.color.app_text_color));
        followButtonText.setBackgroundResource(R.color.app_white);
        followImageView.setVisibility(View.GONE);
        followButtonText.setGravity(Gravity.CENTER);
    }

    /**
     * Filled button with the icon shown and the FOLLOWING text aligned left beside it.
     */
    void showFollowingState() {
        followButtonText.setText("FOLLOWING");
        followButton.setBackgroundResource(R.drawable.bk_follow_button);
        followButtonText.setTextColor(getResources().getColor(R.color.app_white));
        followButtonText.setBackgroundResource(R.color.transparent);
        followImageView.setVisibility(View.VISIBLE);
        followButtonText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDestroy() {

        // BaseActivity.onDestroy calls hideProgress again, which dispatches to this override; the
        // isShowing check makes that second call do nothing once the dialog is gone.
        hideProgress();

        super.onDestroy();
    }
}
