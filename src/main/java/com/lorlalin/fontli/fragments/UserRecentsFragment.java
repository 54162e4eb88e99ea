/*
 * Shows the recent posts of the user given by the UserId argument in a paged list. onCreateView
 * binds the views, and setupList builds a fresh adapter and requests page 1. The adapter's
 * load-more callback requests the next page. page holds the last page requested and is rolled back
 * when a request fails or returns no usable list, so the next load-more repeats that number.
 */
package com.lorlalin.fontli.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.MyFeedAdapter;
import com.lorlalin.fontli.callbacks.FeedItemListener;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.models.data.FeedModel;
import com.lorlalin.fontli.rest.response.UserProfilePopularResponse;
import com.lorlalin.fontli.util.UserSession;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserRecentsFragment extends Fragment implements LoadMoreListener, FeedItemListener {
    private MyFeedAdapter adapter;
    @BindView(R.id.list)
    RecyclerView mListView;

    private String userId;
    /**
     * Last page requested; pre-incremented before each request and decremented when a request
     * yields no list.
     */
    private int page;


    @BindView(R.id.empty)
    RelativeLayout empty;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    public static UserRecentsFragment newInstance(String userId) {

        UserRecentsFragment userRecentsFragment = new UserRecentsFragment();
        Bundle bundle = new Bundle();
        // The id is stored under the same key onCreate reads back.
        bundle.putString("UserId",userId);
        userRecentsFragment.setArguments(bundle);
        return userRecentsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString("UserId");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recents, container, false);
        ButterKnife.bind(this, view);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        setupList();
        return view;
    }

    public void setupList() {
        adapter = new MyFeedAdapter(getActivity());
        adapter.setLoadMoreListener(this);
        LinearLayoutManager mListViewLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mListViewLayoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setAdapter(adapter);
        page = 0;
        progressBar.setVisibility(View.VISIBLE);
        // Resetting to 0 and pre-incrementing makes the first request page 1.
        loadPage(++page);
    }


    private void loadPage(int pageNo) {
        FontliApplication.getInstance().getFontliService().getProfileRecentInfoFromUserId(UserSession.INSTANCE.getAuthToken(getActivity()),userId, String.valueOf(pageNo)).enqueue(new Callback<UserProfilePopularResponse>() {
            @Override
            public void onResponse(Call<UserProfilePopularResponse> call, Response<UserProfilePopularResponse> response) {
                progressBar.setVisibility(View.GONE);
                ArrayList feeds = null;
                UserProfilePopularResponse recentResponse = response.body();
                // Feeds are taken only when a body exists and its status equals "Success" exactly;
                // anything else leaves feeds null.
                if (recentResponse != null && recentResponse.getStatus().equals("Success")) {
                    feeds = new ArrayList(recentResponse.getFeedPopularList());
                }
                if (feeds != null) {
                    if (feeds.size() > 0) {
                        // Cards are added only when the copied list has at least one entry.
                        adapter.addCards(feeds);
                    } else {
                        // A successful empty page shows the adapter's load error, and page keeps
                        // its advanced value.
                        adapter.showLoadError();
                    }
                } else {
                    // For example, if page 3 returns no body, page drops back to 2, so the next
                    // load-more asks for 3 again.
                    page--;

                }
            }

            @Override
            public void onFailure(Call<UserProfilePopularResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Rolls the page back so the next onLoadMore asks for this page number again.
                page--;

            }
        });
    }

    @Override
    public void onLoadMore() {
        if (isAdded()) {
            // Requests are skipped once the fragment is no longer attached.
            loadPage(++page);
        }
    }

    @Override
    public void onResult(String userName, String date) {
        // Builds a model carrying only the username and created date, which the adapter's
        // removeCard uses to find the card to drop.
        FeedModel feedModel = new FeedModel();
        feedModel.setUsername(userName);
        feedModel.setCreatedDt(date);
        if (adapter != null) {
            adapter.removeCard(feedModel);
        }
    }
}
