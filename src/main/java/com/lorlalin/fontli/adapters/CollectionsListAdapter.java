/*
 * Adapts a list of collection titles to a BaseAdapter grid by reusing CollectionsAdapter's holder
 * and bind, so these tiles look and act like the RecyclerView grid's. Only the tile height
 * differs: it is the column width the caller passes, which makes each tile square for that column.
 */
package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.data.CollectionTitleModel;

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
        CollectionsAdapter.CollectionHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.collection_grid_item, parent, false);
            holder = new CollectionsAdapter.CollectionHolder(view);
            // Fixed when the view is inflated and kept by recycled views, so every tile uses the
            // one width given at construction.
            holder.image.getLayoutParams().height = columnWidth;
            view.setTag(holder);
        } else {
            // The tag set at inflation carries the holder, so recycled views skip findViewById.
            holder = (CollectionsAdapter.CollectionHolder) view.getTag();
        }
        CollectionsAdapter.bind(activity, holder, collections.get(position));
        return view;
    }
}
