/*
 * Lets the user put one feed item into a collection. onCreate reads the item id from the "feed_id"
 * extra set by launch. loadCollections then chains two calls: first photo details, to find the
 * item's current collection, then the user's collection titles. The titles are flagged against
 * that name, stripped of "popular" and shown in a two-column grid. The menu action sends the
 * chosen name to addToCollection, records it in the local feed database on success and closes.
 * Server failures show the returned error text, and network failures show a fixed message.
 */
package com.lorlalin.fontli.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.CollectionSelectionAdapter;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.database.FeedDatabaseUtils;
import com.lorlalin.fontli.models.data.CollectionModel;
import com.lorlalin.fontli.models.data.CollectionTitleModel;
import com.lorlalin.fontli.rest.response.CollectionTitleResponse;
import com.lorlalin.fontli.rest.response.FontliResponse;
import com.lorlalin.fontli.rest.response.PhotoDetailResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddToCollectionsActivity extends BaseActivity {

    private GridView collectionGrid;
    private CollectionSelectionAdapter adapter;
    int columnWidth;
    private String feedId;
    /**
     * Null until the titles request succeeds; the menu handler's loop checks for null, so a tap
     * before then falls through to the please-select toast.
     */
    private ArrayList<CollectionTitleModel> collectionTitles;
    /**
     * Name of the first collection the item already belongs to; it stays null when the item has
     * none, and equals then matches no title, so nothing starts selected.
     */
    String selectedCollectionName;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbarTitleTextView)
    TextView toolbarTitleTextView;

    /**
     * onCreate reads the id back under the same "feed_id" key.
     */
    public static void launch(Context context, String feedId) {
        Intent intent = new Intent(context, AddToCollectionsActivity.class);
        intent.putExtra("feed_id", feedId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_collection);

        // Must follow setContentView so the toolbar fields are filled before setSupportActionBar
        // and the listener use them.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        toolbarTitleTextView.setText("Select A Collection");
        feedId=getIntent().getStringExtra("feed_id");

        // The layout must give the grid the framework list id; otherwise findViewById returns null
        // and setNumColumns fails.
        collectionGrid=(GridView)findViewById(android.R.id.list);
        collectionGrid.setNumColumns(2);
        columnWidth=FontliApplication.getScreenWidth()/2;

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
        int id = item.getItemId();
        if (id == R.id.action_select_font) {
            String collectionName="";

            // If several titles are flagged, the last one wins; with none flagged, or none loaded,
            // the name stays empty and the toast asks for a choice.
            for(int i=0;collectionTitles!=null && i<collectionTitles.size();i++){
                if(collectionTitles.get(i).isSelected()){
                    collectionName=collectionTitles.get(i).getCollectionName();
                }
            }
            if(collectionName.equals("")){
                Toast.makeText(AddToCollectionsActivity.this, "Please select a collection.", Toast.LENGTH_SHORT).show();
                return false;
            }else{
                showProgress();
                // collectionName is reassigned in the loop, so the anonymous callback cannot
                // capture it; this final copy is the name written to the database.
                final String selectedName=collectionName;
                FontliApplication.getInstance().getFontliService().addToCollection(UserSession.INSTANCE.getAuthToken(this),feedId,collectionName).enqueue(new Callback<FontliResponse>() {
                    @Override
                    public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                        FontliResponse addResponse=response.body();
                        // An error status comes without a body.
                        if(addResponse==null){
                            // Reuses the failure path with a null throwable, which onFailure never
                            // reads.
                            onFailure(call, null);
                            return;
                        }
                        // Any status other than exactly "Failure" is treated as success.
                        if(addResponse.getStatus().equals("Failure")){
                            Toast.makeText(AddToCollectionsActivity.this, addResponse.getErrors(), Toast.LENGTH_LONG).show();
                            hideProgress();
                        }else{
                            // Records the new collection name for this feed id in the local feed
                            // database before the screen closes.
                            FeedDatabaseUtils.updateCollection(AddToCollectionsActivity.this,feedId,selectedName);
                            hideProgress();
                            finish();
                        }


                    }

                    @Override
                    public void onFailure(Call<FontliResponse> call, Throwable t) {
                        Toast.makeText(AddToCollectionsActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });

                // Returns at once; the outcome arrives later in the callback, which hides the
                // progress shown above.
                return true;
            }


        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs the two requests in sequence. The titles call is sent only after photo details succeed,
     * because marking the current collection needs selectedCollectionName first. Progress stays
     * shown across both calls.
     */
    private void loadCollections() {
        showProgress();
        FontliApplication.getInstance().getFontliService().getPhotoDetails(UserSession.INSTANCE.getAuthToken(this),feedId).enqueue(new Callback<PhotoDetailResponse>() {
            @Override
            public void onResponse(Call<PhotoDetailResponse> call, Response<PhotoDetailResponse> response) {
                PhotoDetailResponse photoDetailResponse=response.body();
                // An error status comes without a body.
                if (photoDetailResponse == null) {
                    onFailure(call, null);
                    return;
                }
                if (photoDetailResponse.getStatus().equals("Failure")) {
                    hideProgress();
                    Toast.makeText(AddToCollectionsActivity.this, photoDetailResponse.getErrors(), Toast.LENGTH_LONG).show();
                } else if (photoDetailResponse.getStatus().equals("Success")) {

                    // Only the first collection of the item counts as current; an empty or missing
                    // list leaves the name null.
                    List<CollectionModel> selectedList=photoDetailResponse.getFeedItem().getCollectionList();
                   if(selectedList!=null && selectedList.size()>0) {
                       selectedCollectionName = selectedList.get(0).getCollectionName();
                   }
                    FontliApplication.getInstance().getFontliService().getCollectionTitle(UserSession.INSTANCE.getAuthToken(AddToCollectionsActivity.this)).enqueue(new Callback<CollectionTitleResponse>() {
                        @Override
                        public void onResponse(Call<CollectionTitleResponse> call, Response<CollectionTitleResponse> response) {
                            CollectionTitleResponse responseTitle = response.body();
                            if (responseTitle == null) {
                                onFailure(call, null);
                                return;
                            }
                            // The cast works because Gson fills List fields with an ArrayList by
                            // default, and the field's own default is also an ArrayList.
                            collectionTitles = (ArrayList<CollectionTitleModel>) responseTitle.getCollectionTitleModelList();

                            // Walks backward so that removing "popular" at index i does not shift
                            // the entries not yet visited. Example: titles [a, popular, b] with
                            // current name "b" give b selected, popular cleared then removed, and
                            // a unselected, ending as [a, b] with only b flagged.
                            for (int i = collectionTitles.size() - 1; i >= 0; i--) {
                                if (collectionTitles.get(i).getCollectionName().equals(selectedCollectionName)) {
                                    collectionTitles.get(i).setSelected(true);
                                } else {
                                    collectionTitles.get(i).setSelected(false);
                                }
                                if(collectionTitles.get(i).getCollectionName().equals("popular")){
                                    collectionTitles.remove(i);
                                }
                            }
                            adapter = new CollectionSelectionAdapter(AddToCollectionsActivity.this, collectionTitles);
                            collectionGrid.setAdapter(adapter);
                            hideProgress();
                        }

                        @Override
                        public void onFailure(Call<CollectionTitleResponse> call, Throwable t) {
                            hideProgress();
                            Toast.makeText(AddToCollectionsActivity.this, "Unable to fetch collections.", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<PhotoDetailResponse> call, Throwable t) {
                // Without the item's details the screen has nothing to show, so this failure
                // closes it, unlike the titles failure, which leaves the screen open.
                hideProgress();
                Toast.makeText(AddToCollectionsActivity.this, "Unable to load user data", Toast.LENGTH_SHORT).show();
                finish();
            }


        });

    }

}
