/*
 * Reserves a gap above every row except the first in getItemOffsets, and onDraw paints the divider
 * into that gap for each row on screen. Both methods do nothing when the drawable is null.
 */
package com.app.inreswait.admin.common.searchbyname.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider drawable between the rows of a vertical list, spanning the list's width
 * inside its padding. The divider takes its intrinsic height; none is drawn above the first row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // Position 0, or NO_POSITION (-1) for a row being removed, gets no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = mDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = mDivider.getIntrinsicHeight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Uses the same test as getItemOffsets, so a divider is drawn only where a gap was
            // reserved.
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider ends at the top of the row's margin box and moves with the row's
            // translation during animations. For a row at top 120, with no margin or translation
            // and a 2 px divider, the bounds run from 118 to 120.
            int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            int top = bottom - height;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
