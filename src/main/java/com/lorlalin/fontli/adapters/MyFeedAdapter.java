/*
 * Feeds a RecyclerView with feed cards plus one trailing loading row, all shown through
 * FeedViewHolder. addCards saves each batch through FeedDatabaseUtils, then moves the loading row
 * to the end behind the new cards. Binding the last row asks the LoadMoreListener for another page
 * once per batch. showLoadError drops the loading row and blocks further requests until the next
 * non-empty addCards.
 */
package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.database.FeedDatabaseUtils;
import com.lorlalin.fontli.callbacks.FeedCard;
import com.lorlalin.fontli.callbacks.LoadMoreListener;
import com.lorlalin.fontli.models.CardType;
import com.lorlalin.fontli.models.data.FeedModel;
import com.lorlalin.fontli.views.FeedViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<FeedCard> cards;
    protected Activity activity;
    protected LoadMoreListener loadMoreListener;
    protected boolean canLoadMore;
    private boolean loadError;
    /**
     * One shared instance, found by identity in remove, so the list holds at most one loading row
     * at a time.
     */
    private final FeedCard loadingCard = new FeedCard() {
        @Override
        public CardType getCardType() {
            return CardType.LOADING_CARD;
        }
    };

    public MyFeedAdapter(Activity activity) {
        this.activity = activity;
        cards = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View myFeedItem = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.include_myfeed_item, viewGroup, false);
        // A single layout and holder type serve both feed cards and the loading row.
        return new FeedViewHolder(myFeedItem);
    }

    public void addCards(List<? extends FeedCard> newCards) {
        // Saving runs before the null and empty check, with the list exactly as it was passed in.
        FeedDatabaseUtils.saveFeeds(FontliApplication.getInstance(), newCards);

        if (newCards != null && newCards.size() > 0) {
            // The loading row is dropped first so the new cards follow the last real card.
            boolean hadLoadingRow = cards.remove(loadingCard);

            // Example: 5 cards plus the loading row, then 3 new cards; removal leaves 5, the cards
            // go in at 5, the loading row makes 9 rows, and 3 insertions at position 5 are
            // reported.
            int lastEndPos = cards.size();
            cards.addAll(newCards);
            cards.add(loadingCard);
            loadError = false;
            canLoadMore = true;

            // The loading row counts as inserted too when there was none before (the first batch,
            // or one after a load error removed it).
            if (lastEndPos >= 0) {
                notifyItemRangeInserted(lastEndPos, newCards.size() + (hadLoadingRow ? 0 : 1));
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Rebinds the visible rows, so counts stored while another screen was open show up.
     */
    public void setVisibleRange(int first, int count) {
        if (first >= 0) {
            notifyItemRangeChanged(first, count);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The last row is normally the loading row, so showing it requests the next page;
        // canLoadMore is cleared so this fires once per batch.
        if (i == getItemCount() - 1 && loadMoreListener != null && canLoadMore && !loadError) {
            loadMoreListener.onLoadMore();
            canLoadMore = false;
        }

        // Only MY_FEED_CARD rows carry a FeedModel; any other type, such as the loading row, shows
        // the holder's loading state.
        if (CardType.MY_FEED_CARD == cards.get(i).getCardType()) {
            FeedModel data = (FeedModel) cards.get(i);
            ((FeedViewHolder) holder).bind(data);
        } else {
            ((FeedViewHolder) holder).showLoading();
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void removeCard(FeedModel card) {
        if(cards != null) {
            // Finds the card with equals; a card not in the list changes nothing.
            int pos = cards.indexOf(card);
            if (pos >= 0) {
                cards.remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, cards.size());
            }
        }
    }

    public void showLoadError() {
        // The loading row was last, so after it is removed its old index equals the new size.
        boolean removed = cards.remove(loadingCard);
        loadError = true;
        // Only a loading row that was there is reported as removed.
        if (removed) {
            notifyItemRemoved(cards.size());
        }
    }
}
