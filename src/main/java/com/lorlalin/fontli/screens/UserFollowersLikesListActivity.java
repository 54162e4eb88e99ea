/*
 * Lists users page by page from the Fontli service: followers of a user, the users they follow, or
 * the likers of a photo. onCreate reads the intent extras to choose the screen type and id, titles
 * the toolbar, attaches a UserListAdapter that calls back through onLoadMore, and requests page 1.
 * loadPage picks the service call by screenType. Each callback appends the returned users or tells
 * the adapter the load failed, then sets the empty-list text and hides the loading dialog. The
 * page counter only increases after onCreate sets it to 0.
 */
package com.lorlalin.fontli.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.UserListAdapter;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.rest.response.FollowersListResponse;
import com.lorlalin.fontli.views.LoadingDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserFollowersLikesListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, LoadMoreListener {

    /**
     * Which of these fields get set depends on ScreenKey: "UserFollowersScreen" sets userId,
     * screenType and photoURL; "FeedLikersScreen" sets feedId and photoURL and fixes screenType to
     * "LikerType".
     */
    Bundle extras;
    String userId;
    String screenType;
    String photoURL;
    String feedId;
    /**
     * The last page number requested; 0 before the first request, then 1, 2, 3 and so on.
     */
    private int page;

    @BindView(R.id.followersList)
    ListView mListView;

    private UserListAdapter adapter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbarTitleTextView)
    TextView toolbarTitleTextView;

    @BindView(R.id.empty)
    TextView empty;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers_list);
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        // Centered and not cancelable, so back cannot dismiss it while the first page loads.
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setCancelable(false);
        page = 0;

        extras = getIntent().getExtras();
        String screenKey = extras.getString("ScreenKey");
        if (screenKey.equals("UserFollowersScreen")) {
            userId = extras.getString("UserId");
            screenType = extras.getString("FollowerLikerScreenTypeKey");
            photoURL = extras.getString("PhotoURL");
        } else if (screenKey.equals("FeedLikersScreen")) {
            feedId = extras.getString("feedId");
            photoURL = extras.getString("PhotoURL");
            screenType = "LikerType";
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (screenType.equals("FollowerType")) {
            toolbarTitleTextView.setText("Followers");
        } else if (screenType.equals("FollowingType")) {
            toolbarTitleTextView.setText("Following");
        } else if (screenType.equals("LikerType")) {
            toolbarTitleTextView.setText("Likers");
        }

        adapter = new UserListAdapter(this);
        adapter.setLoadMoreListener(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // The pre-increment turns page 0 into 1 before the call, so the first request asks for
        // page "1" and shows the dialog.
        loadPage(++page);
    }

    private void loadPage(int page) {
        // Only the first page shows the dialog; later pages load without it.
        if (page == 1) {
            showLoading();
        }

        // The three branches differ only in the service method, the id sent (userId, or feedId for
        // likers) and the empty-list text.
        if (screenType.equals("FollowerType")) {
            FontliApplication
                    .getInstance()
                    .getFontliService()
                    .getFollowersForId(UserSession.INSTANCE.getAuthToken(this), userId, String.valueOf(page))
                    .enqueue(new Callback<FollowersListResponse>() {

                        @Override
                        public void onResponse(Call<FollowersListResponse> call, final Response<FollowersListResponse> response) {
                            FollowersListResponse followersListResponse = response.body();
                            // An error status comes without a body.
                            if (followersListResponse == null) {
                                onFailure(call, null);
                                return;
                            }
                            // The users are copied into a new list. A page with no users goes to
                            // the adapter's showLoadError instead of being appended.
                            ArrayList users = new ArrayList<>(followersListResponse.getFollowersListModelList());
                            if (users.size() > 0) {
                                adapter.appendCards(users);
                            } else {
                                adapter.showLoadError();
                            }
                            empty.setText("No Followers");
                            // The empty text view is shown by the ListView only while the adapter
                            // has no items.
                            mListView.setEmptyView(empty);
                            hideLoading();

                        }

                        @Override
                        public void onFailure(Call<FollowersListResponse> call, Throwable t) {
                            // Only the dialog is hidden here. page was already advanced, so the
                            // next onLoadMore asks for the following number, not this one again.
                            hideLoading();
                        }
                    });

        } else if (screenType.equals("FollowingType")) {
            // Same handling as the followers branch, using getFriendsForId with userId.
            FontliApplication
                    .getInstance()
                    .getFontliService()
                    .getFriendsForId(UserSession.INSTANCE.getAuthToken(this), userId, String.valueOf(page))
                    .enqueue(new Callback<FollowersListResponse>() {
                        @Override
                        public void onResponse(Call<FollowersListResponse> call, final Response<FollowersListResponse> response) {

                            FollowersListResponse followersListResponse = response.body();
                            if (followersListResponse == null) {
                                onFailure(call, null);
                                return;
                            }
                            ArrayList users = new ArrayList<>(followersListResponse.getFollowersListModelList());
                            if (users.size() > 0) {
                                adapter.appendCards(users);
                            } else {
                                adapter.showLoadError();
                            }
                            empty.setText("Not Following Anybody");
                            mListView.setEmptyView(empty);
                            hideLoading();
                        }

                        @Override
                        public void onFailure(Call<FollowersListResponse> call, Throwable t) {
                            hideLoading();
                        }
                    });

        } else if (screenType.equals("LikerType")) {
            // Likers are fetched by feedId, not userId.
            FontliApplication
                    .getInstance()
                    .getFontliService()
                    .getLikersForPhotoId(UserSession.INSTANCE.getAuthToken(this), feedId, String.valueOf(page))
                    .enqueue(new Callback<FollowersListResponse>() {

                        @Override
                        public void onResponse(Call<FollowersListResponse> call, final Response<FollowersListResponse> response) {
                            FollowersListResponse followersListResponse = response.body();
                            if (followersListResponse == null) {
                                onFailure(call, null);
                                return;
                            }
                            ArrayList users = new ArrayList<>(followersListResponse.getFollowersListModelList());
                            if (users.size() > 0) {
                                adapter.appendCards(users);
                            } else {
                                adapter.showLoadError();
                            }
                            empty.setText("No Likes");
                            mListView.setEmptyView(empty);
                            hideLoading();
                        }

                        @Override
                        public void onFailure(Call<FollowersListResponse> call, Throwable t) {
                            hideLoading();
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onLoadMore() {
        loadPage(++page);
    }


    public void showLoading() {
        // isShowing is checked on the calling thread. runOnUiThread runs show immediately when
        // already on the UI thread, and otherwise posts it there.
        if (!loadingDialog.isShowing()) {
            UserFollowersLikesListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.show();
                }
            });

        }
    }


    public void hideLoading() {
        // Same pattern as showLoading: the check happens on the caller's thread and the dismiss
        // runs on the UI thread.
        if (loadingDialog.isShowing()) {
            UserFollowersLikesListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog from outliving the activity's window.
        hideLoading();
        super.onDestroy();
    }
}
