/*
 * Lists the user's DeepType jobs from the DeepType service and shows an add button only when the
 * user's points reach a configured minimum. The list fragment asks for data through
 * requestDeepTypes. The response sets the points message and button and fills the fragment. On the
 * first response it also scrolls to a job id passed in the launch intent. A job made in
 * NewDeepTypeActivity returns through onActivityResult and is added without refetching, and the
 * points message is rebuilt from the session's stored points.
 */
package com.lorlalin.fontli.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.fragments.DeepTypeListFragment;
import com.lorlalin.fontli.models.deeptype.ImageJob;
import com.lorlalin.fontli.rest.response.DeepTypeHistoryResponse;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.util.UserSession;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeepTypeListActivity extends AppCompatActivity implements DeepTypeListFragment.DeepTypeFetchListener {

    private DeepTypeListFragment listFragment;
    private FloatingActionButton addButton;
    /**
     * Set after each fetch response, whatever its outcome. This limits scrolling to the ready job
     * to the first response only.
     */
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_type_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        addButton = (FloatingActionButton) findViewById(R.id.fab);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent intent = new Intent(getApplicationContext(), NewDeepTypeActivity.class);
                startActivityForResult(intent, 100);
            }
        });

        // The add button stays hidden until showPointsMessage knows whether the user has enough
        // points.
        addButton.setVisibility(View.INVISIBLE);

        // The fragment comes from the layout and is looked up after setContentView.
        // requestDeepTypes uses this field.
        listFragment = (DeepTypeListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

    }

    @Override
    public void requestDeepTypes() {
        // Without a network the fragment shows its offline state and no request is made. loaded is
        // left unchanged.
        if (!AppUtils.isNetworkAvailable(this)) {
            listFragment.showNoNetwork();
            return;
        }

        FontliApplication.getInstance().getDeepTypeService().getMyDeepTypes(getSessionUserId()).enqueue(new Callback<DeepTypeHistoryResponse>() {
            @Override
            public void onResponse(Call<DeepTypeHistoryResponse> call, Response<DeepTypeHistoryResponse> response) {
                // A non-success status is treated as a fetch error. Only a successful response
                // reads the body.
                if (response.isSuccessful()) {
                    int points = response.body().getUserPoints();
                    showPointsMessage(points);
                    List<ImageJob> deepTypeList = response.body().getDeepTypes();
                    // An empty list shows the no-DeepTypes state only for users at or above the
                    // minimum. Below it, only the points message is updated.
                    if (deepTypeList.isEmpty()) {
                        if (points >= getResources().getInteger(R.integer.min_points_for_deeptype)) {
                            listFragment.showNoDeepTypes();
                        }
                    } else {
                        listFragment.showDeepTypes(deepTypeList);
                        if (hasReadyDeepType() && !loaded) {
                            listFragment.scrollToDeepType(getReadyDeepTypeId());
                        }
                    }
                } else {
                    listFragment.showFetchError();
                }
                loaded = true;
            }

            @Override
            public void onFailure(Call<DeepTypeHistoryResponse> call, Throwable t) {
                listFragment.showFetchError();
                loaded = true;
            }
        });
    }

    private void showPointsMessage(int points) {
        TextView pointsView = (TextView) findViewById(R.id.points_msg);
        pointsView.setVisibility(View.VISIBLE);
        // The message is formatted with the user's points and the minimum, and the link text is
        // appended to its end.
        String pointsMsg = getString(R.string.wand_points_msg, points, getResources().getInteger(R.integer.min_points_for_deeptype));
        String linkText = getString(R.string.more_points_msg);
        pointsView.setText(buildPointsLink(pointsMsg.concat(linkText), linkText));
        pointsView.setMovementMethod(LinkMovementMethod.getInstance());

        if (points >= getResources().getInteger(R.integer.min_points_for_deeptype)) {
            showAddButton();
        } else {
            hideAddButton();
        }
    }

    private SpannableStringBuilder buildPointsLink(String message, String matchString) {
        SpannableStringBuilder msg = new SpannableStringBuilder(message);

        ClickableSpan link = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_show_points_help, R.string.el_show_points_help);
                Intent popIntent = new Intent(getApplicationContext(), PointsInfoActivity.class);
                startActivity(popIntent);
            }
        };

        // indexOf finds the first occurrence of the link text. A 40-character message followed by
        // 10-character link text gives start 40 and end 50, unless the link text already appears
        // earlier in the message.
        int start = message.indexOf(matchString);
        int end = start + matchString.length();
        msg.setSpan(link, start, end, 0);

        return msg;
    }

    private void hideAddButton() {
        addButton.setVisibility(View.INVISIBLE);
    }

    private void showAddButton() {
        addButton.setVisibility(View.VISIBLE);
    }

    private boolean hasReadyDeepType() {
        // The ready id comes as an intent extra. Whether it is present, not its value, decides
        // whether to scroll.
        return getIntent().hasExtra("ready_deeptype_id");
    }

    private String getReadyDeepTypeId() {
        return getIntent().getStringExtra("ready_deeptype_id");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // Request 100 returns a new job. The points are reread from the session, and the
                // returned job is added to the fragment.
                showPointsMessage(UserSession.INSTANCE.getUserPoints(this));
                ImageJob deepType = data.getParcelableExtra("deeptype");
                listFragment.addDeepType(deepType);
            } else if (requestCode == 200) {
                showPointsMessage(UserSession.INSTANCE.getUserPoints(this));

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FontliApplication.getInstance().sendScreenView(R.string.deeptype_history_screen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getSessionUserId() {
        return UserSession.INSTANCE.getUserId(this);
    }

}
