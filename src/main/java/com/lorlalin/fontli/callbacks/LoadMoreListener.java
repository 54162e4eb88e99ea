/*
 * Called, for example by FeedAdapter, when the next page of items is wanted.
 */
package com.lorlalin.fontli.callbacks;

public interface LoadMoreListener {
    public void onLoadMore();
}
