/*
 * Shows a user's popular posts as a paged RecyclerView feed. newInstance stores the user id in the
 * arguments and onCreate reads it back. onCreateView binds the views and calls reload, which
 * builds a new adapter and requests page 1 from getProfilePopularInfoFromUserId. The adapter calls
 * onLoadMore for later pages. A failed request, a null body or a non-"Success" status lowers page
 * by one, so the next load asks for the same page again.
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserPopularFragment extends Fragment implements LoadMoreListener, FeedItemListener {

  @BindView(R.id.list) RecyclerView mListView;
  @BindView(R.id.empty) RelativeLayout empty;
  @BindView(R.id.progressBar) ProgressBar progressBar;

  private MyFeedAdapter adapter;

  private int page;

  private String userId;

  // Creates the fragment with the user id as argument
  public static UserPopularFragment newInstance(String userId) {
    UserPopularFragment fragment = new UserPopularFragment();
    Bundle args = new Bundle();
    args.putString("UserId", userId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read in onCreate, which runs before onCreateView calls reload, so the first request already
    // has the id.
    userId = getArguments().getString("UserId");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_recents, container, false);
    ButterKnife.bind(this, v);
    // Tints the indeterminate spinner black; MULTIPLY keeps the drawable's alpha.
    progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
    reload();
    return v;
  }

  /**
   * Restarts from page 1 with a new adapter and layout manager, which drops every loaded card, and
   * shows the progress bar until the first callback.
   */
  public void reload() {
    adapter = new MyFeedAdapter(getActivity());
    adapter.setLoadMoreListener(this);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
    mListView.setLayoutManager(mLayoutManager);
    mListView.setItemAnimator(new DefaultItemAnimator());
    mListView.setAdapter(adapter);
    page = 0;
    progressBar.setVisibility(View.VISIBLE);
    loadPage(++page);
  }

  private void loadPage(final int pageNumber) {
    FontliApplication.getInstance()
        .getFontliService()
        .getProfilePopularInfoFromUserId(
            UserSession.INSTANCE.getAuthToken(getActivity()), userId,
            String.valueOf(pageNumber))
        .enqueue(new Callback<UserProfilePopularResponse>() {

          @Override public void onResponse(Call<UserProfilePopularResponse> call,
              Response<UserProfilePopularResponse> response) {
            // Hidden on every response, whatever its content.
            progressBar.setVisibility(View.GONE);
            UserProfilePopularResponse userProfilePopularResponse = response.body();
            // list stays null for a null body or a non-"Success" status, and that case lowers page
            // as onFailure does. An empty list instead goes to showLoadError and keeps page.
            List<FeedModel> list = null;
            if (userProfilePopularResponse != null) {
              if (userProfilePopularResponse.getStatus().equals("Success")) {
                list = new ArrayList<FeedModel>(userProfilePopularResponse
                    .getFeedPopularList());
              }
            }
            if (list != null) {
              if (list.size() > 0) {
                adapter.addCards(list);
              } else {
                adapter.showLoadError();
              }
            } else {
              // For example, if page 2 comes back empty-bodied, page drops to 1 and the next
              // onLoadMore asks for 2 again. If page 1 fails, page drops to 0 and no empty view is
              // shown.
              --page;
            }
          }

          @Override public void onFailure(Call<UserProfilePopularResponse> call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            --page;
          }
        });
  }

  /**
   * Loads the next page
   */
  @Override public void onLoadMore() {
    // Skipped while detached, because loadPage reads the session token through getActivity().
    if (isAdded()) {
      loadPage(++page);
    }
  }

  /**
   * Builds a FeedModel that carries only the username and created date and passes it to removeCard
   * as the card to drop. Before an adapter exists, nothing happens.
   */
  @Override public void onResult(String username, String created_date) {
    FeedModel target = new FeedModel();
    target.setUsername(username);
    target.setCreatedDt(created_date);
    if (adapter != null) adapter.removeCard(target);
  }
}
