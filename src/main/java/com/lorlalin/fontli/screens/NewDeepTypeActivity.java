/*
 * Lets the user make a DeepType from typed text or a drawing, styled with one choice from a
 * fetched list, and send it to the server. onCreate adds three fragments: two content fragments
 * switched by a two-tab bar, and a style list that calls requestStyles to load its names.
 * Publishing from the text tab comes through the options menu here, and the drawing path arrives
 * through onDrawingReady. Both end in onContentReady, which checks that a style is chosen and the
 * network is up, posts a multipart request, and on success saves the user's points and finishes
 * with RESULT_OK. The fragment fields must be set in onCreate before the tab listener, the menu or
 * any callback uses them.
 */
package com.lorlalin.fontli.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.exceptions.FontliException;
import com.lorlalin.fontli.fragments.DeepTypeStyleListFragment;
import com.lorlalin.fontli.fragments.NewDrawingDeepTypeFragment;
import com.lorlalin.fontli.fragments.NewTextDeepTypeFragment;
import com.lorlalin.fontli.models.deeptype.ImageJob;
import com.lorlalin.fontli.models.deeptype.StringCache;
import com.lorlalin.fontli.rest.response.DeepTypeStylesResponse;
import com.lorlalin.fontli.rest.response.DeepTypeSubmissionResponse;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.util.UserSession;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Makes a new DeepType: the user types a text or draws on the two tabs, picks a style from the list
 * below and publishes. The new job goes back to DeepTypeListActivity as the "deeptype" extra.
 */
