/*
 * Lists tagged FontModel entries, each showing either a single style with its family underneath or
 * a whole family, and opens the family's detail screen on tap. Rows are reused through a
 * ViewHolder kept in the view tag. Because a recycled row may still show the other case, every
 * bind sets the family label's visibility and reloads the sample image.
 */
package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.data.FontModel;
import com.lorlalin.fontli.rest.RestUrls;
import com.lorlalin.fontli.screens.FontDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FontTagListAdapter extends ArrayAdapter {

    private ArrayList<FontModel> tagFontModels = null;
    private Activity activity;

    public FontTagListAdapter(Activity context, ArrayList<FontModel> fontModels) {
        super(context, 0, fontModels);
        tagFontModels = fontModels;
        activity = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Only new rows are inflated and bound; recycled rows read their holder back from the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.lyt_font_tag_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final FontModel model = tagFontModels.get(position);
        // A non-empty sub-font name marks a style row: it shows the style name, a "Family : "
        // label, and a sample fetched by sub-font id with idtype=styleid. Otherwise, the row shows
        // the family name, hides the label and fetches a sample by family id with idtype=familyid.
        // Example: a sub-font Bold in family Sans shows Bold above "Family : Sans".
        if (model.getSubFontName() != null && !model.getSubFontName().isEmpty()) {
            holder.fontNameTextView.setText(model.getSubFontName());
            holder.fontFamilyNameTextView.setVisibility(View.VISIBLE);
            holder.fontFamilyNameTextView.setText("Family : " + model.getFontFamilyName());
            Picasso.get().load(FontliApplication.getMyFontsUrl() + "fontsample?idtype=styleid&id=" + model.getSubFontId() + RestUrls.halfWidthParam).into(holder.fontSampleImage);
        } else {
            holder.fontNameTextView.setText(model.getFontFamilyName());
            holder.fontFamilyNameTextView.setVisibility(View.GONE);
            Picasso.get().load(FontliApplication.getMyFontsUrl() + "fontsample?idtype=familyid&id=" + model.getFontFamilyId() + RestUrls.halfWidthParam).into(holder.fontSampleImage);
        }
        // Both cases open the family's detail screen, even for a style row, using the model
        // captured for this position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FontDetailActivity.start(activity, model.getFontFamilyId());
            }
        });
        return view;
    }


    /**
     * Holds the three row views; ButterKnife.bind fills them from the annotated ids and fails if
     * any id is missing.
     */
    class ViewHolder {
        @BindView(R.id.fontName)
        TextView fontNameTextView;
        @BindView(R.id.fontFamilyName)
        TextView fontFamilyNameTextView;
        @BindView(R.id.fontSample)
        ImageView fontSampleImage;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
