/*
 * Shows the user's collection titles in a two-column grid with the collection passed in by the
 * caller already marked, and returns the marked name when the select action is pressed. onCreate
 * binds views, reads the current name and starts loadCollections. The network callback fills
 * collectionTitles and the adapter. The menu handler reads the selection flags from that shared
 * list, so it only has something to return once the callback has run.
 */
package com.lorlalin.fontli.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.CollectionSelectionAdapter;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.models.data.CollectionTitleModel;
import com.lorlalin.fontli.rest.response.CollectionTitleResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectCollectionActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbarTitleTextView) TextView toolbarTitleTextView;
    int columnWidth;
    private GridView collectionGrid;
    private CollectionSelectionAdapter collectionAdapter;
    String selectedCollectionName;
    private ArrayList<CollectionTitleModel> collectionTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_collection);
        ButterKnife.bind(this);
        // The caller must put extras on the intent; this name decides which title starts out
        // selected.
        selectedCollectionName = getIntent().getExtras().getString("SelectedCollectionName");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbarTitleTextView.setText("Select A Collection");
        collectionGrid = (GridView) findViewById(android.R.id.list);
        collectionGrid.setNumColumns(2);
        // Half the screen width, because the grid has two columns: a 1080 px screen gives 540.
        columnWidth = FontliApplication.getScreenWidth() / 2;
        loadCollections();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_font, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        if (id == R.id.action_select_font) {

            // Until the titles load there is nothing to choose.
            if (collectionTitles == null) {
                return true;
            }
            // Stays empty when no title is selected, so the caller then receives an empty name.
            String collectionName = "";
            // The whole list is scanned and each selected title overwrites the last, so if several
            // are flagged the last one in list order wins.
            for (int n = 0; n < collectionTitles.size(); n++) {
                if (collectionTitles.get(n).isSelected()) {
                    collectionName = collectionTitles.get(n).getCollectionName();

                }
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("SelectedCollectionName", collectionName);
            intent.putExtras(bundle);

            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows progress, requests the titles with the session's auth token and hides progress in both
     * callback paths.
     */
    private void loadCollections() {
        showProgress();
        FontliApplication.getInstance().getFontliService().getCollectionTitle(UserSession.INSTANCE.getAuthToken(this)).enqueue(new Callback<CollectionTitleResponse>() {
            @Override
            public void onResponse(Call<CollectionTitleResponse> call, Response<CollectionTitleResponse> response) {
                CollectionTitleResponse collectionResponse = response.body();
                // An error status comes without a body.
                if (collectionResponse == null) {
                    // Routing a missing body through onFailure, with no throwable, reuses its
                    // progress hiding; the grid keeps no adapter.
                    onFailure(call, null);
                    return;
                }
                // The cast assumes the model's list is an ArrayList; otherwise it throws
                // ClassCastException.
                collectionTitles = (ArrayList<CollectionTitleModel>) collectionResponse.getCollectionTitleModelList();
                // Walks backwards so that removing index i does not shift entries not yet visited.
                // For example, with [a, popular, b], i=2 keeps b, i=1 removes popular leaving [a,
                // b], then i=0 keeps a.
                for (int i= collectionTitles.size()-1; i>=0;i--) {

                    // The match ignores case, so "Serif" from the caller marks a "serif" title.
                    if(collectionTitles.get(i).getCollectionName().equalsIgnoreCase(selectedCollectionName)) {

                        collectionTitles.get(i).setSelected(true);
                    } else {
                        collectionTitles.get(i).setSelected(false);
                    }

                    // This match is case-sensitive and runs after the flag is set, so a selected
                    // "popular" entry is still dropped.
                    if(collectionTitles.get(i).getCollectionName().equals("popular")) {
                        collectionTitles.remove(i);
                    }
                }

                // The adapter is built only after filtering, so removed entries never appear in
                // the grid.
                collectionAdapter = new CollectionSelectionAdapter(SelectCollectionActivity.this, collectionTitles);
                collectionGrid.setAdapter(collectionAdapter);

                hideProgress();
            }

            @Override
            public void onFailure(Call<CollectionTitleResponse> call, Throwable t) {
                hideProgress();
            }
        });
    }
}
