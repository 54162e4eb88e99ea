/*
 * Feeds collection titles to a RecyclerView as grid tiles. onCreateViewHolder inflates the shared
 * tile and fixes its image height once. onBindViewHolder hands each model to the static bind,
 * which fills the text, loads the cover with Picasso and wires the tap to
 * CollectionDetailActivity. CollectionsListAdapter reuses bind and the holder for its own grid.
 */
package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.data.CollectionTitleModel;
import com.lorlalin.fontli.screens.CollectionDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Square collection tiles for the Discover grid: cover photo, name, photo and follower counts.
 * Tapping a tile opens the collection.
 */
public class CollectionsAdapter extends RecyclerView.Adapter<CollectionsAdapter.CollectionHolder> {

    private final FragmentActivity activity;
    private final List<CollectionTitleModel> collections;

    public CollectionsAdapter(FragmentActivity activity, List<CollectionTitleModel> collections) {
        this.activity = activity;
        this.collections = collections;
    }

    @Override
    public CollectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_grid_item, parent, false);
        CollectionHolder holder = new CollectionHolder(view);
        // Two columns, so a tile is half the screen wide and as high as it is wide.
        holder.image.getLayoutParams().height = FontliApplication.getScreenWidth() / 2;
        return holder;
    }

    @Override
    public void onBindViewHolder(CollectionHolder holder, int position) {
        bind(activity, holder, collections.get(position));
    }

    /**
     * Shows a collection on a tile; tapping the tile opens the collection. The search grid's tiles
     * are bound the same way.
     */
    static void bind(final Activity activity, final CollectionHolder holder, final CollectionTitleModel collection) {
        holder.name.setText(collection.getCollectionName());
        // Joins the photo plural text and the follower plural text with a middle dot. Each count
        // is passed twice: once to pick the plural form and once as the format argument.
        holder.count.setText(activity.getResources().getQuantityString(R.plurals.collection_photos_count,
                collection.getPhotosCount(), collection.getPhotosCount()) + " \u00b7 "
                + activity.getResources().getQuantityString(R.plurals.collection_follows_count,
                collection.getFollowsCount(), collection.getFollowsCount()));
        // Picasso cancels an earlier request aimed at the same ImageView, so a reused tile does
        // not end up showing the previous collection's cover.
        Picasso.get().load(collection.getCoverPhotoUrl()).placeholder(R.drawable.ic_loading).into(holder.image);

        // Set on every bind because tiles are reused for other collections.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tile's image and name views along with the cover URL and the name
                // they show.
                CollectionDetailActivity.start(activity, collection.getId(), holder.image,
                        collection.getCoverPhotoUrl(), holder.name, collection.getCollectionName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero tiles, so onBindViewHolder is never called to read it.
        return collections == null ? 0 : collections.size();
    }

    /**
     * Package-private so that CollectionsListAdapter can create it and pass it to bind.
     */
    static class CollectionHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;
        TextView count;

        CollectionHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.collection_image);
            name = (TextView) view.findViewById(R.id.collection_name);
            count = (TextView) view.findViewById(R.id.collection_count);
        }
    }
}
