/*
 * Binds a list of collection titles to grid tiles that show a cover, name, photo count and a check
 * box. getView reuses a recycled view through the holder in its tag and rebinds it. A tap clears
 * every model's selected flag, sets the tapped one and calls notifyDataSetChanged, so every
 * visible check box is redrawn from the models. The list belongs to the caller and is read, not
 * copied.
 */
package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.data.CollectionTitleModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Two-column grid of collection tiles where one collection at a time is chosen. The choice is kept
 * in the models' selected flag, which the hosting screen reads when the user is done.
 */
public class CollectionSelectionAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<CollectionTitleModel> collections;

    public CollectionSelectionAdapter(Activity activity, ArrayList<CollectionTitleModel> collections) {
        this.activity = activity;
        this.collections = collections;
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Object getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CollectionHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.collection_grid_item, parent, false);
            holder = new CollectionHolder(view);
            // Set once per inflated view: tiles are half the screen wide, so this makes the image
            // square; for example, a 1080-pixel screen gives 540-pixel images.
            holder.image.getLayoutParams().height = FontliApplication.getScreenWidth() / 2;
            // Made visible here so the check box shows whatever visibility the shared tile layout
            // gives it.
            holder.selected.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            holder = (CollectionHolder) view.getTag();
        }

        final CollectionTitleModel collection = collections.get(position);
        holder.name.setText(collection.getCollectionName());
        holder.count.setText(activity.getResources().getQuantityString(R.plurals.collection_photos_count,
                collection.getPhotosCount(), collection.getPhotosCount()));
        // Read from the model on every bind, because a recycled view may still show the check
        // state of the collection it held before.
        holder.selected.setChecked(collection.isSelected());
        Picasso.get().load(collection.getCoverPhotoUrl()).placeholder(R.drawable.ic_loading).into(holder.image);

        // A new listener on every bind captures this position's model, replacing the one left by
        // the view's previous collection.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: the tapped collection becomes the only selected one.
                for (CollectionTitleModel other : collections) {
                    other.setSelected(false);
                }
                collection.setSelected(true);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    static class CollectionHolder {

        ImageView image;
        TextView name;
        TextView count;
        CheckBox selected;

        CollectionHolder(View view) {
            image = (ImageView) view.findViewById(R.id.collection_image);
            name = (TextView) view.findViewById(R.id.collection_name);
            count = (TextView) view.findViewById(R.id.collection_count);
            selected = (CheckBox) view.findViewById(R.id.collection_selected);
        }
    }
}
