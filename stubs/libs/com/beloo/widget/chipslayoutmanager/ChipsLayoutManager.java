// Stand-in for ChipsLayoutManager, which no registry here serves, with only the members this app calls.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out left to right in rows, starting a new row when the next item does not fit.
 * Every item is laid out at once, so it suits short lists such as tags.
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    /** Items are packed at the start of each row. */
    public static final int STRATEGY_DEFAULT = 1;

    private boolean scrollingEnabled = true;
    private IChildGravityResolver gravityResolver = position -> Gravity.CENTER_VERTICAL;
    private int scrollOffset;
    private int contentHeight;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager().new Builder();
    }

    public class Builder {

        public Builder setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            gravityResolver = resolver;
            return this;
        }

        /** Only RecyclerView.VERTICAL (rows flowing downward) is supported. */
        public Builder setOrientation(int orientation) {
            if (orientation != RecyclerView.VERTICAL) {
                throw new IllegalArgumentException("Only VERTICAL orientation is supported");
            }
            return this;
        }

        /** Only STRATEGY_DEFAULT is supported. */
        public Builder setRowStrategy(int strategy) {
            // The library also offers other row strategies, such as filling or centring rows; this
            // stub throws for every value but STRATEGY_DEFAULT.
            if (strategy != STRATEGY_DEFAULT) {
                throw new IllegalArgumentException("Unsupported row strategy " + strategy);
            }
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        List<View> row = new ArrayList<>();
        List<Integer> rowPositions = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (x > left && x + w > right) {
                placeRow(row, rowPositions, y, rowHeight);
                y += rowHeight;
                x = left;
                rowHeight = 0;
            }
            row.add(child);
            rowPositions.add(x);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        placeRow(row, rowPositions, y, rowHeight);
        contentHeight = y + rowHeight + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        offsetChildrenVertical(-scrollOffset);
    }

    private void placeRow(List<View> row, List<Integer> xs, int top, int rowHeight) {
        for (int i = 0; i < row.size(); i++) {
            View child = row.get(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            int space = rowHeight - h - lp.topMargin - lp.bottomMargin;
            int gravity = gravityResolver.getItemGravity(getPosition(child)) & Gravity.VERTICAL_GRAVITY_MASK;
            int dy = gravity == Gravity.BOTTOM ? space : gravity == Gravity.CENTER_VERTICAL ? space / 2 : 0;
            int l = xs.get(i) + lp.leftMargin;
            int t = top + lp.topMargin + dy;
            layoutDecorated(child, l, t, l + w, t + h);
        }
        row.clear();
        xs.clear();
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
