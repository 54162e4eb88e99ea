/*
 * Shows a list of fonts, either as families or as the styles of one family, depending on which
 * constructor built the adapter, and lets the user keep at most one row selected. getView inflates
 * a row, binds it through ViewHolder, loads a sample image by family id or style id, and mirrors
 * each model's selected flag in a checkbox the user cannot click. Tapping a row changes the
 * selection flags in the shared simpleModels list and redraws. Tapping the view-family label
 * fetches that family's style list and passes it to SelectFontActivity when that activity is the
 * host.
 */
package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.data.FamilyStyleList;
import com.lorlalin.fontli.models.data.FontModel;
import com.lorlalin.fontli.models.data.FontSimpleModel;
import com.lorlalin.fontli.models.data.MyFontStyleListModel;
import com.lorlalin.fontli.rest.RestUrls;
import com.lorlalin.fontli.screens.SelectFontActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FontFamilyListAdapter extends ArrayAdapter {
    /**
     * The list given to the superclass is also kept here; getView and the row click handler read
     * and change the selection flags through this reference.
     */
    private ArrayList<FontSimpleModel> simpleModels = null;
    /**
     * Set only by the FamilyStyleList constructor. While it is null, the adapter shows the family
     * list screen; the check picks the sample URL, the family label, the analytics event and the
     * view-family action.
     */
    private FamilyStyleList familyStyleList = null;
    Activity activity;

    /**
     * Builds the styles screen for one family: rows come from the family's style list, and the
     * family name and id feed the label and the view-family click. A null familyStyleModel throws
     * before any field is set.
     */
    public FontFamilyListAdapter(Activity context, FamilyStyleList familyStyleModel) {
        super(context, 0, familyStyleModel.getStyleModelArrayList());
        this.familyStyleList = familyStyleModel;
        this.simpleModels = familyStyleModel.getStyleModelArrayList();
        activity = context;
    }

    /**
     * Builds the family list screen; familyStyleList stays null.
     */
    public FontFamilyListAdapter(Activity context, ArrayList<FontSimpleModel> simpleModels) {
        super(context, 0, simpleModels);
        this.simpleModels = simpleModels;
        activity = context;
    }

    public ArrayList<FontSimpleModel> getSimpleModels() {
        return simpleModels;
    }

    public FamilyStyleList getFamilyStyleList() {
        return familyStyleList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so each row gets new
        // views and new listeners.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_font_list_item, parent, false);
        final FontSimpleModel fontSimpleModel = simpleModels.get(position);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.fontNameTextView.setText(fontSimpleModel.getFontName());
        // familyStyleList ==null means font family list screen. Otherwise styles list screen.
        if (familyStyleList == null) {
            viewHolder.fontFamilyNameTextView.setVisibility(View.GONE);
            // Family rows request a sample by familyid; style rows below request one by styleid.
            // For a font id of 42, the part added to the base URL here is
            // fontsample?idtype=familyid&id=42, followed by RestUrls.halfWidthParam.
            String fontAPIURL = FontliApplication.getMyFontsUrl() + "fontsample?idtype=familyid&id=" + fontSimpleModel.getFontId() + RestUrls.halfWidthParam;
            Picasso.get().load(fontAPIURL).into(viewHolder.fontSampleImage);
            viewHolder.viewFamilyView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fontFamilyNameTextView.setVisibility(View.VISIBLE);
            viewHolder.fontFamilyNameTextView.setText("Family : " + familyStyleList.getFamilyName());
            String fontAPIURL = FontliApplication.getMyFontsUrl() + "fontsample?idtype=styleid&id=" + fontSimpleModel.getFontId() + RestUrls.halfWidthParam;
            Picasso.get().load(fontAPIURL).into(viewHolder.fontSampleImage);
            viewHolder.viewFamilyView.setVisibility(View.GONE);
        }
        // The checkbox only displays the model's flag; making it unclickable leaves taps to the
        // row's own listener.
        viewHolder.selectedCheckBox.setClickable(false);
        if (fontSimpleModel.isSelected()) {
            viewHolder.selectedCheckBox.setChecked(true);
        } else {
            viewHolder.selectedCheckBox.setChecked(false);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (familyStyleList == null) {
                    FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_font_selection, R.string.el_font_selection);
                } else {
                    FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_subfont_selection, R.string.el_subfont_selection);
                }
                // Keeps single selection. Tapping a selected row clears it. Tapping any other row
                // first clears every flag in simpleModels, then sets this one. Example: with A
                // selected, tapping B leaves only B selected, and tapping B again leaves nothing
                // selected.
                if (fontSimpleModel.isSelected()) {
                    fontSimpleModel.setSelected(false);
                } else {
                    for (int i = 0; i < simpleModels.size(); i++) {
                        simpleModels.get(i).setSelected(false);
                    }
                    fontSimpleModel.setSelected(true);
                }
                // Redraws the list so every row's checkbox shows the new flags.
                notifyDataSetChanged();
            }
        });
        viewHolder.viewFamilyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_view_font_family, R.string.el_view_font_family);
                if (familyStyleList == null) {
                    // The int font id is turned into a String by concatenating it with an empty
                    // string; the same string keys the lookup in the response.
                    FontliApplication.getInstance().getMyFontsService().getFamilyStyleList("" + fontSimpleModel.getFontId()).enqueue(new Callback<MyFontStyleListModel>() {
                        @Override
                        public void onResponse(Call<MyFontStyleListModel> call, Response<MyFontStyleListModel> response) {
                            MyFontStyleListModel myFontStyleListModel = response.body();
                            // Retrofit leaves the body null for non-success responses, so those
                            // end here without any message.
                            if (myFontStyleListModel == null) {
                                return;
                            }
                            FamilyStyleList newFamilyStyleList = myFontStyleListModel.getFamilyDetail("" + fontSimpleModel.getFontId());
                            if (newFamilyStyleList != null && newFamilyStyleList.getStyleModelArrayList() != null) {
                                // Only a SelectFontActivity host is shown the styles; under any
                                // other activity, the fetched list is dropped.
                                if (activity instanceof SelectFontActivity) {
                                    ((SelectFontActivity) activity).showFamilyStyles(newFamilyStyleList);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<MyFontStyleListModel> call, Throwable t) {
                            // Network or parsing failures only show a long toast; the list is left
                            // unchanged.
                            Toast.makeText(activity, "failure", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    FontModel fontModel = new FontModel();
                    fontModel.setFontFamilyId("" + familyStyleList.getFamilyId());
                    fontModel.setFontFamilyUniqueId("" + familyStyleList.getFamilyId());
                    fontModel.setFontFamilyName(familyStyleList.getFamilyName());
                    fontModel.setSubFontId("" + simpleModels.get(position).getFontId());
                    fontModel.setSubFontName(simpleModels.get(position).getFontName());
                }
            }
        });
        return view;
    }

    /**
     * Holds the five row views; ButterKnife.bind fills them from the row using the annotated ids
     * and fails if any id is missing.
     */
    class ViewHolder {
        @BindView(R.id.fontName)
        TextView fontNameTextView;
        @BindView(R.id.fontFamilyName)
        TextView fontFamilyNameTextView;
        @BindView(R.id.fontSample)
        ImageView fontSampleImage;
        @BindView(R.id.selectedCheckBox)
        CheckBox selectedCheckBox;
        @BindView(R.id.viewFamilyView)
        TextView viewFamilyView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
