/*
 * Backs a grid of hash tag thumbnails that loads more as it scrolls. addHashTags appends pages,
 * and binding the last cell asks the LoadMoreListener for the next page once. canLoadMore and
 * loadError gate that request: an append reopens it, and showLoadError closes it until the next
 * append. Each cell is a square ImageView that opens the tag's feed when clicked.
 */
package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.models.data.HashTagDataModel;
import com.lorlalin.fontli.screens.FeedDetailFontList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HashTagAdapter extends FeedBaseAdapter {

    private List<HashTagDataModel> hashTags;
    private int selectedIndex = -1;
    private Activity activity;
    private LoadMoreListener loadMoreListener;
    private boolean canLoadMore;
    private boolean loadError;

    public HashTagAdapter(Context activity) {
        this.activity = (Activity) activity;
        this.hashTags = new ArrayList<>();
    }

    public void addHashTags(List<HashTagDataModel> newHashTags) {
        if (newHashTags != null) {
            hashTags.addAll(newHashTags);
            // Any non-null list, even an empty one, allows the next load-more request; a null list
            // changes nothing.
            canLoadMore = true;
            loadError = false;
            notifyDataSetChanged();
        }
    }

    public void showLoadError() {
        canLoadMore = false;
        loadError = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hashTags.size();
    }

    @Override
    public Object getItem(int i) {
        return hashTags != null ? hashTags.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ImageView item = null;

        // Reaching the last cell fires one request; canLoadMore is cleared so rebinding that cell
        // does not fire again before the next addHashTags.
        if (position == getCount() - 1 && loadMoreListener != null && canLoadMore && !loadError) {
            loadMoreListener.onLoadMore();
            canLoadMore = false;
        }

        if (view == null) {
            item = new ImageView(activity);
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int padding = item.getResources().getDimensionPixelSize(
                    R.dimen.hash_tag_image_padding);
            item.setPadding(padding, padding, padding, padding);
            // Square cells of half the screen width; on a 1080-pixel-wide screen each cell is 540
            // by 540 pixels.
            item.setLayoutParams(new AbsListView.LayoutParams(FontliApplication.getScreenWidth() / 2,
                    FontliApplication.getScreenWidth() / 2));
            // The view tags itself, so a recycled view is read back from getTag as the same
            // ImageView.
            item.setTag(item);
            view = item;
        } else {
            item = (ImageView) view.getTag();
        }
        final HashTagDataModel hashTag = hashTags.get(position);

        // The placeholder shows while the thumbnail loads and covers the old image of a reused
        // cell.
        Picasso.get()
                .load(hashTag.getThumbUrl())
                .placeholder(R.drawable.ic_loading)
                .into(item);

        // The listener is replaced on each bind so a reused cell opens the tag it now shows, not
        // the one it held before.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailFontList.start(activity, hashTag.getId(), true);
            }
        });
        return view;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
