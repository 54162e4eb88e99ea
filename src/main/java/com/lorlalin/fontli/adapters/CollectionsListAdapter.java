package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.data.CollectionTitleModel;
import com.lorlalin.fontli.screens.CollectionDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Square collection tiles for the search result grid, each one column wide. The list is the
 * caller's: it refills it and calls notifyDataSetChanged. Tapping a tile opens the collection.
 */
public class CollectionsListAdapter extends BaseAdapter {

    private final Activity activity;
    private final int columnWidth;
    private final ArrayList<CollectionTitleModel> collections;

    public CollectionsListAdapter(Activity activity, int columnWidth, ArrayList<CollectionTitleModel> collections) {
        this.activity = activity;
        this.columnWidth = columnWidth;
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
        final CollectionHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.collection_grid_item, parent, false);
            holder = new CollectionHolder(view);
            holder.image.getLayoutParams().height = columnWidth;
            view.setTag(holder);
        } else {
            holder = (CollectionHolder) view.getTag();
        }

        final CollectionTitleModel collection = collections.get(position);
        holder.name.setText(collection.getCollectionName());
        holder.count.setText(activity.getResources().getQuantityString(R.plurals.collection_photos_count,
                collection.getPhotosCount(), collection.getPhotosCount()) + " \u00b7 "
                + activity.getResources().getQuantityString(R.plurals.collection_follows_count,
                collection.getFollowsCount(), collection.getFollowsCount()));
        Picasso.get().load(collection.getCoverPhotoUrl()).placeholder(R.drawable.ic_loading).into(holder.image);

        // Set on every bind because tiles are reused for other collections.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectionDetailActivity.start(activity, collection.getId(), holder.image,
                        collection.getCoverPhotoUrl(), holder.name, collection.getCollectionName());
            }
        });
        return view;
    }

    static class CollectionHolder {

        ImageView image;
        TextView name;
        TextView count;

        CollectionHolder(View view) {
            image = (ImageView) view.findViewById(R.id.collection_image);
            name = (TextView) view.findViewById(R.id.collection_name);
            count = (TextView) view.findViewById(R.id.collection_count);
        }
    }
}
