/*
 * Shows a paged list of users in a ListView, each row with a round avatar, two name lines and a
 * follow toggle, plus a trailing loading row while more pages may follow. appendCards adds a page
 * and decides from its size whether another may be requested; getView on the last row asks the
 * LoadMoreListener for it. The follow button calls the follow or unfollow service through Retrofit
 * and shows a modal LoadingDialog during the call. On success it updates the user's following flag
 * and redraws the list. Row views are reused through the FeedHolder stored in each view's tag.
 */
package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.callbacks.FeedCard;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.models.CardType;
import com.lorlalin.fontli.models.data.UserDetailModel;
import com.lorlalin.fontli.rest.response.UserFollowResponse;
import com.lorlalin.fontli.screens.UserProfileActivity;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.views.CircleTransform;
import com.lorlalin.fontli.views.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserListAdapter extends FeedBaseAdapter {

    /**
     * Rows of type MY_FEED_CARD must be UserDetailModel instances because getView casts them; the
     * single loadingCard, when present, is always last.
     */
    private final ArrayList<FeedCard> cards = new ArrayList<>(10);
    private final FeedCard loadingCard = new FeedCard() {
        @Override
        public CardType getCardType() {
            return CardType.LOADING_CARD;
        }
    };
    private boolean loadingEnabled = true;
    private boolean canLoadMore;
    private boolean loadError;
    private Activity activity;
    private LoadingDialog progressDialog;
    private LoadMoreListener loadMoreListener;

    public UserListAdapter(final Activity activity) {
        this.activity = activity;
        // Built once, centered and not cancelable, so the user must wait for each follow request
        // to finish.
        progressDialog = new LoadingDialog(activity);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final FeedHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the ListView supplies the row's layout params when it
            // adds the view.
            view = inflater.inflate(R.layout.follower_list_item, null);
            holder = new FeedHolder(view);
            view.setTag(holder);
        } else {
            holder = (FeedHolder) view.getTag();
        }

        // Fires once per page. canLoadMore is cleared here and only set again by a full page in
        // appendCards or by showLoadError, and loadError blocks requests until the next append.
        if (position == getCount() - 1 && loadMoreListener != null && canLoadMore && !loadError) {
            loadMoreListener.onLoadMore();
            canLoadMore = false;
        }

        // Only MY_FEED_CARD rows show user data; any other card, such as the loading row, shows
        // just the spinner.
        if (cards.get(position).getCardType() == CardType.MY_FEED_CARD) {

            // Listeners are set again on every bind because the row view is reused for other users.
            holder.mProgress.setVisibility(View.GONE);
            holder.mProfileView.setVisibility(View.VISIBLE);
            final UserDetailModel user = (UserDetailModel) cards.get(position);
            Picasso.get()
                    .load(user.getProfilePicThumbUrl())
                    .transform(new CircleTransform())
                    .into(holder.mUserImage);
            holder.mUserFullName.setText(user.getUserName());
            // The second line shows the social name, or falls back to the user name when the
            // social name is null or empty.
            if (null != user.getSocialName() && user.getSocialName().length() > 0) {
                holder.mUserName.setText(user.getSocialName());
            } else {
                holder.mUserName.setText(user.getUserName());
            }
            // The flag is compared with Yes ignoring case; null or any other value gets the FOLLOW
            // style.
            if (user.getFollowing() != null && user.getFollowing().equalsIgnoreCase("Yes"))
                applyFollowingStyle(holder);
            else
                applyNotFollowingStyle(holder);

            // The button is hidden on the signed-in user's own row; INVISIBLE rather than GONE
            // keeps its space so the row layout does not shift.
            if (user.getUserName().equals(UserSession.INSTANCE.getUserName(activity))) {
                holder.followButton.setVisibility(View.INVISIBLE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
            }
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The action is chosen from the label set by applyFollowingStyle or
                    // applyNotFollowingStyle, so the label must reflect the user's flag.
                    if (holder.followButtonText.getText().toString().equalsIgnoreCase("FOLLOWING"))
                        unfollowUser(user);
                    else
                        followUser(user);

                }
            });

            holder.mProfileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the profile and passes the name and avatar views for the transition.
                    UserProfileActivity.startWithTransition(activity, user.getUserName(), user.getUserId(), user.getProfilePicThumbUrl(),
                            holder.mUserFullName, holder.mUserImage);
                }
            });
        } else {
            holder.mProgress.setVisibility(View.VISIBLE);
            holder.mProfileView.setVisibility(View.GONE);
        }
        return view;
    }

    public void appendCards(ArrayList<FeedCard> newCards) {
        cards.remove(loadingCard);
        cards.addAll(newCards);
        // only a full page may be followed by more results
        if (newCards.size() > 9) cards.add(loadingCard);
        // Example: a page of 10 users adds the loading row and allows another request; a page of 7
        // adds neither, which ends paging.
        canLoadMore = newCards.size() > 9;
        loadError = false;
        notifyDataSetChanged();
    }

    public void showLoadError() {
        cards.remove(loadingCard);
        // Example: after a failed page the last row is a user, and getView still requests nothing
        // while loadError is set, even though canLoadMore is true.
        canLoadMore = true;
        loadError = true;
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    void followUser(final UserDetailModel data) {
        // The dialog goes up before the request and is dismissed in both callbacks.
        showProgress();
        Call<UserFollowResponse> call = FontliApplication.getInstance().getFontliService().followUser(
                UserSession.INSTANCE.getAuthToken(activity), data.getUserId());
        call.enqueue(new Callback<UserFollowResponse>() {
            @Override
            public void onResponse(Call<UserFollowResponse> call, Response<UserFollowResponse> response) {
                // A missing body, or any status other than Success ignoring case, counts as
                // failure and leaves the flag unchanged.
                if (response.body() == null || !response.body().getStatus().equalsIgnoreCase("Success")) {
                    showUpdateError();
                } else {
                    FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_follow_person,
                            R.string.el_follow_person);
                    // Changing the model and then calling notifyDataSetChanged is what switches
                    // the button to the FOLLOWING style.
                    data.setFollowing("Yes");
                }
                notifyDataSetChanged();
                hideProgress();
            }

            @Override
            public void onFailure(Call<UserFollowResponse> call, Throwable t) {
                // A network or conversion error shows the same toast as a rejected request, and
                // the list is not redrawn.
                hideProgress();
                showUpdateError();
            }
        });
    }

    /**
     * Same flow as followUser, setting the flag to "No" on success.
     */
    void unfollowUser(final UserDetailModel data) {
        showProgress();
        Call<UserFollowResponse> call = FontliApplication.getInstance().getFontliService().unfollowFriend(
                UserSession.INSTANCE.getAuthToken(activity), data.getUserId());
        call.enqueue(new Callback<UserFollowResponse>() {
            @Override
            public void onResponse(Call<UserFollowResponse> call, Response<UserFollowResponse> response) {
                if (response.body() == null || !response.body().getStatus().equalsIgnoreCase("Success")) {
                    // Same failure rule as followUser: a null body or a non-Success status leaves
                    // the flag as it was.
                    showUpdateError();
                } else {
                    FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_unfollow_person,
                            R.string.el_unfollow_person);
                    data.setFollowing("No");
                }
                notifyDataSetChanged();
                hideProgress();
            }

            @Override
            public void onFailure(Call<UserFollowResponse> call, Throwable t) {
                hideProgress();
                showUpdateError();
            }
        });
    }

    public void showProgress() {
        // isShowing is checked on the calling thread, then show is posted with runOnUiThread,
        // which runs at once when already on the UI thread.
        if (!progressDialog.isShowing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
    }

    public void hideProgress() {
        // Dismisses only a dialog that is showing, posting the call to the UI thread in the same
        // way as showProgress.
        if (progressDialog.isShowing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    void showUpdateError() {
        Toast.makeText(activity, "Unable to update. Please try again later...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Not-following state: a centered FOLLOW label with the follow image hidden.
     */
    void applyNotFollowingStyle(FeedHolder holder) {
        holder.followButtonText.setText("FOLLOW");
        holder.followButton.setBackgroundResource(R.drawable.bk_follow_button_white);
        holder.followButtonText.setTextColor(activity.getResources().getColor(R.color.app_theme_color));
        holder.followButtonText.setBackgroundResource(R.color.transparent);

        holder.followImageView.setVisibility(View.GONE);
        holder.followButtonText.setGravity(Gravity.CENTER);
    }

    /**
     * Following state: a FOLLOWING label aligned left beside the visible follow image, on the same
     * white background as the not-following state.
     */
    void applyFollowingStyle(FeedHolder holder) {
        holder.followButtonText.setText("FOLLOWING");
        holder.followButton.setBackgroundResource(R.drawable.bk_follow_button_white);
        holder.followButtonText.setTextColor(activity.getResources().getColor(R.color.app_theme_color));
        holder.followButtonText.setBackgroundResource(R.color.transparent);
        holder.followImageView.setVisibility(View.VISIBLE);
        holder.followButtonText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Holds one row's views; ButterKnife.bind fills the fields in the constructor, which runs only
     * when a new row view is inflated.
     */
    class FeedHolder {
        @BindView(R.id.userImage)
        ImageView mUserImage;
        @BindView(R.id.userFullName)
        TextView mUserFullName;
        @BindView(R.id.userName)
        TextView mUserName;
        @BindView(R.id.followButton)
        LinearLayout followButton;
        @BindView(R.id.followButtonText)
        TextView followButtonText;
        @BindView(R.id.followImageView)
        ImageView followImageView;
        @BindView(R.id.feedLoadingView)
        ProgressBar mProgress;
        @BindView(R.id.profileView)
        View mProfileView;

        FeedHolder(View view) {
            ButterKnife.bind(this, view);
            // Tints the row's spinner black by multiplying its indeterminate drawable with that
            // color.
            mProgress.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        }
    }

}
