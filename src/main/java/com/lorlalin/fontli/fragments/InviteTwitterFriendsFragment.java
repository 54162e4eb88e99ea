/*
 * Lists the Twitter accounts the signed-in user follows, one page at a time, and asks the app's
 * server for their invite status. onViewCreated takes the active Twitter session and starts
 * loadFollowingUsers only when a session exists. Each page's users go to sendInvites, which posts
 * them as a JSON array and hands the server's answer to the adapter. The adapter calls back
 * onLoadMore to fetch the next page from the cursor saved off the previous one, and the activity's
 * progress indicator stays up from each page request until the invite call ends or either request
 * fails.
 */
package com.lorlalin.fontli.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.FriendsListAdapter;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.models.twitter.UserPage;
import com.lorlalin.fontli.rest.CustomTwitterClient;
import com.lorlalin.fontli.rest.CustomTwitterService;
import com.lorlalin.fontli.rest.response.InviteFriendsStatusResponse;
import com.lorlalin.fontli.screens.BaseActivity;
import com.lorlalin.fontli.util.UserSession;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment representing a list of items that are contacts from twitter
 */
public class InviteTwitterFriendsFragment extends Fragment implements LoadMoreListener {

    @BindView(R.id.lst_friends)
    ListView friendsList;

    @BindView(R.id.no_friends)
    TextView txtNoFriends;

    private TwitterSession twitterSession;
    /**
     * Built in onCreate, which runs once per fragment instance, so the adapter and its rows
     * outlive a recreated view; onViewCreated reattaches it each time.
     */
    private FriendsListAdapter friendsAdapter;
    private CustomTwitterService twitterService;

    /**
     * Cursor sent with the next request: -1 for the first page, then the value each page returns;
     * onLoadMore treats 0 as the end of the list.
     */
    private long nextCursor = -1;
    private long prevCursor = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendsAdapter = new FriendsListAdapter(getActivity());
        friendsAdapter.setLoadMoreListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        ButterKnife.bind(this, view);
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.lbl_invite_friends);
        }
        friendsList.setEmptyView(null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        friendsList.setAdapter(friendsAdapter);
        // Shows txtNoFriends in place of the list while the adapter has no rows.
        friendsList.setEmptyView(txtNoFriends);

        twitterSession = Twitter.getSessionManager().getActiveSession();
        // The service is built and handed to the adapter even without a session; only the load
        // below depends on one being present.
        twitterService = new CustomTwitterClient(twitterSession).createCustomService();
        friendsAdapter.setTwitterService(twitterService);

        if (twitterSession != null) {
            loadFollowingUsers();
        }
    }

    private void loadFollowingUsers() {
        ((BaseActivity) getActivity()).showProgress();
        // Asks for up to 200 followed users of the session's user, starting at nextCursor.
        twitterService.getFollowingUsers(twitterSession.getUserId(), nextCursor, 200, new com.twitter.sdk.android.core.Callback<UserPage>() {
            @Override
            public void success(Result<UserPage> result) {
                UserPage page = result.data;
                // Both cursors are taken from this page, so the next onLoadMore call continues
                // after it.
                nextCursor = page.getNextCursor();
                prevCursor = page.getPreviousCursor();
                // The fragment may have been detached before the page arrived; without an activity
                // no invite request is sent, since sendInvites needs it for the auth token.
                if (getActivity() != null) {
                    sendInvites(page.getUsers());
                }
            }

            @Override
            public void failure(TwitterException exception) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
            }
        });
    }

    /**
     * Turns each user into an object with id, name, profile_image_url and email, and sends the
     * whole array as one JSON string with the provider name twitter and the stored auth token; an
     * empty page is sent as [].
     */
    private void sendInvites(List<User> users) {
        JsonArray jsonUsers = new JsonArray();
        for (User user : users) {
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("id", user.id);
            jsonObj.addProperty("name", user.name);
            jsonObj.addProperty("profile_image_url", user.profileImageUrl);
            jsonObj.addProperty("email", user.email);
            jsonUsers.add(jsonObj);
        }
        Call<InviteFriendsStatusResponse> call = FontliApplication.getInstance().getFontliService()
                .inviteFriendsStatus(UserSession.INSTANCE.getAuthToken(getActivity()), "twitter", jsonUsers.toString());
        call.enqueue(new Callback<InviteFriendsStatusResponse>() {
            @Override
            public void onResponse(Call<InviteFriendsStatusResponse> call, Response<InviteFriendsStatusResponse> response) {
                InviteFriendsStatusResponse inviteResponse = response.body();
                // A response without a body, as Retrofit gives for an error status, adds nothing
                // to the adapter but still hides the progress.
                if (inviteResponse != null) {
                    friendsAdapter.addInvites(inviteResponse.getResponse());
                }
                // The answer can come after the screen was left, when there is no activity.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
            }

            @Override
            public void onFailure(Call<InviteFriendsStatusResponse> call, Throwable t) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // A saved cursor of 0 means no page follows, so the adapter is told the list is complete
        // instead of another request being made.
        if (nextCursor == 0) {
            friendsAdapter.markListEnd();
        } else {
            loadFollowingUsers();
        }
    }
}
