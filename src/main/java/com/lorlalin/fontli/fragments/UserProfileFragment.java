/*
 * Shows the profile tied to the session's auth token as a header above a paged feed list, with
 * pull-to-refresh, a retry button and switching between popular and recent feeds. onCreateView
 * binds the views and calls onRefresh, which builds a fresh adapter and lets fillListView fetch
 * the profile. A successful response sets the header and chains loadUserPoints. Feed pages come
 * from loadPopularFeeds or loadRecentFeeds according to mode, which modeReceiver changes through a
 * local broadcast, and onLoadMore advances currentPage within that mode. The receivers are
 * registered in onResume and unregistered in onPause, so broadcasts sent while paused are not
 * handled.
 */
package com.lorlalin.fontli.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.FeedAdapter;
import com.lorlalin.fontli.callbacks.FeedItemListener;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.models.data.FeedModel;
import com.lorlalin.fontli.models.data.UserPointsModel;
import com.lorlalin.fontli.models.data.UserProfileDetailModel;
import com.lorlalin.fontli.rest.response.UserPointsResponse;
import com.lorlalin.fontli.rest.response.UserProfilePopularResponse;
import com.lorlalin.fontli.rest.response.UserProfileResponse;
import com.lorlalin.fontli.screens.BaseActivity;
import com.lorlalin.fontli.screens.HomeActivity;
import com.lorlalin.fontli.util.UserSession;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener,FeedItemListener {

    @BindView(R.id.listView)
    protected RecyclerView listView;
    @BindView(R.id.empty)
    RelativeLayout empty;
    boolean dataLoaded;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;
    private Context context;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private boolean refreshing;
    /**
     * Header model shared by both profile callbacks and loadUserPoints; the points request mutates
     * this same object.
     */
    private UserProfileDetailModel userDetail;
    private UserPointsModel userPoints;
    private FeedAdapter adapter;
    /**
     * Kept after fillListView so onResume can clone and re-run the latest profile request.
     */
    private Call<UserProfileResponse> profileCall;
    private String userId;
    private String userName;
    /**
     * Last page requested in the current mode; callers pre-increment it, so a reset to 0 makes the
     * first request page 1.
     */
    private int currentPage;
    // 5002 loads the popular feeds, 5001 the recent feeds
    private int mode = 5002;

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userName = getArguments().getString("UserName");
        userId = getArguments().getString("UserId");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_profile_recycler, container, false);
        // Binding must happen before onRefresh below, because setupAdapter and fillListView both
        // touch the bound views.
        ButterKnife.bind(this, view);
        // Tints the indeterminate spinner with black using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        mSwipeLayout.setOnRefreshListener(this);
        setupSwipeColors(mSwipeLayout);
        setupSwipeOffset(mSwipeLayout);
        refreshing = true;
        // The first profile load starts while the view is being created, not on a user gesture.
        onRefresh();

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager mListViewLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Pull-to-refresh is enabled only when item 0 is visible and its top edge sits
                // exactly at 0. For example, a first child at top -20 is partly scrolled off, so
                // swiping stays disabled.
                if (mListViewLayoutManager.findFirstVisibleItemPosition() == 0) {
                    UserProfileFragment.this.mSwipeLayout.setEnabled(isListAtTop());
                } else {
                    UserProfileFragment.this.mSwipeLayout.setEnabled(false);
                }
            }

            private boolean isListAtTop() {
                // An empty list counts as being at the top, so refresh remains available with no
                // rows.
                if (listView.getChildCount() == 0) return true;
                return listView.getChildAt(0).getTop() == 0;
            }
        });


        return view;
    }

    /**
     * Each call replaces the adapter, so cards loaded by earlier refreshes are dropped along with
     * it.
     */
    private void setupAdapter() {
        adapter = new FeedAdapter(getActivity());
        adapter.setLoadMoreListener(this);
        LinearLayoutManager mListViewLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mListViewLayoutManager);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(toastReceiver, new IntentFilter("com.lorlalin.fontli.SHOW_TOAST"));
        // The same receiver is registered under two filters, one for the start action and one for
        // the end action.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(asyncReceiver, new IntentFilter("com.lorlalin.fontli.ASYNC_START"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(asyncReceiver, new IntentFilter("com.lorlalin.fontli.ASYNC_END"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(modeReceiver, new IntentFilter("com.lorlalin.fontli.MODE_SELECTION"));
        // The adapter is null until the first onCreateView; once it exists fillListView has run
        // and profileCall is set.
        if (adapter != null) {
            if (profileCall.isExecuted()) {
                // A Retrofit call can run only once, so an executed call is cloned to send the
                // same request again.
                profileCall=profileCall.clone();
                profileCall.enqueue(new retrofit2.Callback<UserProfileResponse>() {
                    @Override
                    public void onResponse(Call<UserProfileResponse> profileCall, final Response<UserProfileResponse> response) {
                        UserProfileResponse mResp = response.body();
                        // A null body, as with a non-success HTTP status, is routed to onFailure,
                        // which here does nothing.
                        if (mResp == null) {
                            onFailure(profileCall, null);
                            return;
                        }
                        userDetail = mResp.getUserDetail();
                        // Only this resume path saves the returned user id into the session.
                        UserSession.INSTANCE.saveUserId(userDetail.getId(), context);
                        adapter.setHeader(userDetail);
                        adapter.notifyDataSetChanged();
                        loadUserPoints();
                    }
                    @Override
                    public void onFailure(Call<UserProfileResponse> profileCall, Throwable t) {

                    }
                });
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Skipped while userDetail is null; the profile responses assign it. Points are copied into
     * the detail so the header shows both after one adapter refresh.
     */
    private void loadUserPoints() {
        // getUserPointsInfo is queried with the auth token and the id from the loaded detail.
        if (userDetail != null) {
            FontliApplication.getInstance().getFontliService()
                    .getUserPointsInfo(UserSession.INSTANCE.getAuthToken(context), userDetail.getId()).enqueue(new Callback<UserPointsResponse>() {
                @Override
                public void onResponse(Call<UserPointsResponse> call, Response<UserPointsResponse> response) {
                    UserPointsResponse mResp = response.body();
                    if (mResp == null) {
                        onFailure(call, null);
                        return;
                    }
                    userPoints = mResp.getUserPointsModel();
                    if (null != userPoints) {
                        userDetail.setUserPoints(userPoints.getUserPoints());
                    }
                    adapter.setHeader(userDetail);
                    adapter.notifyDataSetChanged();
                    // The floating menu is enabled only once points have loaded and the header has
                    // been refreshed.
                    HomeActivity.enableFabMenu();
                }

                @Override
                public void onFailure(Call<UserPointsResponse> call, Throwable t) {
                    // A null body also reaches here, so either way the host's progress indicator
                    // is hidden.
                    onAsyncEnd();
                }
            });
        }
    }


    /**
     * Maps the start and end actions to showing or hiding the host activity's progress indicator.
     */
    private BroadcastReceiver asyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.lorlalin.fontli.ASYNC_START".equals(intent.getAction())) {
                onAsyncStart();
            } else if ("com.lorlalin.fontli.ASYNC_END".equals(intent.getAction())) {
                onAsyncEnd();
            }
        }
    };
    public void onAsyncStart() {
        // instanceof is false when getActivity() returns null, so a detached fragment or a host
        // that is not a BaseActivity does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
    }

    public void onAsyncEnd() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    private BroadcastReceiver modeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 5001. Any other unknown value is stored but loads
            // nothing, and onLoadMore then requests nothing either.
            mode = intent.getIntExtra("mode", 5001);
            if ((5002) == mode) {
                // Cards are cleared before the request so page 1 of the new mode is not appended
                // after the old mode's cards.
                adapter.clearCards();
                currentPage = 0;
                loadPopularFeeds(++currentPage);
            } else if ((5001 == mode)) {


                adapter.clearCards();
                currentPage = 0;
                loadRecentFeeds(++currentPage);
            }
        }
    };

    private BroadcastReceiver toastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra holds a string resource id. A missing or non-positive value shows no
            // toast, and the int overload of makeText resolves the id.
            int text = intent.getIntExtra("message", 0);
            if (text > 0) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs each registration made in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(toastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(asyncReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(modeReceiver);
    }



    @OnClick({R.id.btn_retry})
    protected void fillListView() {
        // Replacing profileCall means a later onResume clones this newest request.
        profileCall = FontliApplication.getInstance().getFontliService().getProfileInfo(UserSession.INSTANCE.getAuthToken(getActivity()));
        empty.setVisibility(View.GONE);
        // Swiping stays disabled while the request is in flight.
        mSwipeLayout.setEnabled(false);
        profileCall.enqueue(new retrofit2.Callback<UserProfileResponse>() {

            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                UserProfileResponse mResp = response.body();
                if (mResp == null) {
                    onFailure(call, null);
                    return;
                }
                userDetail = mResp.getUserDetail();
                // The header is set before the points arrive; loadUserPoints refreshes it a second
                // time with points merged in.
                adapter.setHeader(userDetail);
                adapter.notifyDataSetChanged();
                loadUserPoints();
                dataLoaded = true;
                progressBar.setVisibility(View.GONE);

                mSwipeLayout.setRefreshing(false);
                // After success swiping stays off until the scroll listener re-enables it at the
                // top of the list.
                mSwipeLayout.setEnabled(false);
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, "Unable to load user data", Toast.LENGTH_SHORT).show();
                    // The empty view holds the retry button, so a failed load offers a retry, and
                    // swiping is re-enabled as a second way to reload.
                    empty.setVisibility(View.VISIBLE);
                }
                dataLoaded = true;
                refreshing = true;
                progressBar.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(true);
            }
        });
    }

    void addFeeds(ArrayList<FeedModel> feeds) {

        if (isAdded()) {
            // A null or empty page adds nothing, but currentPage has already advanced.
            if (feeds != null && feeds.size() > 0) {
                adapter.addFeeds(feeds);
            }
        }
    }

    void loadRecentFeeds(int pageNo) {
        if (userName == null) {
            userName = "";
        }
        // The page number is sent as a string; requests carry only the auth token and the page.
        FontliApplication.getInstance().getFontliService().getCurrentProfileRecentInfo(UserSession.INSTANCE.getAuthToken(getActivity()),String.valueOf(pageNo)).enqueue(new Callback<UserProfilePopularResponse>() {
            @Override
            public void onResponse(Call<UserProfilePopularResponse> call, Response<UserProfilePopularResponse> response) {

                UserProfilePopularResponse mResp = response.body();
                if (mResp == null) {
                    onFailure(call, null);
                    return;
                }
                // The recent endpoint's response is read through the same popular-list accessor.
                ArrayList<FeedModel> feedArrayList= mResp.getFeedPopularList();
                addFeeds(feedArrayList);



            }

            @Override
            public void onFailure(Call<UserProfilePopularResponse> call, Throwable t) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, "Unable to load user data", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    void loadPopularFeeds(int pageNo) {
        if (userName == null) {
            userName = "";
        }
        FontliApplication.getInstance().getFontliService().getCurrentProfilePopularInfo(UserSession.INSTANCE.getAuthToken(getActivity()),String.valueOf(pageNo)).enqueue(new Callback<UserProfilePopularResponse>() {
            @Override
            public void onResponse(Call<UserProfilePopularResponse> call, Response<UserProfilePopularResponse> response) {

                    UserProfilePopularResponse mResp = response.body();
                    if (mResp == null) {
                        onFailure(call, null);
                        return;
                    }
                    ArrayList<FeedModel> feedArrayList= mResp.getFeedPopularList();
                    addFeeds(feedArrayList);


            }

            @Override
            public void onFailure(Call<UserProfilePopularResponse> call, Throwable t) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, "Unable to load user data", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Adapter callbacks can arrive after the fragment has left its activity; loading is
        // skipped then.
        if (isAdded()) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        // Pre-increment means that after a mode switch leaves currentPage at 1, the next load
        // requests page 2. With any mode other than 5002 or 5001, nothing is requested and
        // currentPage is unchanged.
        if ((5002) == mode) {
            loadPopularFeeds(++currentPage);
        } else if ((5001 == mode)) {
            loadRecentFeeds(++currentPage);
        }
    }

    @Override
    public void onRefresh() {
        // The new adapter must exist before fillListView so the response's header lands on it.
        setupAdapter();
        fillListView();
        // The spinner is shown after the call is enqueued; Retrofit delivers callbacks later on
        // the main thread, so the response's GONE still comes after this.
        progressBar.setVisibility(View.VISIBLE);
        refreshing = false;
    }

    void setupSwipeColors(SwipeRefreshLayout layout) {
        if (layout == null) {
            return;
        }
        layout.setColorSchemeResources(R.color.app_theme_color);
    }

    void setupSwipeOffset(SwipeRefreshLayout layout) {
        if (layout == null) {
            return;
        }
        // getDimension returns pixels. With a toolbar height of 168 px the spinner travels from
        // 168 to 252 px, one and a half times the height.
        int start = (int) (getActivity().getResources().getDimension(R.dimen.toolbar_home_height));
        int end = (int) (1.5 * (getActivity().getResources().getDimension(R.dimen.toolbar_home_height)));
        layout.setProgressViewOffset(false, start, end);
    }

    @Override
    public void onResult(String userName,String date) {
        // Builds a model carrying only the username and created date, which the adapter's
        // removeFeed uses to find the feed to drop.
        FeedModel feedModel=new FeedModel();
        feedModel.setUsername(userName);
        feedModel.setCreatedDt(date);
        if (adapter != null) {
            adapter.removeFeed(feedModel);
        }
    }

}
