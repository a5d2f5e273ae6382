// Stand-in for PagerBullet, which no registry here serves, with only the members this app calls.
package com.robohorse.pagerbullet;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager with a row of dots under it marking the current page. Past the text separator
 * offset the dots give way to a "page / count" text.
 */
public class PagerBullet extends LinearLayout {

    private static final int ACTIVE_COLOR = Color.rgb(68, 68, 68);
    private static final int INACTIVE_COLOR = Color.rgb(190, 190, 190);

    private final ViewPager viewPager;
    private final LinearLayout dots;
    private final TextView pageText;
    private final float density;
    private int textSeparatorOffset = 10;
    private PagerAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildIndicator();
        }
    };

    public PagerBullet(Context context) {
        this(context, null);
    }

    public PagerBullet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        density = context.getResources().getDisplayMetrics().density;
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        int pad = (int) (6 * density);
        dots = new LinearLayout(context);
        dots.setOrientation(HORIZONTAL);
        dots.setGravity(Gravity.CENTER);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pageText = new TextView(context);
        pageText.setGravity(Gravity.CENTER);
        pageText.setTextColor(ACTIVE_COLOR);
        pageText.setPadding(pad, pad, pad, pad);
        addView(pageText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        rebuildIndicator();
    }

    /** Above this many pages the dots are replaced by a "page / count" text. */
    public void setTextSeparatorOffset(int offset) {
        textSeparatorOffset = offset;
        rebuildIndicator();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        viewPager.setAdapter(newAdapter);
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(observer);
        }
        rebuildIndicator();
    }

    private void rebuildIndicator() {
        int count = adapter == null ? 0 : adapter.getCount();
        dots.removeAllViews();
        boolean asText = count > textSeparatorOffset;
        dots.setVisibility(count > 1 && !asText ? VISIBLE : GONE);
        pageText.setVisibility(count > 1 && asText ? VISIBLE : GONE);
        if (!asText) {
            int size = (int) (8 * density);
            int margin = (int) (4 * density);
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                dot.setBackground(circle);
                LayoutParams lp = new LayoutParams(size, size);
                lp.setMargins(margin, 0, margin, 0);
                dots.addView(dot, lp);
            }
        }
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        int count = adapter == null ? 0 : adapter.getCount();
        pageText.setText((position + 1) + " / " + count);
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = (GradientDrawable) dots.getChildAt(i).getBackground();
            circle.setColor(i == position ? ACTIVE_COLOR : INACTIVE_COLOR);
        }
    }
}
