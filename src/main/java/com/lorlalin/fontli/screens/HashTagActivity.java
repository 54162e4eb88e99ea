/*
 * Lists photos for the hashtag passed in by start, fetching them page by page from the service and
 * adding each page to the grid's adapter. onCreate binds the views, sets up the toolbar and then
 * calls onRefresh. onRefresh builds a new adapter and fetches page 1, and the adapter calls
 * onLoadMore for pages 2, 3 and on. Both paths share the page counter, and each response is added
 * to whichever adapter is current when it arrives.
 */
package com.lorlalin.fontli.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.HashTagAdapter;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.models.data.HashTagDataModel;
import com.lorlalin.fontli.rest.response.TagResultsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows photos for one hashtag. onRefresh restarts paging from the first page, and the adapter
 * asks for each further page through onLoadMore.
 */
public class HashTagActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {

    HashTagAdapter adapter;

    @BindView(R.id.grid_hash_tagged)
    GridView gridView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    String searchString;
    private int page;

    /**
     * Stores the tag under the key searchString, which onCreate reads back; if the activity is
     * opened any other way, searchString is null.
     */
    public static void start(Context context, String tag) {
        Intent intent = new Intent(context, HashTagActivity.class);
        intent.putExtra("searchString", tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_tag);
        searchString = getIntent().getStringExtra("searchString");
        // This has to come after setContentView so the views exist, and before onRefresh, which
        // uses gridView.
        ButterKnife.bind(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // For the tag fonts, the title reads #fonts.
            getSupportActionBar().setTitle("#" + searchString);
        }
        onRefresh();
    }

    private void loadPhotos(int page) {
        // The page number is sent as a string, so page 2 goes as "2".
        Call<TagResultsResponse> call = FontliApplication.getInstance().getFontliService().getHashTagPhotos(UserSession.INSTANCE.getAuthToken(HashTagActivity.this), searchString, String.valueOf(page));
        call.enqueue(new Callback<TagResultsResponse>() {
            @Override
            public void onResponse(Call<TagResultsResponse> call, Response<TagResultsResponse> response) {
                TagResultsResponse tagResultsResponse = response.body();
                // A null body, such as one from an error status, adds nothing to the grid.
                if (tagResultsResponse != null) {
                    List<HashTagDataModel> photos = tagResultsResponse.getResponse();
                    // A page with photos is appended, while an empty page makes the adapter show
                    // its load error instead.
                    if(photos.size() > 0) {
                        adapter.addHashTags(photos);
                    } else {
                        adapter.showLoadError();
                    }
                }
                // Progress is hidden for every outcome, so the spinner shown by onRefresh stops
                // whether the page loads, comes back empty or fails.
                hideProgress();
            }

            @Override
            public void onFailure(Call<TagResultsResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A new adapter drops the rows of earlier pages, so a refresh starts from an empty grid.
        adapter = new HashTagAdapter(HashTagActivity.this);
        adapter.setLoadMoreListener(this);
        gridView.setAdapter(adapter);
        // Reset to 0 so the pre-increment below asks for page 1. Each onLoadMore then asks for 2, 3
        // and so on.
        page = 0;
        showProgress();
        loadPhotos(++page);
    }

    @Override
    public void onLoadMore() {
        // After onRefresh has fetched page 1, the first call here asks for page 2 and the next for
        // page 3.
        loadPhotos(++page);
    }
}
