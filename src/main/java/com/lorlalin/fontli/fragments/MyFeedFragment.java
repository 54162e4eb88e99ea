/*
 * Shows the signed-in user's feed as a paged RecyclerView with pull-to-refresh. onRefresh replaces
 * the adapter, resets the page counter and loads page 1. The adapter calls onLoadMore to fetch
 * each further page, and loadFeeds appends the result or, through onLoadFailed, rolls the counter
 * back. The swipe gesture is disabled while a request runs and, through the scroll listener,
 * whenever the list is not at its very top. onResult removes a card from the adapter when a
 * FeedItemListener result arrives.
 */
package com.lorlalin.fontli.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.MyFeedAdapter;
import com.lorlalin.fontli.callbacks.FeedItemListener;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.models.data.FeedModel;
import com.lorlalin.fontli.rest.response.MyFeedsResponse;
import com.lorlalin.fontli.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener, FeedItemListener {

    @BindView(R.id.list)
    RecyclerView mListView;

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.empty)
    RelativeLayout empty;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private MyFeedAdapter feedAdapter;
    private boolean loading;
    /**
     * Last page requested. A refresh always restarts it at 1. onLoadMore increments it before
     * requesting, and onLoadFailed steps it back.
     */
    private int pageNumber;

    public static MyFeedFragment newInstance() {
        return new MyFeedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feeds_recycler, container, false);
        ButterKnife.bind(this, view);

        // Tints the spinner's indeterminate drawable by multiplying it with black.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

        mSwipeLayout.setOnRefreshListener(this);
        applyColorScheme(mSwipeLayout);
        setProgressOffset(mSwipeLayout);
        loading = true;
        // The first load starts from onCreateView itself, so each new view begins with a fresh
        // adapter and page 1.
        onRefresh();

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Pull-to-refresh is allowed only when item 0 is visible and its top edge sits at
                // the list's top; a list scrolled partly past item 0, or with any later first
                // item, disables it.
                if (manager.findFirstVisibleItemPosition() == 0) {
                    mSwipeLayout.setEnabled(isAtTop());
                } else {
                    mSwipeLayout.setEnabled(false);
                }
            }

            private boolean isAtTop() {
                // An empty list counts as being at the top.
                if (mListView.getChildCount() == 0) {
                    return true;
                }

                return mListView.getChildAt(0).getTop() == 0;
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListView != null && mListView.getLayoutManager() != null) {
            LinearLayoutManager manager = (LinearLayoutManager) mListView.getLayoutManager();
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            // Passes the first visible position and the count of visible items: with positions 2
            // to 5 on screen this is setVisibleRange(2, 4).
            feedAdapter.setVisibleRange(first, last - first + 1);
        }
    }

    @Override
    public void onLoadMore() {
        // Skipped when the fragment is not attached, so no request is made and the page counter is
        // left as it is.
        if (isAdded()) {
            pageNumber++;
            loadFeeds(pageNumber);
        }
    }

    @Override
    @OnClick(R.id.btn_retry)
    public void onRefresh() {

        // A new adapter each time drops all loaded cards, so after a refresh the list holds only
        // what page 1 returns.
        feedAdapter = new MyFeedAdapter(getActivity());
        feedAdapter.setLoadMoreListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setAdapter(feedAdapter);

        // Reset to 0 and then incremented, so the request below is always for page 1.
        pageNumber = 0;
        progressBar.setVisibility(View.VISIBLE);
        loading = false;
        pageNumber++;
        loadFeeds(pageNumber);


    }

    private void loadFeeds(int page) {
        // The page number is sent as a string along with the stored auth token.
        Call<MyFeedsResponse> myFeeds = FontliApplication.getInstance().getFontliService().getMyFeeds(UserSession.INSTANCE.getAuthToken(getActivity()), String.valueOf(page));
        empty.setVisibility(View.GONE);
        mSwipeLayout.setEnabled(false);
        myFeeds.enqueue(new Callback<MyFeedsResponse>() {
            @Override
            public void onResponse(Call<MyFeedsResponse> call, Response<MyFeedsResponse> response) {
                MyFeedsResponse myFeedResponse = response.body();
                // Only a non-null body whose status equals Success counts as a result; a missing
                // body or any other status takes the failure path with a null Throwable.
                if (myFeedResponse != null && myFeedResponse.getStatus().equals("Success")) {
                    List<FeedModel> feeds = new ArrayList<>(myFeedResponse.getFeedsModelList());
                    UserSession.INSTANCE.saveNotificationCount(myFeedResponse.getNotificationCount(), FontliApplication.getInstance());
                    // An empty page leaves the counter where it is and asks the adapter to show
                    // its load error instead of adding cards.
                    if (feeds.size() > 0) {
                        feedAdapter.addCards(feeds);
                    } else {
                        feedAdapter.showLoadError();
                    }
                    mSwipeLayout.setEnabled(true);
                    mSwipeLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<MyFeedsResponse> call, Throwable t) {
                // Runs before the swipe and progress views are reset, for network errors and
                // rejected responses alike.
                onLoadFailed();
                mSwipeLayout.setEnabled(true);
                mSwipeLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Undoes the increment made for the failed request, so a later onLoadMore asks for the same
     * page again. If this leaves 0, the first page failed: the adapter gets an empty list and the
     * empty view is shown.
     */
    void onLoadFailed() {
        pageNumber--;
        if (pageNumber == 0) {
            feedAdapter.addCards(new ArrayList<FeedModel>());
            empty.setVisibility(View.VISIBLE);
            loading = true;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    void applyColorScheme(SwipeRefreshLayout mSwipeLayout) {
        if (mSwipeLayout == null) return;
        mSwipeLayout.setColorSchemeResources(R.color.app_theme_color);
    }

    void setProgressOffset(SwipeRefreshLayout mSwipeLayout) {
        if (mSwipeLayout == null) return;
        // Pixel values from dimension resources, truncated to int: with a 100 px toolbar height
        // the spinner starts at 100 and comes to rest at 150.
        int start = (int) getActivity().getResources().getDimension(R.dimen.toolbar_home_height);

        int end = (int) (getActivity().getResources().getDimension(R.dimen.toolbar_home_height) * 1.5);
        mSwipeLayout.setProgressViewOffset(false, start, end);
    }

    @Override
    public void onResult(String userName, String createdDate) {
        // A FeedModel carrying only the username and creation date is passed to removeCard; which
        // card it removes depends on how the adapter compares it.
        FeedModel feedModel = new FeedModel();
        feedModel.setUsername(userName);
        feedModel.setCreatedDt(createdDate);
        if (feedAdapter != null) {
            feedAdapter.removeCard(feedModel);
        }
    }
}
