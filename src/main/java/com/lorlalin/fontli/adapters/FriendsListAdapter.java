/*
 * Shows a list of friends from UserInviteStatusModel items, each row with an invite or follow
 * button. Callers append pages with addInvites, and getView asks the LoadMoreListener for the next
 * page when the last row is bound, until markListEnd is called. Each row's inviteState picks one
 * of four button looks and a tap action. The action sends an invite through the Twitter service
 * and the backend, or follows or unfollows through the app's service, then changes the state and
 * rebinds the list. Failures show a toast and rebind, which restores the tap listener that was
 * cleared on tap.
 */
package com.lorlalin.fontli.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.models.data.UserInviteStatusModel;
import com.lorlalin.fontli.rest.CustomTwitterService;
import com.lorlalin.fontli.rest.response.FontliResponse;
import com.lorlalin.fontli.rest.response.UserFollowResponse;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.views.ProfileImageTransformation;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows in display order; package-private, appended to by addInvites and changed in place by
     * the request callbacks.
     */
    List<UserInviteStatusModel> inviteStatuses;
    private LoadMoreListener loadMoreListener;
    /**
     * endReached and awaitingMore gate the load-more request, which fires only while awaitingMore
     * is true and endReached is false; addInvites sets that pair, the request clears awaitingMore,
     * and markListEnd sets endReached.
     */
    private boolean endReached;
    private boolean awaitingMore;
    /**
     * Set through setTwitterService; used only by sendInvite.
     */
    private CustomTwitterService twitterService;

    public FriendsListAdapter(Context context) {
        this.context = context;
        inviteStatuses = new ArrayList<>();
    }

    /**
     * A null list is ignored and changes no flags. Otherwise the items go after the existing rows
     * and awaitingMore is re-armed, so binding the new last row can request another page; for
     * example, 20 rows plus 20 more means binding position 39 makes the next request.
     */
    public void addInvites(List<UserInviteStatusModel> inviteStatusList) {
        if (inviteStatusList != null) {
            inviteStatuses.addAll(inviteStatusList);

            awaitingMore = true;
            endReached = false;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (inviteStatuses != null) {
            return inviteStatuses.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (inviteStatuses != null) {
            return inviteStatuses.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Rows are recycled: a view is inflated only when the passed view is null, and its FeedHolder
     * is stored in the view's tag so later binds reuse the views already looked up.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final FeedHolder feedHolder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.invite_friends_list_item, null);

            feedHolder = new FeedHolder(view);
            view.setTag(feedHolder);
        } else {
            feedHolder = (FeedHolder) view.getTag();
        }

        // Reaching the last row asks the listener for the next page
        if (i == getCount() - 1 && loadMoreListener != null && awaitingMore && !endReached) {
            loadMoreListener.onLoadMore();
            // Clearing awaitingMore stops the same last row from requesting again each time it is
            // rebound, until addInvites re-arms it.
            awaitingMore = false;
        }

        final UserInviteStatusModel status = inviteStatuses.get(i);
        // Reads from both the memory cache and the HTTP cache are skipped, so the profile image is
        // fetched again on every bind before it passes through ProfileImageTransformation.
        Picasso.get()
                .load(status.getProfileImageUrl())
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .transform(new ProfileImageTransformation())
                .into(feedHolder.mUserImage);
        feedHolder.mUserFullName.setText(status.getName());
        // The state string picks the button: None shows INVITE, User shows FOLLOW, Invited shows
        // INVITED and Friend shows FOLLOWING. A state matching none of them changes neither the
        // recycled row's button look nor its listener.
        if ("None".equals(status.getInviteState())) {
            showInviteButton(feedHolder);
            feedHolder.mInviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the listener first keeps a second tap from sending a duplicate
                    // request; the next getView after notifyDataSetChanged sets a new one.
                    feedHolder.mInviteButton.setOnClickListener(null);
                    sendInvite(status);
                }
            });
        } else if ("User".equals(status.getInviteState())) {
            showFollowButton(feedHolder);
            feedHolder.mInviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    feedHolder.mInviteButton.setOnClickListener(null);
                    followUser(status);
                }
            });
        } else if ("Invited".equals(status.getInviteState())) {
            showInvitedButton(feedHolder);
            feedHolder.mInviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An invited row has no action; the tap only clears the listener until the row
                    // is rebound.
                    feedHolder.mInviteButton.setOnClickListener(null);
                }
            });
        } else if ("Friend".equals(status.getInviteState())){
            showFollowingButton(feedHolder);
            feedHolder.mInviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    feedHolder.mInviteButton.setOnClickListener(null);

                    unfollowUser(status);
                }
            });
        }

        return view;
    }

    /**
     * Two steps: first the invite message goes out through twitterService, then the invite is
     * recorded with the backend. Only the success callback makes the backend call.
     * Nothing happens while no twitterService has been set.
     */
    private void sendInvite(final UserInviteStatusModel status) {
        if (twitterService != null) {
            String msg = context.getResources().getString(R.string.template_invite);
            // The recipient is the model's id as a string, and the text is the template_invite
            // string resource.
            twitterService.sendInviteAsMessage(String.valueOf(status.getId()), msg, new com.twitter.sdk.android.core.Callback<JsonObject>() {
                @Override
                public void success(Result<JsonObject> result) {
                    // The backend call gets the session token, the same id, the name and the fixed
                    // source "twitter".
                    FontliApplication.getInstance().getFontliService().inviteFriends(UserSession.INSTANCE.getAuthToken(context),
                            String.valueOf(status.getId()), status.getName(), "twitter").enqueue(new Callback<FontliResponse>() {
                        @Override
                        public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                            FontliResponse fontliResponse = response.body();
                            if (fontliResponse == null) {
                                // A response with no body, as Retrofit gives for an HTTP error
                                // status, is handled as a failure so the user sees the error
                                // toast.
                                onFailure(call, null);
                                return;
                            }

                            // Any response with a body marks the row Invited; the body is read
                            // but not checked.
                            status.setInviteState("Invited");
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Call<FontliResponse> call, Throwable t) {
                            showUpdateError();
                        }
                    });
                }

                @Override
                public void failure(TwitterException exception) {
                    // If the Twitter message fails, the backend call is never made and the state
                    // stays None.
                    showUpdateError();
                }
            });
        }
    }

    /**
     * Follows the row's user by fontli user id, with the session token read through the
     * application context. A body whose status is "Success", ignoring case, turns the state to
     * Friend; any other answer leaves it unchanged. The list is rebound either way, so the cleared
     * listener comes back.
     */
    private void followUser(final UserInviteStatusModel status) {
        FontliApplication.getInstance().getFontliService().followUser(UserSession.INSTANCE.getAuthToken(FontliApplication.getInstance().getApplicationContext()), status.getFontliUserId()).enqueue(new Callback<UserFollowResponse>() {
            @Override
            public void onResponse(Call<UserFollowResponse> call, Response<UserFollowResponse> response) {
                UserFollowResponse userFollowResponse = response.body();
                if (userFollowResponse != null && userFollowResponse.getStatus().equalsIgnoreCase("Success")) {
                    status.setInviteState("Friend");
                }

                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<UserFollowResponse> call, Throwable t) {
                showUpdateError();
            }
        });

    }

    /**
     * Mirror of followUser: on "Success", ignoring case, the row goes back to the follow state
     * "User".
     */
    private void unfollowUser(final UserInviteStatusModel status) {
        FontliApplication.getInstance().getFontliService().unfollowFriend(UserSession.INSTANCE.getAuthToken(FontliApplication.getInstance().getApplicationContext()), status.getFontliUserId()).enqueue(new Callback<UserFollowResponse>() {
            @Override
            public void onResponse(Call<UserFollowResponse> call, Response<UserFollowResponse> response) {
                UserFollowResponse userFollowResponse = response.body();
                if (userFollowResponse != null && userFollowResponse.getStatus().equalsIgnoreCase("Success")) {
                    status.setInviteState("User");
                }

                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<UserFollowResponse> call, Throwable t) {
                showUpdateError();
            }
        });
    }

    /**
     * Holds one row's views; ButterKnife fills the annotated fields from the row view through the
     * generated view binder.
     */
    class FeedHolder {
        @BindView(R.id.userImage)
        ImageView mUserImage;
        @BindView(R.id.user_full_name)
        TextView mUserFullName;
        @BindView(R.id.invite_button)
        LinearLayout mInviteButton;
        @BindView(R.id.inviteButtonText)
        TextView inviteButtonText;
        @BindView(R.id.inviteImageView)
        ImageView inviteImageView;

        FeedHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The four show methods share the white background, theme-coloured text and transparent text
     * background, and differ in label, icon visibility and gravity: FOLLOW and INVITE hide
     * inviteImageView and centre the text, while FOLLOWING and INVITED show it and align the text
     * left and vertically centred. Each sets every one of these properties, so a recycled row
     * drops the look of its former state.
     */
    void showFollowButton(FeedHolder feedHolder) {
        feedHolder.inviteButtonText.setText("FOLLOW");
        feedHolder.mInviteButton.setBackgroundResource(R.drawable.bk_follow_button_white);
        feedHolder.inviteButtonText.setTextColor(context.getResources().getColor(R.color.app_theme_color));
        feedHolder.inviteButtonText.setBackgroundResource(R.color.transparent);
        feedHolder.inviteImageView.setVisibility(View.GONE);
        feedHolder.inviteButtonText.setGravity(Gravity.CENTER);
    }

    void showFollowingButton(FeedHolder feedHolder) {
        feedHolder.inviteButtonText.setText("FOLLOWING");
        feedHolder.mInviteButton.setBackgroundResource(R.drawable.bk_follow_button_white);
        feedHolder.inviteButtonText.setTextColor(context.getResources().getColor(R.color.app_theme_color));
        feedHolder.inviteButtonText.setBackgroundResource(R.color.transparent);
        feedHolder.inviteImageView.setVisibility(View.VISIBLE);
        feedHolder.inviteButtonText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    void showInviteButton(FeedHolder feedHolder) {
        feedHolder.inviteButtonText.setText("INVITE");
        feedHolder.mInviteButton.setBackgroundResource(R.drawable.bk_follow_button_white);
        feedHolder.inviteButtonText.setTextColor(context.getResources().getColor(R.color.app_theme_color));
        feedHolder.inviteButtonText.setBackgroundResource(R.color.transparent);
        feedHolder.inviteImageView.setVisibility(View.GONE);
        feedHolder.inviteButtonText.setGravity(Gravity.CENTER);
    }

    void showInvitedButton(FeedHolder feedHolder) {
        feedHolder.inviteButtonText.setText("INVITED");
        feedHolder.mInviteButton.setBackgroundResource(R.drawable.bk_follow_button_white);
        feedHolder.inviteButtonText.setTextColor(context.getResources().getColor(R.color.app_theme_color));
        feedHolder.inviteButtonText.setBackgroundResource(R.color.transparent);
        feedHolder.inviteImageView.setVisibility(View.VISIBLE);
        feedHolder.inviteButtonText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * Says that a request failed, and rebinds the rows so the tapped button gets its listener back.
     */
    void showUpdateError() {
        Toast.makeText(context, R.string.error_server_response_message, Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
    }

    /**
     * getView calls this listener when the last row is bound, on the thread that binds the rows.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Stops further load-more requests until addInvites is called again, which resets both flags.
     */
    public void markListEnd() {
        awaitingMore = false;
        endReached = true;
        this.notifyDataSetChanged();
    }

    /**
     * Must be set before an INVITE tap for the invite to be sent.
     */
    public void setTwitterService(CustomTwitterService twitterService) {
        this.twitterService = twitterService;
    }
}
