package com.app.inreswait.admin.usertimeline.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter for a list of header rows (view type TYPE_HEADER) each followed by child rows of any
 * other type. Children start hidden; a click on a header's arrow shows or hides the children up
 * to the next header. In MODE_ACCORDION, opening one header closes every other open one.
 *
 * visibleItems holds the rows on screen, in order; the adapter positions index into it.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
        extends RecyclerView.Adapter<ExpandableRecyclerAdapter<T>.ViewHolder> {

    protected static final int TYPE_HEADER = 1000;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_ACCORDION = 1;

    private static final int ARROW_ROTATION_DURATION = 150;

    protected Context mContext;
    protected List<T> visibleItems = new ArrayList<>();

    private List<T> allItems = new ArrayList<>();
    /**
     * For each visible row, its index in allItems.
     */
    private final List<Integer> indexList = new ArrayList<>();
    /**
     * allItems indexes of the headers that are open.
     */
    private final Set<Integer> expandedHeaders = new HashSet<>();
    private int mode = MODE_NORMAL;

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * A row of the list; ItemType is its view type, TYPE_HEADER for headers.
     */
    public static class ListItem {
        public int ItemType;

        public ListItem(int itemType) {
            ItemType = itemType;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder of a header row. A click on arrow opens or closes the header's children; bind turns
     * the arrow to match (pointing up while open).
     */
    public class HeaderViewHolder extends ViewHolder {
        private final ImageView arrow;

        public HeaderViewHolder(View view, ImageView arrow) {
            super(view);
            this.arrow = arrow;
            if (arrow != null) {
                arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick();
                    }
                });
            }
        }

        private void handleClick() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (toggleExpandedItems(position)) {
                rotateArrow(180f);
            } else {
                rotateArrow(0f);
            }
        }

        private void rotateArrow(float rotation) {
            if (arrow != null) {
                arrow.animate().rotation(rotation).setDuration(ARROW_ROTATION_DURATION).start();
            }
        }

        public void bind(int position) {
            if (arrow != null) {
                arrow.animate().cancel();
                arrow.setRotation(isExpanded(position) ? 180f : 0f);
            }
        }
    }

    protected View inflate(int resourceID, ViewGroup viewGroup) {
        return LayoutInflater.from(mContext).inflate(resourceID, viewGroup, false);
    }

    /**
     * Replaces all rows. Every header starts closed, so only headers (and any rows before the
     * first header) are shown.
     */
    public void setItems(List<T> items) {
        allItems = items != null ? items : new ArrayList<T>();
        visibleItems = new ArrayList<>();
        indexList.clear();
        expandedHeaders.clear();
        boolean seenHeader = false;
        for (int i = 0; i < allItems.size(); i++) {
            boolean isHeader = allItems.get(i).ItemType == TYPE_HEADER;
            seenHeader |= isHeader;
            if (isHeader || !seenHeader) {
                visibleItems.add(allItems.get(i));
                indexList.add(i);
            }
        }
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).ItemType;
    }

    protected boolean isExpanded(int position) {
        return position >= 0 && position < indexList.size()
                && expandedHeaders.contains(indexList.get(position));
    }

    /**
     * Opens the header at position if it is closed, else closes it. Returns true when it is open
     * afterwards.
     */
    private boolean toggleExpandedItems(int position) {
        if (isExpanded(position)) {
            collapseItems(position, false);
            return false;
        }
        int headerIndex = indexList.get(position);
        expandItems(position);
        if (mode == MODE_ACCORDION) {
            collapseAllExcept(headerIndex);
        }
        return true;
    }

    private void expandItems(int position) {
        int headerIndex = indexList.get(position);
        int insertAt = position;
        int count = 0;
        for (int i = headerIndex + 1; i < allItems.size() && allItems.get(i).ItemType != TYPE_HEADER; i++) {
            insertAt++;
            count++;
            visibleItems.add(insertAt, allItems.get(i));
            indexList.add(insertAt, i);
        }
        expandedHeaders.add(headerIndex);
        if (count > 0) {
            notifyItemRangeInserted(position + 1, count);
        }
    }

    private void collapseItems(int position, boolean rebindHeader) {
        int headerIndex = indexList.get(position);
        int count = 0;
        for (int i = headerIndex + 1; i < allItems.size() && allItems.get(i).ItemType != TYPE_HEADER; i++) {
            count++;
            visibleItems.remove(position + 1);
            indexList.remove(position + 1);
        }
        expandedHeaders.remove(headerIndex);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
        if (rebindHeader) {
            notifyItemChanged(position);
        }
    }

    /**
     * Closes every open header except the one at allItems index keepIndex. Walks from the end so
     * the positions still to visit do not shift.
     */
    private void collapseAllExcept(int keepIndex) {
        for (int position = visibleItems.size() - 1; position >= 0; position--) {
            int index = indexList.get(position);
            if (index != keepIndex && expandedHeaders.contains(index)) {
                collapseItems(position, true);
            }
        }
    }
}