public class NewDeepTypeActivity extends BaseActivity implements NewTextDeepTypeFragment.TextFragmentListener,
        NewDrawingDeepTypeFragment.DrawingReadyListener, DeepTypeStyleListFragment.StyleFetchListener {

    /**
     * These are set in onCreate, either newly made or looked up again by tag after recreation. The
     * tab listener, the menu handling and the network callbacks all read them.
     */
    private NewTextDeepTypeFragment textFragment;
    private NewDrawingDeepTypeFragment drawingFragment;
    private DeepTypeStyleListFragment styleFragment;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_deep_type);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragments are built only on a first launch. After recreation the fragment manager
        // has already restored them, so adding them again would duplicate them; the fields are
        // filled from the same tags instead.
        if (savedInstanceState == null) {
            textFragment = new NewTextDeepTypeFragment();
            drawingFragment = new NewDrawingDeepTypeFragment();
            styleFragment = new DeepTypeStyleListFragment();
            // Both content fragments stay added, so switching tabs keeps the text and the drawing.
            fragmentManager.beginTransaction()
                    .add(R.id.content_frame, textFragment, "text")
                    .add(R.id.content_frame, drawingFragment, "drawing")
                    .hide(drawingFragment)
                    .add(R.id.style_frame, styleFragment, "styles")
                    .commit();
        } else {
            textFragment = (NewTextDeepTypeFragment) fragmentManager.findFragmentByTag("text");
            drawingFragment = (NewDrawingDeepTypeFragment) fragmentManager.findFragmentByTag("drawing");
            styleFragment = (DeepTypeStyleListFragment) fragmentManager.findFragmentByTag("styles");
        }

        tabLayout = (TabLayout) findViewById(R.id.deeptype_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.deeptype_tab_text));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.deeptype_tab_drawing));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the text tab because it was added first. Any other position is the
                // drawing tab.
                if (tab.getPosition() == 0) {
                    getSupportFragmentManager().beginTransaction().show(textFragment).hide(drawingFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(drawingFragment).hide(textFragment).commit();
                }
                // Rebuilds the options menu so that onCreateOptionsMenu adds the publish item only
                // when the text tab is selected.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The text tab's publish item comes from here; on the drawing tab NewDrawingDeepTypeFragment
     * adds its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (tabLayout.getSelectedTabPosition() == 0) {
            getMenuInflater().inflate(R.menu.menu_publish, menu);
        }
        // Returns true so the menu is displayed on both tabs.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Any other item, including a publish on the drawing tab, falls through to super and is
        // not handled here.
        if (item.getItemId() == R.id.action_publish && tabLayout.getSelectedTabPosition() == 0) {
            try {
                // getStylizedImage is evaluated before getText. If it throws FontliException,
                // nothing is sent and its message is shown in a Snackbar.
                onContentReady(textFragment.getStylizedImage(), textFragment.getText());
            } catch (FontliException e) {
                showMessage(e.getMessage());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawingReady(ByteArrayOutputStream out) {
        // An empty content text tells the server the content is an image.
        onContentReady(out, "");
    }

    /**
     * Fills StringCache with the style names and image URLs, and lists the names.
     */
    @Override
    public void requestStyles() {
        // With no network, no request is queued and the list shows its no-network state.
        if (!AppUtils.isNetworkAvailable(this)) {
            styleFragment.showNoNetwork();
            return;
        }
        FontliApplication.getInstance().getDeepTypeService().getStyles().enqueue(new Callback<DeepTypeStylesResponse>() {
            @Override
            public void onResponse(Call<DeepTypeStylesResponse> call, Response<DeepTypeStylesResponse> response) {
                // A successful response whose map is empty is treated like a failed one and shows
                // no styles.
                if (response.isSuccessful() && !response.body().getStyles().isEmpty()) {
                    Map<String, String> styles = response.body().getStyles();
                    StringCache.getInstance().setMap(styles);
                    // Only the keys reach the list, and their order is the iteration order of the
                    // Map the response holds. The whole map stays in StringCache for lookups by
                    // name.
                    styleFragment.showStyles(new ArrayList<>(styles.keySet()));
                } else {
                    styleFragment.showNoStyles();
                }
            }

            @Override
            public void onFailure(Call<DeepTypeStylesResponse> call, Throwable t) {
                // Any transport failure, not only lost connectivity, shows the no-network state.
                styleFragment.showNoNetwork();
            }
        });
    }

    /**
     * Sends the content with the selected style. On success the user's points are stored and the
     * new job is returned to the caller.
     */
    private void onContentReady(ByteArrayOutputStream content, final String contentText) {
        // Both checks run before showProgress, so an early return never leaves the progress
        // showing.
        final String style = styleFragment.getSelectedStyle();
        if (TextUtils.isEmpty(style)) {
            showMessage(getString(R.string.error_select_style));
            return;
        }
        if (!AppUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.error_no_network));
            return;
        }

        MediaType textType = MediaType.parse("text/plain");
        showProgress();
        // The parts are the user id, a fixed priority, the style name and the content text, all as
        // plain text, then the image bytes copied out of the stream.
        FontliApplication.getInstance().getDeepTypeService().newDeepTypeRequest(
                RequestBody.create(textType, UserSession.INSTANCE.getUserId(this)),
                // Every request from the app has the same priority.
                RequestBody.create(textType, "1"),
                RequestBody.create(textType, style),
                RequestBody.create(textType, contentText),
                RequestBody.create(MediaType.parse("image/jpg"), content.toByteArray()))
                .enqueue(new Callback<DeepTypeSubmissionResponse>() {
                    @Override
                    public void onResponse(Call<DeepTypeSubmissionResponse> call, Response<DeepTypeSubmissionResponse> response) {
                        // Both callbacks hide the progress first, so every outcome removes the
                        // progress that was shown before the call.
                        hideProgress();
                        // Retrofit gives a null body for a non-2xx response, so an HTTP error
                        // falls through to the generic message.
                        DeepTypeSubmissionResponse submission = response.body();
                        if (submission != null && submission.isSuccessful()) {
                            UserSession.INSTANCE.saveUserPoints(submission.getUserPoints(), NewDeepTypeActivity.this);
                            Intent data = new Intent();
                            // The returned ImageJob pairs the server's image path with the style
                            // and text that were sent. Both are final so that this callback can
                            // read them.
                            data.putExtra("deeptype", new ImageJob(submission.getContentImagePath(), style, contentText));
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else if (submission != null && !TextUtils.isEmpty(submission.getError())) {
                            showMessage(submission.getError());
                        } else {
                            showMessage(getString(R.string.error_server_response_message));
                        }
                    }

                    @Override
                    public void onFailure(Call<DeepTypeSubmissionResponse> call, Throwable t) {
                        hideProgress();
                        showMessage(getString(R.string.error_server_response_message));
                    }
                });
    }

    private void showMessage(String message) {
        // Snackbars anchor on content_frame, the container that holds the text and drawing
        // fragments.
        Snackbar.make(findViewById(R.id.content_frame), message, Snackbar.LENGTH_LONG).show();
    }
}
