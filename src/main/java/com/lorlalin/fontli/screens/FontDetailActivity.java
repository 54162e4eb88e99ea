/*
 * Shows one font family, with its name and first article abstract in a list header and its font
 * styles in the list below. onCreate reads the family id from the launch extras, sets up the
 * toolbar and header, and calls loadFamilyDetail once. The callback fills the header and sets the
 * list adapter. The request runs only when the activity is created, not on each resume.
 */
package com.lorlalin.fontli.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.FontSimpleAdapter;
import com.lorlalin.fontli.models.data.FontFamilyDetail;
import com.lorlalin.fontli.rest.response.FontFamilyDetailResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FontDetailActivity extends BaseActivity {


    ListView fontsListView;
    Toolbar toolbar;
    TextView toolbarTitleView;
    @BindView(R.id.articleTextView)
    TextView articleTextView;
    @BindView(R.id.fontName)
    TextView fontName;

    /**
     * Set from the FamilyId extra in onCreate, before the request that uses it. start always
     * supplies this extra.
     */
    String familyId;
    /**
     * Stays null until a response carries a detail for familyId, and remains null after a failed
     * or empty response.
     */
    FontFamilyDetail familyDetail;

    public static void start(Activity activity, String familyId) {
        Intent intent = new Intent(activity, FontDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FamilyId", familyId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fontsListView = (ListView) findViewById(R.id.fontsListView);
        toolbarTitleView = (TextView) findViewById(R.id.toolbarTitleTextView);
        toolbarTitleView.setText("Font Detail");

        familyId = getIntent().getExtras().getString("FamilyId");

        // The toolbar is set up only when the layout has one. Its back icon goes through
        // onBackPressed.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // The header is added here, before loadFamilyDetail's callback sets the adapter.
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.lyt_font_detail_header, fontsListView, false);
        ButterKnife.bind(this, header);
        fontsListView.addHeaderView(header);
        loadFamilyDetail();
    }

    /**
     * hideProgress runs first in both callbacks, so the progress indicator is cleared even when no
     * detail comes back.
     */
    void loadFamilyDetail() {
        showProgress();
        Call<FontFamilyDetailResponse> fontFamilyListCall = FontliApplication.getInstance().getMyFontsService().getFamilyDetail(familyId);
        fontFamilyListCall.enqueue(new Callback<FontFamilyDetailResponse>() {
            @Override
            public void onResponse(Call<FontFamilyDetailResponse> call, Response<FontFamilyDetailResponse> response) {
                hideProgress();
                FontFamilyDetailResponse familyDetailResponse = response.body();
                // A null body and a body without this family id are handled alike: a toast
                // appears, and the header and list stay empty.
                familyDetail = familyDetailResponse == null ? null : familyDetailResponse.getFamilyDetail(familyId);
                if (familyDetail == null) {
                    Toast.makeText(FontDetailActivity.this, "Unable To Get Font Detail", Toast.LENGTH_SHORT).show();
                    return;
                }
                fontName.setText(familyDetail.getFontName());

                // Only the first abstract is shown. A null or empty list gives fixed fallback
                // text.
                ArrayList<String> articleAbstract = familyDetail.getArticleAbstract();
                if (articleAbstract != null && articleAbstract.size() > 0) {
                    articleTextView.setText(articleAbstract.get(0));
                } else {
                    articleTextView.setText("No font family details available.");
                }

                // The adapter is set only once a detail is present, after the header was added in
                // onCreate.
                FontSimpleAdapter adapter = new FontSimpleAdapter(FontDetailActivity.this, familyDetail.getFontStyleList());
                fontsListView.setAdapter(adapter);


            }

            @Override
            public void onFailure(Call<FontFamilyDetailResponse> call, Throwable t) {
                hideProgress();
                // The failure message follows the text directly, with no space between them.
                Toast.makeText(FontDetailActivity.this, "Unable To Get Font Detail" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
