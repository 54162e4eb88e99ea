/*
 * Base RecyclerView adapter that puts an optional header before and an optional footer after a
 * list of items, and routes creation, binding and recycling to separate hooks by row. The header
 * exists when getHeader is non-null, and the footer when getFooter is non-null and footerEnabled
 * is set; getItemCount adds one row for each. Subclasses must supply item holders and item
 * binding. A subclass that sets a header or footer must also override those hooks, because the
 * defaults create null holders and bind nothing.
 */
package com.lorlalin.fontli.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public abstract class HeaderFooterRecyclerAdapter<VH extends
        RecyclerView.ViewHolder,
        H,
        T,
        F> extends RecyclerView.Adapter<VH> {
    /**
     * Negative view types mark the three kinds of row; getItemViewType here returns only these, so
     * createItemViewHolder receives -1.
     */
    private static final int TYPE_ITEM_VIEW = -1;
    private static final int TYPE_HEADER_VIEW = -2;
    private static final int TYPE_FOOTER_VIEW = -3;

    private H header;

    /**
     * Starts as an immutable empty list; subclasses replace it through this protected field.
     */
    protected List<T> items = Collections.emptyList();
    private F footer;
    private boolean footerEnabled = true;

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Dispatches on the type from getItemViewType, so the header and footer hooks must return
        // real holders whenever those rows exist.
        return isHeaderType(viewType) ? createHeaderViewHolder(parent, viewType) :
                isFooterType(viewType) ? createFooterViewHolder(parent, viewType) :
                        createItemViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (isHeaderPosition(position)) {
            bindHeader(holder, position);
        } else if (isFooterPosition(position)) {
            bindFooter(holder, position);
        } else {
            bindItem(holder, position);
        }
    }

    @Override
    public final void onViewRecycled(VH holder) {
        // Chooses the hook from the holder's current adapter position rather than from its view
        // type.
        int position = holder.getAdapterPosition();
        if (isHeaderPosition(position)) {
            onHeaderRecycled(holder);
        } else if (isFooterPosition(position)) {
            onFooterRecycled(holder);
        } else {
            onItemRecycled(holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? TYPE_HEADER_VIEW :
                isFooterPosition(position) ? TYPE_FOOTER_VIEW :
                        TYPE_ITEM_VIEW;
    }

    @Override
    public int getItemCount() {
        // Example: a header, three items and a footer give 5 rows; position 0 is the header, 1 to
        // 3 are items and 4 is the footer.
        int count = items.size();
        if (hasHeader()) {
            count += 1;
        }
        if (hasFooter()) {
            count += 1;
        }
        return count;
    }

    public H getHeader() {
        return header;
    }

    public T getItemAt(int position) {
        // With a header and items, the first item sits at position 1, so position 1 maps to
        // items.get(0); without a header the position is used as is.
        return items.get((hasHeader() && hasItems()) ?
                position - 1 : position);
    }

    public F getFooter() {
        return footer;
    }

    public void setHeader(H header) {
        this.header = header;
    }

    public boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooterPosition(int position) {
        // The footer is always the last row, so its position follows the current count.
        int count = getItemCount();
        return hasFooter() && position == count - 1;
    }

    protected boolean isHeaderType(int type) {
        return type == TYPE_HEADER_VIEW;
    }

    protected boolean isFooterType(int type) {
        return type == TYPE_FOOTER_VIEW;
    }

    protected boolean hasHeader() {
        return getHeader() != null;
    }

    protected boolean hasFooter() {
        return getFooter() != null && footerEnabled;
    }

    private boolean hasItems() {
        return items.size() > 0;
    }

    protected VH createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void bindHeader(VH holder, int position) {

    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItem(VH holder, int position);


    protected VH createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void onHeaderRecycled(VH holder) {

    }

    protected void bindFooter(VH holder, int position) {

    }

    protected void onItemRecycled(VH holder) {

    }

    protected void onFooterRecycled(VH holder) {

    }
}
