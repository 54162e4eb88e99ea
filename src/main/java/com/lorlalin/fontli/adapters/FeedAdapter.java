/*
 * Feeds a RecyclerView with a profile header and a growing list of feed cards, and pages by asking
 * its LoadMoreListener for more when the last row is bound. The base class's hooks build and bind
 * the views: the header comes from getHeader and each row from getItemAt. addFeeds closes the loop
 * by storing a page, appending it, re-arming hasMore and refreshing, so the next request only
 * follows once a page has arrived.
 */
package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.database.FeedDatabaseUtils;
import com.lorlalin.fontli.models.data.FeedModel;
import com.lorlalin.fontli.models.data.UserProfileDetailModel;
import com.lorlalin.fontli.views.FeedViewHolder;
import com.lorlalin.fontli.views.UserProfileHeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends HeaderFooterRecyclerAdapter<RecyclerView.ViewHolder, UserProfileDetailModel, FeedModel, Void> {
    private final Activity activity;
    /**
     * True while the last page fetched was non-empty; cleared once a load is requested, so the
     * same last row cannot fire twice.
     */
    protected boolean hasMore;
    /**
     * Checked with hasMore before a load is requested; addFeeds resets it to false.
     */
    protected boolean loading;

    protected LoadMoreListener loadMoreListener;

    public FeedAdapter(Activity activity) {
        this.activity = activity;
        // Starts empty so addFeeds can append the first page directly.
        this.items = new ArrayList<>();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.include_myfeed_item, parent, false);
        return new FeedViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Binding the final position is the paging trigger: if getItemCount() returns 21, binding
        // position 20 requests the next page.
        if (position == getItemCount() - 1) {   // last
            if (loadMoreListener != null && hasMore && !loading) {
                loadMoreListener.onLoadMore();
                // Cleared right after the request, so scrolling back over the last row does not
                // ask again before addFeeds answers.
                hasMore = false;
            }
        }

        final FeedModel item = getItemAt(position);
        ((FeedViewHolder) holder).bind(item);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lyt_profile_header_view, parent, false);
        return new UserProfileHeaderViewHolder(view);
    }

    @Override
    protected void bindHeader(RecyclerView.ViewHolder holder, int position) {
        final UserProfileDetailModel model = getHeader();
        ((UserProfileHeaderViewHolder) holder).bindProfile(model);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void addFeeds(List<FeedModel> models) {
        // Storage runs before the null check, so it is called even for a null page.
        FeedDatabaseUtils.saveFeeds(FontliApplication.getInstance(), models);

        if (models == null) {
            return;
        }

        // An empty page is the end: the rebound last row asks for no further page.
        hasMore = models.size() > 0;
        loading = false;

        items.addAll(models);
        notifyDataSetChanged();
    }

    public void removeFeed(FeedModel model) {
        if (items != null) {
            // indexOf matches with FeedModel.equals and only the first match is removed; a model
            // not in the list changes nothing.
            int position = items.indexOf(model);
            if (position >= 0) {
                items.remove(position);
                // With a header at adapter position 0, list index i sits at adapter position i+1
                // (index 3 is row 4), and the range change rebinds from there to the end.
                if (hasHeader()) {
                    notifyItemRemoved(position + 1);
                    notifyItemRangeChanged(position + 1, items.size() + 1);
                }else {
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, items.size());
                }
            }
        }
    }

    public void clearCards() {
        // hasMore and loading are left as they were.
        items.clear();
        notifyDataSetChanged();
    }


}
