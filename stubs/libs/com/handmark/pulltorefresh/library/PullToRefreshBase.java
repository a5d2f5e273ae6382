// Stand-in for pull-to-refresh (the app calls members of a changed copy that no registry serves), with only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical layout holding a header above a scrolling view. Pulling down while the view is at its top opens
 * the header; releasing it past the threshold keeps the header open with a spinner and calls the refresh
 * listener until {@link #stopRefreshing()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Called when the user releases a pull past the threshold. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 0.5f;
    private static final int HEADER_DP = 64;
    private static final long SETTLE_MS = 200;

    private final T refreshableView;
    private final FrameLayout header;
    private final ProgressBar spinner;
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener<T> refreshListener;
    private ValueAnimator settleAnimator;
    private boolean refreshing;
    private boolean pulling;
    private float downX;
    private float downY;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.refreshableView = refreshableView;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = Math.round(HEADER_DP * context.getResources().getDisplayMetrics().density);

        header = new FrameLayout(context);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        int spinnerSize = threshold / 2;
        header.addView(spinner, new FrameLayout.LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER));
        header.setVisibility(GONE);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /** Ends the refreshing state and closes the header. */
    public void stopRefreshing() {
        refreshing = false;
        settleTo(0);
    }

    /** True when the wrapped view shows its very top, so a downward drag should open the header. */
    protected abstract boolean isReadyForPull();

    /** True when the list is empty or its first row sits fully in view at the top. */
    protected static boolean isListAtTop(AbsListView list) {
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfNeeded(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the wrapped view did not take the touch, e.g. on the open header.
                downX = event.getX();
                downY = event.getY();
                pulling = false;
                return !refreshing && isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                startPullIfNeeded(event);
                if (pulling) {
                    setHeaderHeight(Math.round((event.getY() - downY) * FRICTION));
                }
                return pulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                return false;
            default:
                return pulling;
        }
    }

    private void startPullIfNeeded(MotionEvent event) {
        if (pulling || refreshing || !isReadyForPull()) {
            return;
        }
        float dy = event.getY() - downY;
        float dx = Math.abs(event.getX() - downX);
        if (dy > touchSlop && dy > dx) {
            pulling = true;
            downY = event.getY();
            if (settleAnimator != null) {
                settleAnimator.cancel();
            }
        }
    }

    private void release() {
        if (header.getLayoutParams().height >= threshold) {
            refreshing = true;
            settleTo(threshold);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else {
            settleTo(0);
        }
    }

    private void settleTo(int target) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        int from = header.getLayoutParams().height;
        if (from == target) {
            setHeaderHeight(target);
            return;
        }
        settleAnimator = ValueAnimator.ofInt(from, target);
        settleAnimator.setDuration(SETTLE_MS);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.start();
    }

    private void setHeaderHeight(int height) {
        height = Math.max(0, Math.min(threshold * 2, height));
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            header.setLayoutParams(lp);
        }
        header.setVisibility(height > 0 ? VISIBLE : GONE);
        // The spinner fades in as the pull nears the point where releasing refreshes.
        spinner.setAlpha(refreshing ? 1f : Math.min(1f, (float) height / threshold));
    }
}
