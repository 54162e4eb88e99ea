/*
 * Shows a paged photo feed from getSosPhotos in a RecyclerView with pull-to-refresh. onRefresh
 * builds a new MyFeedAdapter, resets page and requests page 1, and the adapter calls onLoadMore
 * for each later page. loadPage sends each request through the shared Fontli service with the
 * session token. page is raised before each request and lowered by onPageFailed when one fails, so
 * the next load asks for the same page again. The swipe gesture is off while a request runs, and
 * the scroll listener keeps it off unless the list is at its very top.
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

public class SosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener, FeedItemListener {

  /**
   * Filled in by the view binder; the same views are also looked up directly in onCreateView.
   */
  @BindView(R.id.list) RecyclerView mListView;
  @BindView(R.id.empty) RelativeLayout empty;
  @BindView(R.id.swipe_container) SwipeRefreshLayout mSwipeLayout;
  @BindView(R.id.progressBar) ProgressBar progressBar;

  private MyFeedAdapter adapter;

  /**
   * Number of the last page requested; 0 means no page has loaded.
   */
  private int page;
  /**
   * When true, the next onRefresh shows the centre progress bar. It is set when the view is
   * created and again when loading falls back to page 0.
   */
  private boolean isInitialLoad;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_sos_recycler, container, false);
    ButterKnife.bind(this, v);
    mListView = (RecyclerView) v.findViewById(R.id.list);
    progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    // Tints the indeterminate spinner black; MULTIPLY keeps the drawable's alpha.
    progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
    mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
    mSwipeLayout.setOnRefreshListener(this);
    styleSwipeLayout(mSwipeLayout);
    setupSwipeOffset(mSwipeLayout);
    // Must be set before onRefresh so the first load shows the progress bar.
    isInitialLoad = true;
    onRefresh();
    mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
            .findFirstVisibleItemPosition();
        // The swipe is enabled only when item 0 is visible and its top edge is at 0. For example,
        // if item 0 is visible but scrolled up so its top is -20 px, the swipe is disabled.
        if (firstVisibleItem == 0) {
          mSwipeLayout.setEnabled(isTopReached());
        } else {
          mSwipeLayout.setEnabled(false);
        }
      }

      private boolean isTopReached() {
        // An empty list counts as being at the top, so the user can still pull to retry.
        return mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() == 0;
      }
    });
    return v;
  }

  /**
   * Load a page
   *
   * @param pageNumber The page to load
   */
  private void loadPage(final int pageNumber) {
    // Disabled for the length of the request so a swipe cannot start a second one; both callbacks
    // enable it again.
    mSwipeLayout.setEnabled(false);
    empty.setVisibility(View.GONE);

    FontliApplication.getInstance()
        .getFontliService()
        .getSosPhotos(UserSession.INSTANCE.getAuthToken(getActivity()), String.valueOf(pageNumber))
        .enqueue(new Callback<MyFeedsResponse>() {

          @Override public void onResponse(Call<MyFeedsResponse> call,
              Response<MyFeedsResponse> response) {
            MyFeedsResponse myFeedsResponse = response.body();
            // A null body or a non-"Success" status adds nothing and rolls page back, as onFailure
            // does.
            if (myFeedsResponse != null && myFeedsResponse.getStatus().equals("Success")) {
              List<FeedModel> list = new ArrayList<FeedModel>(myFeedsResponse.getFeedsModelList());
              // An empty page goes to the adapter's showLoadError and does not count as a failure,
              // so page is not rolled back.
              if (list.size() > 0) {
                adapter.addCards(list);
              } else {
                adapter.showLoadError();
              }
            } else {
              onPageFailed();
            }
            mSwipeLayout.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            mSwipeLayout.setRefreshing(false);
          }

          @Override public void onFailure(Call<MyFeedsResponse> call, Throwable t) {
            onPageFailed();
            mSwipeLayout.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            mSwipeLayout.setRefreshing(false);
          }
        });
  }

  /**
   * Refreshes a list
   */
  @Override @OnClick(R.id.btn_retry) public void onRefresh() {
    // Each refresh replaces the adapter and the layout manager, which drops every loaded card.
    adapter = new MyFeedAdapter(getActivity());
    adapter.setLoadMoreListener(this);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
    mListView.setLayoutManager(mLayoutManager);
    mListView.setItemAnimator(new DefaultItemAnimator());
    mListView.setAdapter(adapter);
    // Setting page to 0 and then pre-incrementing it makes the counter equal 1, the page being
    // requested.
    page = 0;
    loadPage(++page);

    // A swipe refresh relies on the swipe spinner. The centre progress bar appears only on the
    // first load or after a fall back to page 0.
    if (isInitialLoad) {
      progressBar.setVisibility(View.VISIBLE);
      isInitialLoad = false;
    }
  }

  /**
   * Loads the next page
   */
  @Override public void onLoadMore() {
    // Skipped while detached, because loadPage needs getActivity() for the session token.
    if (isAdded()) {
      loadPage(++page);
    }
  }

  /**
   * Page error
   */
  void onPageFailed() {
    // For example, if page 3 fails, page drops to 2 and the next onLoadMore asks for 3 again. If
    // page 1 fails, page drops to 0, the adapter gets an empty list, the empty view appears and
    // the next refresh shows the progress bar.
    --page;
    if (page == 0) {
      adapter.addCards(new ArrayList<FeedModel>());
      empty.setVisibility(View.VISIBLE);
      isInitialLoad = true;
    }
  }

  /**
   * Styles the SwipeRefreshLayout
   *
   * @param swipeRefreshLayout the SwipeRefreshLayout
   */
  void styleSwipeLayout(SwipeRefreshLayout swipeRefreshLayout) {
    // Returns without styling when no layout is given.
    if (swipeRefreshLayout == null) {
      return;
    }
    swipeRefreshLayout.setColorSchemeResources(R.color.app_theme_color);
  }

  /**
   * Sets the start and end offset for the SwipeRefreshLayout animations
   *
   * @param swipeRefreshLayout the SwipeRefreshLayout
   */
  void setupSwipeOffset(SwipeRefreshLayout swipeRefreshLayout) {
    if (swipeRefreshLayout == null) {
      return;
    }
    // The spinner starts at the toolbar height and ends at 1.5 times that height. For example, a
    // 112 px toolbar gives start 112 and end 168, each truncated to an int.
    final int startOffset =
        (int) getActivity().getResources().getDimension(R.dimen.toolbar_home_height);
    final int endOffset = (int) (getActivity().getResources().getDimension(R.dimen.toolbar_home_height)
        * 1.5);
    swipeRefreshLayout.setProgressViewOffset(false, startOffset, endOffset);
  }

  /**
   * Builds a FeedModel that carries only the username and created date and passes it to removeCard
   * as the card to drop. Before any adapter exists, nothing happens.
   */
  @Override public void onResult(String username, String created_date) {
    FeedModel target = new FeedModel();
    target.setUsername(username);
    target.setCreatedDt(created_date);
    if (adapter != null) adapter.removeCard(target);
  }
}
