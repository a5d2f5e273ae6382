package com.app.inreswait.admin.common.sectionadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a {@link SectionedRecyclerViewAdapter}: a header row followed by
 * getContentItemsTotal() item rows. The adapter inflates the two layouts given here and asks the
 * section for their view holders.
 */
public abstract class StatelessSection {

    private final int mHeaderResourceId;
    private final int mItemResourceId;

    public StatelessSection(int headerResourceId, int itemResourceId) {
        mHeaderResourceId = headerResourceId;
        mItemResourceId = itemResourceId;
    }

    final int getHeaderResourceId() {
        return mHeaderResourceId;
    }

    final int getItemResourceId() {
        return mItemResourceId;
    }

    /**
     * Number of item rows, header not counted.
     */
    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /**
     * position is the index of the item within this section, starting at 0 below the header.
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    /**
     * Rows this section takes in the list: the header plus its items.
     */
    final int getSectionItemsTotal() {
        return 1 + getContentItemsTotal();
    }
}
