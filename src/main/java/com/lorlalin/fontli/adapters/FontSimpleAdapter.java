/*
 * Lists FontSimpleModel styles with a name and a sample image fetched by style id. Recycled rows
 * are reused through a ViewHolder kept in the view tag. The adapter uses the same row layout as
 * the spotted-font list but hides the spot count, and it sets no click handling.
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
import com.lorlalin.fontli.models.data.FontSimpleModel;
import com.lorlalin.fontli.rest.RestUrls;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FontSimpleAdapter extends ArrayAdapter {

    private ArrayList<FontSimpleModel> simpleModels = null;
    private Activity activity;

    public FontSimpleAdapter(Activity context, ArrayList<FontSimpleModel> simpleModels) {
        super(context, 0, simpleModels);
        this.simpleModels = simpleModels;
        activity = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows skip inflation and binding; the holder is read back from the tag set when
        // the row was first inflated.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.lyt_font_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FontSimpleModel model = simpleModels.get(position);
        // For a font id of 7, the request is the URL from FontliApplication.getMyFontsUrl(), then
        // fontsample?idtype=styleid&id=7, then RestUrls.halfWidthParam.
        Picasso.get().load(FontliApplication.getMyFontsUrl() + "fontsample?idtype=styleid&id=" + model.getFontId() + RestUrls.halfWidthParam).into(holder.fontSampleImage);
        holder.fontNameTextView.setText(model.getFontName());
        // INVISIBLE rather than GONE keeps the count's space in the row, so the shared layout
        // keeps its shape.
        holder.spotCount.setVisibility(View.INVISIBLE);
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
