/*
 * Loads the signed-in user's collection titles from the Fontli service and shows them in a
 * two-column grid. onCreateView binds the views, tints the progress spinner black and starts the
 * first load. The retry button in the empty view runs the same load again. Each load hides the
 * empty view and shows the spinner. On a Success response it stores the notification count in the
 * user session and sets a new adapter; any other outcome shows the empty view.
 */
package com.lorlalin.fontli.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.lorlalin.fontli.adapters.CollectionsAdapter;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.models.data.CollectionTitleModel;
import com.lorlalin.fontli.rest.response.CollectionTitleResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionsListFragment extends Fragment {



    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(android.R.id.list)
    RecyclerView mDiscoverGridView;

    @BindView(R.id.empty)
    RelativeLayout empty;

    /**
     * Takes no arguments, because the request depends only on the session's auth token.
     */
    public static CollectionsListFragment newInstance() {
        return new CollectionsListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_collection_recycler, container, false);
        ButterKnife.bind(this,rootView);
        // Applies a MULTIPLY colour filter with black to the spinner's indeterminate drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        // The first load has to come after binding, because it uses empty and progressBar, which
        // stay null until ButterKnife.bind runs.
        loadCollectionsToGrid();
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btn_retry)
    void loadCollectionsToGrid() {
        // Also used as the retry handler. Each call builds a new request and sets the views to the
        // loading state before enqueuing it.
        Call<CollectionTitleResponse> call = FontliApplication.getInstance().getFontliService().getCollectionTitle(UserSession.INSTANCE.getAuthToken(getActivity()));

        empty.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<CollectionTitleResponse>() {

            @Override
            public void onResponse(Call<CollectionTitleResponse> call, Response<CollectionTitleResponse> response) {

                final CollectionTitleResponse responseObj = response.body();

                // The null check comes first, so getStatus is never called on a missing body. The
                // status must equal "Success" exactly, including its case.
                if(responseObj!=null&&responseObj.getStatus().equals("Success")) {

                    List<CollectionTitleModel> resultList = responseObj.getCollectionTitleModelList();
                    UserSession.INSTANCE.saveNotificationCount(responseObj.getNotificationCount(), FontliApplication.getInstance());

                    // A new adapter and layout manager are set on every successful load, replacing
                    // whatever an earlier load had shown.
                    final CollectionsAdapter mDiscoverAdapter = new CollectionsAdapter(getActivity(), resultList);
                    // Two spans, vertical and not reversed, so items fill each row left to right,
                    // two per row.
                    final GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);

                    mDiscoverGridView.setLayoutManager(gridManager);
                    mDiscoverGridView.setItemAnimator(new DefaultItemAnimator());
                    mDiscoverGridView.setAdapter(mDiscoverAdapter);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Falls back to the failure path with a null Throwable, so a rejected or empty
                    // answer shows the retry view.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<CollectionTitleResponse> call, Throwable t) {
                // On a failure, or an answer without a "Success" body, the empty view with its
                // retry button is shown.
                empty.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
