/*
 * Shows FontModel entries as rows with a name, a sample image and a spotted count, and opens the
 * detail screen for the row's family on tap. getView reuses a recycled row when it gets one and
 * reads the row's ViewHolder back from the view tag. That tag therefore has to be the ViewHolder
 * this method stored there.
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

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.data.FontModel;
import com.lorlalin.fontli.rest.RestUrls;
import com.lorlalin.fontli.screens.FontDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FontModelListAdapter extends ArrayAdapter {

    private ArrayList<FontModel> fontModels = null;
    private Activity activity;

    public FontModelListAdapter(Activity context, ArrayList<FontModel> fontModels) {
        super(context, 0, fontModels);
        this.fontModels = fontModels;
        activity = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Only new rows are inflated and bound; recycled rows reuse the holder stored in their tag
        // on first inflation.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.lyt_font_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final FontModel model = fontModels.get(position);
        // A non-empty sub-font name takes priority; a null or empty one falls back to the family
        // name.
        if (model.getSubFontName() != null && !model.getSubFontName().isEmpty()) {
            holder.fontNameTextView.setText(model.getSubFontName());
        } else {
            holder.fontNameTextView.setText(model.getFontFamilyName());
        }
        // Example: a tag count of 3 shows "3 Spotted".
        holder.spotCount.setText(model.getTagCount() + " Spotted");
        // Unlike the other adapters, this one uses the model's own image URL and appends
        // RestUrls.halfWidthParam to it.
        Picasso.get().load(model.getFontImageURL() + RestUrls.halfWidthParam).into(holder.fontSampleImage);
        // The listener is set again on every bind, so a recycled row opens the family of the model
        // it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FontDetailActivity.start(activity, model.getFontFamilyId());
            }
        });
        return view;
    }

    class ViewHolder {
        @BindView(R.id.fontName)
        TextView fontNameTextView;
        @BindView(R.id.fontSample)
        ImageView fontSampleImage;
        @BindView(R.id.spotCount)
        TextView spotCount;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
