/*
 * Shows one of three paged user lists in a ListView: a user's followers, the users they follow, or
 * the likers of a photo, chosen by the "FollowerLikerScreenTypeKey" argument. onCreateView reads
 * the arguments, loads the header photo with Picasso, adds a spacer header and sets up the toolbar
 * scroll effect, then requests page 1. The UserListAdapter calls onLoadMore for each later page.
 * loadPage picks one of three service calls by screen type, and each response or failure hides the
 * progress view. screenType must be set before loadPage runs, since every branch reads it.
 */
package com.lorlalin.fontli.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.UserListAdapter;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.rest.response.FollowersListResponse;
import com.lorlalin.fontli.util.ToolbarScrollHelper;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.views.CircleTransform;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserFollowersFragment extends Fragment implements AdapterView.OnItemClickListener, LoadMoreListener {
  @BindView(R.id.followersList) ListView mListView;
  @BindView(R.id.loading_progress) View mProgressView;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.picImageView) ImageView picImageView;
  @BindView(R.id.picProfileImage) ImageView picProfileImage;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // page restarts at 0 on each view creation, so the first loadPage call asks for page 1.
    page = 0;
    // The screen type decides which id argument is read here and which request loadPage sends.
    screenType = getArguments().getString("FollowerLikerScreenTypeKey");
    if (screenType.equals("FollowerType") || screenType.equals(
        "FollowingType")) {
      userId = getArguments().getString("UserId");
    } else if (screenType.equals("LikerType")) {
      feedId = getArguments().getString("feedId");
    }
    String photoUrl = getArguments().getString("PhotoURL");
    View v = inflater.inflate(R.layout.fragment_followers_list, container, false);
    ButterKnife.bind(this, v);

    // Follower and following screens show the photo twice: circle-cropped in picProfileImage and
    // full size in picImageView. Liker screens show only picImageView. Every load skips Picasso's
    // memory and disk caches, so the photo is fetched again each time.
    if (screenType.equals("FollowerType") || screenType.equals("FollowingType")) {

      picProfileImage.setVisibility(View.VISIBLE);
      Picasso.get()
          .load(photoUrl)
          .memoryPolicy(MemoryPolicy.NO_CACHE)
          .networkPolicy(NetworkPolicy.NO_CACHE)
          .transform(new CircleTransform())
          .into(picProfileImage);

      Picasso.get()
          .load(photoUrl)
          .memoryPolicy(MemoryPolicy.NO_CACHE)
          .networkPolicy(NetworkPolicy.NO_CACHE)
          .into(picImageView);
    } else if (screenType.equals("LikerType")) {
      picProfileImage.setVisibility(View.GONE);
      Picasso.get()
          .load(photoUrl)
          .memoryPolicy(MemoryPolicy.NO_CACHE)
          .networkPolicy(NetworkPolicy.NO_CACHE)
          .into(picImageView);
    }

    // header spacer view above the list
    View view = new View(getActivity());
    // The spacer is as tall as comment_header_h, which pushes the first row down by that height
    // below the header images.
    view.setLayoutParams(
        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources()
            .getDimension(R.dimen.comment_header_h)));
    mListView.addHeaderView(view);

    // Toolbar and ListView scroll animation
    ToolbarScrollHelper.setupTransparentToolbar(getActivity(), toolbar, mListView,
        this);

    // The adapter is built only while the fragment is attached, because it takes getActivity().
    if (isAdded()) {
      adapter = new UserListAdapter(getActivity());
      adapter.setLoadMoreListener(this);
    }
    mListView.setAdapter(adapter);
    mListView.setOnItemClickListener(this);

    loadPage(++page);
    return v;
  }

  /**
   * Unlike the other feeds, page is not lowered on failure or on an empty result, so the next
   * onLoadMore asks for the page after it.
   */
  private UserListAdapter adapter;
  private int page;

  String screenType;
  String userId; // For loading Follower or Following List
  String feedId; // For loading Liker List

  /**
   * Load a page
   *
   * @param pageNumber The page to load
   */
  private void loadPage(final int pageNumber) {
    // Only page 1 shows the progress view. Later pages load without it, although every callback
    // hides it.
    if(pageNumber==1) setLoading(true);
    // The session token goes first and the viewed user or feed id second. A screen type matching
    // none of these branches sends no request.
    if (screenType.equals("FollowerType")) {
      FontliApplication.getInstance()
          .getFontliService()
          .getFollowersForId(UserSession.INSTANCE.getAuthToken(getActivity()),
              userId, String.valueOf(pageNumber))
          .enqueue(new Callback<FollowersListResponse>() {

            @Override public void onResponse(Call<FollowersListResponse> call,
                Response<FollowersListResponse> response) {
              FollowersListResponse followersListResponse = response.body();

              // A null body adds nothing, and an empty list goes to showLoadError; either way the
              // progress view is hidden.
              if (followersListResponse != null) {
                ArrayList list = new ArrayList<>(followersListResponse.getFollowersListModelList());
                if (list.size() > 0) {
                  adapter.appendCards(list);
                } else {
                  adapter.showLoadError();
                }
              }
              setLoading(false);
            }

            @Override public void onFailure(Call<FollowersListResponse> call, Throwable t) {
              setLoading(false);
            }
          });
    } else if (screenType.equals("FollowingType")) {
      // Handled the same way as the follower branch, but through getFriendsForId.
      FontliApplication.getInstance()
          .getFontliService()
          .getFriendsForId(
              UserSession.INSTANCE.getAuthToken(getActivity()),
              userId, String.valueOf(pageNumber))
          .enqueue(new Callback<FollowersListResponse>() {

            @Override public void onResponse(Call<FollowersListResponse> call,
                Response<FollowersListResponse> response) {
              FollowersListResponse followersListResponse = response.body();
              if (followersListResponse != null) {
                ArrayList list = new ArrayList<>(followersListResponse.getFollowersListModelList());
                if (list.size() > 0) {
                  adapter.appendCards(list);
                } else {
                  adapter.showLoadError();
                }
              }
              setLoading(false);
            }

            @Override public void onFailure(Call<FollowersListResponse> call, Throwable t) {
              setLoading(false);
            }
          });
    } else if (screenType.equals("LikerType")) {
      // Handled the same way as the follower branch, but the photo's feedId replaces userId.
      FontliApplication.getInstance()
          .getFontliService()
          .getLikersForPhotoId(
              UserSession.INSTANCE.getAuthToken(getActivity()),
              feedId, String.valueOf(pageNumber))
          .enqueue(new Callback<FollowersListResponse>() {

            @Override public void onResponse(Call<FollowersListResponse> call,
                Response<FollowersListResponse> response) {
              FollowersListResponse followersListResponse = response.body();
              if (followersListResponse != null) {
                ArrayList list = new ArrayList<>(followersListResponse.getFollowersListModelList());
                if (list.size() > 0) {
                  adapter.appendCards(list);
                } else {
                  adapter.showLoadError();
                }
              }
              setLoading(false);
            }

            @Override public void onFailure(Call<FollowersListResponse> call, Throwable t) {
              setLoading(false);
            }
          });
    }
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

  void setLoading(boolean isLoading) {
    if (isLoading) {
      mProgressView.setVisibility(View.VISIBLE);
    } else {
      mProgressView.setVisibility(View.GONE);
    }
  }

  /**
   * Parallax effect: both header images move by two-thirds of the spacer's offset. For example, a
   * spacer top of -90 px shifts the images by -60 px. Nothing moves once the spacer has scrolled
   * off or no row is visible.
   */
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    if (visibleItemCount == 0) return;

    if (firstVisibleItem != 0) return;

    picImageView.setTranslationY(mListView.getChildAt(0).getTop() / 1.50f);
    picProfileImage.setTranslationY(mListView.getChildAt(0).getTop() / 1.50f);
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

  }
}
