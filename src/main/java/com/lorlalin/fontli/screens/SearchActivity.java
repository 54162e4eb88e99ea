/*
 * Runs one search screen with three modes chosen by a radio group: hashtags, people and
 * collections. The search box always starts with the current mode's prefix character. Tag and
 * people searches query the server for each new query of at least 3 characters and show results in
 * a list. Collection search fetches all collection titles once and then filters them locally into
 * a grid. The modes share lastQuery, the cached adapters and showingInitial. These decide whether
 * a search hits the network again, reuses a cached result, or shows the empty view.
 */
package com.lorlalin.fontli.screens;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.CollectionsListAdapter;
import com.lorlalin.fontli.adapters.HashTagListAdapter;
import com.lorlalin.fontli.adapters.UserListAdapter;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.models.data.CollectionTitleModel;
import com.lorlalin.fontli.models.data.TagSearchModel;
import com.lorlalin.fontli.rest.response.CollectionTitleResponse;
import com.lorlalin.fontli.rest.response.TagSearchResponse;
import com.lorlalin.fontli.rest.response.UserSearchResponse;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity {
    /**
     * Backing list handed to collectionsAdapter; the filter replaces its contents in place, so the
     * adapter sees each new result without being rebuilt.
     */
    ArrayList<CollectionTitleModel> displayedCollections = new ArrayList<>();
    int columnWidth;
    /**
     * Stays true until the first network search starts; while true, the fallback paths do not
     * attach the empty view, so no "no results" text appears before any search.
     */
    boolean showingInitial = false;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rdg_search)
    RadioGroup rdgSearch;
    @BindView(R.id.rdb_tag)
    RadioButton rdbTag;
    @BindView(R.id.rdb_people)
    RadioButton rdbPeople;
    @BindView(R.id.rdb_collection)
    RadioButton rdbCollection;
    @BindView(R.id.edt_search_text)
    EditText edtSearch;
    @BindView(R.id.lst_search_result)
    ListView lstSearchResult;
    @BindView(R.id.grd_search_result)
    GridViewWithHeaderAndFooter grdSearchResult;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.empty)
    TextView emptyView;
    HashTagListAdapter hashTagAdapter;
    CollectionsListAdapter collectionsAdapter;
    UserListAdapter userAdapter;
    Filter collectionFilter;
    /**
     * All collection titles from the server; they are fetched only while this is null or empty,
     * and every later collection search filters them locally.
     */
    ArrayList<CollectionTitleModel> collectionTitles;
    /**
     * The in-flight tag and user calls are kept so a new search of the same kind can cancel the
     * previous one.
     */
    Call<TagSearchResponse> tagSearchCall;
    Call<UserSearchResponse> userSearchCall;
    /**
     * The character the search box text must begin with: '#' for tags, '@' for people, and 32 (a
     * space) for collections.
     */
    private char searchPrefix = '#';
    /**
     * Shared by tag and people searches; when a result arrives for a new query, the other mode's
     * adapter is dropped so switching modes searches that text again.
     */
    private String lastQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ButterKnife.bind(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        showingInitial = true;

        // The grid uses 3 columns in landscape and 2 in portrait, each a full share of the screen
        // width; for example a 1080-pixel-wide portrait screen gives columnWidth 540. Any other
        // orientation leaves columnWidth at 0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            grdSearchResult.setNumColumns(3);
            columnWidth = FontliApplication.getScreenWidth() / 3;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            grdSearchResult.setNumColumns(2);
            columnWidth = FontliApplication.getScreenWidth() / 2;
        }
        collectionsAdapter = new CollectionsListAdapter(this, columnWidth, displayedCollections);
        grdSearchResult.setAdapter(collectionsAdapter);
        // The tag button is checked before the listener is attached, so this first selection does
        // not start a search.
        rdgSearch.check(R.id.rdb_tag);
        rdgSearch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The text still carries the old mode's prefix; substring(1) removes it. On an
                // empty box substring(1) throws, the catch keeps "", and the search method then
                // shows the 3-letter hint.
                String query = edtSearch.getText() != null ? edtSearch.getText().toString() : null;
                switch (checkedId) {
                    case R.id.rdb_collection:
                        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_segment, R.string.el_collections);
                        searchPrefix = 32;
                        if (query != null) {
                            try {
                                query = query.substring(1);
                            } catch (StringIndexOutOfBoundsException e) {
                                // Do nothing
                            }
                            searchCollections(query, 1);
                        }
                        break;
                    case R.id.rdb_people:
                        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_segment, R.string.el_people);
                        searchPrefix = '@';
                        if (query != null) {
                            try {
                                query = query.substring(1);
                            } catch (StringIndexOutOfBoundsException e) {
                                // Do nothing
                            }
                            searchUsers(query);
                        }
                        break;
                    case R.id.rdb_tag:
                        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_segment, R.string.el_hashtag);
                        searchPrefix = '#';
                        if (query != null) {
                            try {
                                query = query.substring(1);
                            } catch (StringIndexOutOfBoundsException e) {
                                // Do nothing
                            }
                            searchHashTags(query);
                        }
                        break;
                }
                // Rewrites the box with the new mode's prefix; for example "#fonts" becomes
                // "@fonts" when people is picked. The TextWatcher sees the prefix already present
                // and leaves the text alone.
                edtSearch.setText(searchPrefix + query);
                edtSearch.setSelection(edtSearch.getText().length());
            }
        });
        // Seeds the box with the prefix and puts the cursor after it, so typing starts after the
        // prefix.
        edtSearch.setText(String.valueOf(searchPrefix));
        edtSearch.setSelection(1);
        edtSearch.addTextChangedListener(new TextWatcher() {
            // Turned off only for a deletion from position 0 that removes more than one character
            // and inserts none, such as select-all then delete, so the box can be cleared
            // completely.
            boolean checkPrefix = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting just the leading "#" from "#abc" has before == 1, so checkPrefix stays
                // true and afterTextChanged puts the prefix back.
                if (start == 0 && before > 1 && count == 0) {
                    checkPrefix = false;
                } else {
                    checkPrefix = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String prefix = String.valueOf(searchPrefix);
                String sourceString = s.toString();
                // Removes every occurrence of the prefix and prepends one, so "abc#d" becomes
                // "#abcd". The prefix is used as a regular expression here. The clear and append
                // fire this watcher again; the second pass sees the prefix and stops.
                if (checkPrefix && !sourceString.startsWith(prefix)) {
                    String finalString = prefix + sourceString.replaceAll(prefix, "");
                    s.clear();
                    s.append(finalString);
                }
            }
        });
    }

    /**
     * Key-down events return false, so a hardware Enter press searches once, on key-up. IME
     * actions arrive with a null event and search at once. The prefix is stripped the same way as
     * on a mode switch.
     */
    @OnEditorAction(R.id.edt_search_text)
    boolean onEditorAction(KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        String query = null;
        switch (rdgSearch.getCheckedRadioButtonId()) {
            case R.id.rdb_collection:
                query = edtSearch.getText() != null ? edtSearch.getText().toString() : null;
                if (query != null) {
                    try {
                        query = query.substring(1);
                    } catch (StringIndexOutOfBoundsException e) {
                        // Do nothing
                    }
                    searchCollections(query, 1);
                }
                break;
            case R.id.rdb_people:
                query = edtSearch.getText() != null ? edtSearch.getText().toString() : null;
                if (query != null) {
                    try {
                        query = query.substring(1);
                    } catch (StringIndexOutOfBoundsException e) {
                        // Do nothing
                    }
                    searchUsers(query);
                }
                break;
            case R.id.rdb_tag:
                query = edtSearch.getText() != null ? edtSearch.getText().toString() : null;
                if (query != null) {
                    try {
                        query = query.substring(1);
                    } catch (StringIndexOutOfBoundsException e) {
                        // Do nothing
                    }
                    searchHashTags(query);
                }
                break;
        }
        return true;
    }

    /**
     * The server is queried only for more than 2 characters and when the query differs from
     * lastQuery or no tag adapter is cached. Otherwise the cached adapter is shown again.
     */
    private void searchHashTags(final String query) {
        setListVisible(true);
        if (query != null && query.length() > 2 && (!query.equals(lastQuery) || hashTagAdapter == null)) {
            // When no tag adapter is cached yet, this clears the list while the request runs.
            lstSearchResult.setAdapter(hashTagAdapter);
            if (AppUtils.isNetworkAvailable(this)) {
                showingInitial = false;
                lstSearchResult.setEmptyView(null);
                showProgress();
                // A previous tag request still in flight is cancelled and replaced, so only the
                // latest query's call is kept.
                if (tagSearchCall != null) {
                    tagSearchCall.cancel();
                    tagSearchCall = null;
                }
                tagSearchCall = FontliApplication.getInstance().getFontliService().searchHashTag(UserSession.INSTANCE.getAuthToken(this), query, "1");
                tagSearchCall.enqueue(new Callback<TagSearchResponse>() {
                    @Override
                    public void onResponse(Call<TagSearchResponse> call, Response<TagSearchResponse> response) {
                        hideProgress();
                        final TagSearchResponse tagSearchResponse = response.body();
                        if (tagSearchResponse == null) {
                            // A null body is routed to onFailure with a null throwable, so it
                            // shows the same error toast as a network failure.
                            onFailure(call, null);
                            return;
                        }
                        List<TagSearchModel> hashTags = tagSearchResponse.getResponse();
                        // Each response builds a fresh adapter, so results never mix with an
                        // earlier query's.
                        hashTagAdapter = new HashTagListAdapter(SearchActivity.this);
                        hashTagAdapter.addTags(hashTags);
                        // A new query drops the cached people results; then switching to people
                        // with the same text runs a new search instead of showing results for an
                        // older query.
                        if (!query.equals(lastQuery)) {
                            lastQuery = query;
                            userAdapter = null;
                        }
                        lstSearchResult.setAdapter(hashTagAdapter);
                        lstSearchResult.setEmptyView(emptyView);
                        hashTagAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<TagSearchResponse> call, Throwable t) {
                        hideProgress();
                        Toast.makeText(SearchActivity.this, "Could not load data from server. Please try again!!", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(this, "Not connected!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached for short queries or for a repeat of lastQuery with a cached adapter; only
            // the short case shows the hint.
            if (query == null || query.length() < 3) {
                Toast.makeText(this, "Please enter at least 3 letters to search.", Toast.LENGTH_SHORT).show();
            }
            if (hashTagAdapter != null) {
                lstSearchResult.setAdapter(hashTagAdapter);
                hashTagAdapter.notifyDataSetChanged();
            }
            // The empty view is attached only after a real search has run.
            if (!showingInitial) {
                lstSearchResult.setEmptyView(emptyView);
            }
        }
    }

    private void searchUsers(final String query) {
        setListVisible(true);
        // Same rule as tag search: a new query of more than 2 characters, or no people adapter
        // cached yet.
        if (query != null && query.length() > 2 && (!query.equals(lastQuery) || userAdapter == null)) {
            if (AppUtils.isNetworkAvailable(this)) {
                showingInitial = false;
                lstSearchResult.setEmptyView(null);
                showProgress();
                if (userSearchCall != null) {
                    userSearchCall.cancel();
                    userSearchCall = null;
                }
                userSearchCall = FontliApplication.getInstance().getFontliService().findUsers(UserSession.INSTANCE.getAuthToken(this), query, "1");
                userSearchCall.enqueue(new Callback<UserSearchResponse>() {
                    @Override
                    public void onResponse(Call<UserSearchResponse> call, Response<UserSearchResponse> response) {
                        hideProgress();
                        final UserSearchResponse userResponse = response.body();
                        if (userResponse == null) {
                            onFailure(call, null);
                            return;
                        }
                        // The response list is copied into a new ArrayList before it is handed to
                        // the fresh adapter.
                        ArrayList users = new ArrayList<>(userResponse.getResponse());
                        userAdapter = new UserListAdapter(SearchActivity.this);
                        userAdapter.appendCards(users);
                        // Mirrors the tag path: a new query drops the cached tag results so that
                        // mode searches again.
                        if (!query.equals(lastQuery)) {
                            lastQuery = query;
                            hashTagAdapter = null;
                        }
                        lstSearchResult.setAdapter(userAdapter);
                        lstSearchResult.setEmptyView(emptyView);
                        userAdapter.notifyDataSetChanged();
                        userAdapter.showLoadError();
                    }

                    @Override
                    public void onFailure(Call<UserSearchResponse> call, Throwable t) {
                        hideProgress();
                        Toast.makeText(SearchActivity.this, "Could not load data from server. Please try again!!", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(this, "Not connected!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (query == null || query.length() < 3) {
                Toast.makeText(this, "Please enter at least 3 letters to search.", Toast.LENGTH_SHORT).show();
            }
            if (userAdapter != null) {
                lstSearchResult.setAdapter(userAdapter);
                userAdapter.notifyDataSetChanged();
            }
            if (!showingInitial) {
                lstSearchResult.setEmptyView(emptyView);
            }
        }
    }

    /**
     * Collections are not searched on the server. The first valid query fetches every title, and
     * later queries, and the fetched result itself, go through filterCollections.
     */
    private void searchCollections(final String query, int pageNo) {
        setListVisible(false);
        if (query != null && query.length() > 2) {
            if (collectionTitles == null || collectionTitles.size() == 0) {
                if (AppUtils.isNetworkAvailable(this)) {
                    showingInitial = false;
                    grdSearchResult.setEmptyView(null);
                    showProgress();
                    FontliApplication.getInstance().getFontliService().getCollectionTitle(UserSession.INSTANCE.getAuthToken(this)).enqueue(new Callback<CollectionTitleResponse>() {
                        @Override
                        public void onResponse(Call<CollectionTitleResponse> call, Response<CollectionTitleResponse> response) {
                            final CollectionTitleResponse collectionResponse = response.body();
                            if (collectionResponse == null) {
                                onFailure(call, null);
                                return;
                            }
                            collectionTitles = (ArrayList<CollectionTitleModel>) collectionResponse.getCollectionTitleModelList();
                            // The titles are stored before filtering, because the filter reads
                            // collectionTitles.
                            hideProgress();
                            filterCollections(query);
                        }

                        @Override
                        public void onFailure(Call<CollectionTitleResponse> call, Throwable t) {
                            // On failure only the progress indicator is hidden, and
                            // collectionTitles stays empty, so the next valid query tries the
                            // fetch again.
                            hideProgress();
                        }
                    });
                } else {
                    Toast.makeText(this, "Not connected!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                filterCollections(query);
            }
        } else {
            if (query == null || query.length() < 3) {
                Toast.makeText(this, "Please enter at least 3 letters to search.", Toast.LENGTH_SHORT).show();
            }
            // For a short query filterCollections does nothing, so the grid keeps its previous
            // results.
            filterCollections(query);
        }
    }

    /**
     * Tag and people results use the list and collections use the grid; only one of them is
     * visible at a time.
     */
    private void setListVisible(boolean isListVisible) {
        if (isListVisible) {
            grdSearchResult.setVisibility(View.GONE);
            lstSearchResult.setVisibility(View.VISIBLE);
        } else {
            grdSearchResult.setVisibility(View.VISIBLE);
            lstSearchResult.setVisibility(View.GONE);
        }
    }

    /**
     * The Filter is created once and reused, and it reads collectionTitles at filter time. Android
     * runs performFiltering off the main thread and publishResults on it, so displayedCollections
     * is changed only on the UI thread.
     */
    private void filterCollections(String query) {
        if (query != null && query.length() > 2) {
            if (collectionFilter == null) {
                collectionFilter = new Filter() {
                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        // removeAll with the list itself empties it, and the new matches are then
                        // added into the same list instance the adapter holds.
                        displayedCollections.removeAll(displayedCollections);
                        displayedCollections.addAll((ArrayList<CollectionTitleModel>) results.values);
                        grdSearchResult.setEmptyView(emptyView);
                        collectionsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        FilterResults results = new FilterResults();
                        List<CollectionTitleModel> list = new ArrayList<>();
                        // Matching is a case-insensitive substring test on the name or the
                        // description; for example "ser" matches a collection named "Serif Picks".
                        // If the titles have not loaded yet, the result is an empty list.
                        if (!TextUtils.isEmpty(constraint) && collectionTitles != null && collectionTitles.size() > 0) {
                            for (CollectionTitleModel collectionTitle : collectionTitles) {
                                if (collectionTitle.getCollectionName().toLowerCase().contains(constraint.toString().toLowerCase()) || collectionTitle.getCollectionDescription().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                    list.add(collectionTitle);
                                }
                            }
                        }
                        results.values = list;
                        return results;
                    }
                };
            }
            collectionFilter.filter(query);
        }
    }

    /**
     * Returning false means the activity shows no options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

}
