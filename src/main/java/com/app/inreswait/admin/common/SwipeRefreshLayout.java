/*
 * Touches pass through onInterceptTouchEvent and onTouchEvent, which follow one active pointer.
 * They turn a downward move past the touch slop into a drag and feed half the distance moved to
 * moveSpinner. The spinner's position and arc length live in two fields that dispatchDraw reads,
 * painting the circle over the child after the child has drawn. One ValueAnimator at a time moves
 * the spinner between positions, and starting a new one cancels the old. While refreshing, while
 * that animator runs, or while the content can still scroll up, both touch methods return false at
 * once, so the events go to the content.
 */
package com.app.inreswait.admin.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Pull-to-refresh container for a single scrollable child (a RecyclerView, ListView, ScrollView
 * or a layout holding one). Pulling down while the content is scrolled to the top drags a round
 * spinner in from the top edge; releasing it past the trigger distance starts the refresh and
 * calls {@link OnRefreshListener#onRefresh()}. The spinner keeps turning until
 * {@link #setRefreshing(boolean)} is called with false. setRefreshing(true) shows the spinner
 * without calling the listener. The child itself never moves.
 */
public class SwipeRefreshLayout extends ViewGroup {

    /**
     * Called when a pull gesture starts a refresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Finger travel is halved before it moves the spinner: a 200 px pull gives an overscroll of
     * 100 px.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int CIRCLE_DIAMETER_DP = 40;
    private static final int TRIGGER_DISTANCE_DP = 64;
    /**
     * The spinner follows the finger only up to this offset, but the pull still counts past it,
     * since finishSpinner compares the unclamped overscroll with the trigger.
     */
    private static final int MAX_DRAG_DISTANCE_DP = 96;
    /**
     * Where the spinner parks while refreshing; a released pull that went further slides back up
     * to it.
     */
    private static final int REST_OFFSET_DP = 64;
    private static final int STROKE_WIDTH_DP = 3;
    private static final long ANIMATION_MS = 200L;
    /**
     * One turn of the refreshing arc; the colour moves to the next scheme colour after each one.
     */
    private static final long ROTATION_MS = 1000L;
    /**
     * Marks that no pointer is being followed; it is set after up and cancel.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * Cached first child; onViewRemoved clears it so getTarget picks up whichever child comes
     * next.
     */
    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing = false;

    private final int mTouchSlop;
    private final float mDensity;
    private final int mCircleDiameter;
    private final float mTriggerDistance;
    private final float mMaxDragDistance;
    private final float mRestOffset;

    private float mInitialDownY;
    /**
     * The drag baseline: the down point plus the touch slop, so the spinner starts from 0 when the
     * drag begins instead of jumping by the slop.
     */
    private float mInitialMotionY;
    private boolean mIsBeingDragged;
    private int mActivePointerId = INVALID_POINTER;

    /**
     * Distance in px from the top edge to the bottom of the spinner circle; 0 hides it.
     */
    private float mSpinnerOffset = 0f;
    /**
     * 0..1 share of the trigger distance pulled so far; sets the arc length while dragging.
     */
    private float mPullProgress = 0f;
    /**
     * Time base for the arc's angle and colour while refreshing.
     */
    private long mRefreshStartTime;
    private ValueAnimator mOffsetAnimator;

    /**
     * The setter rejects null and empty arrays, so this always holds at least one colour and the
     * modulo in dispatchDraw has a non-zero divisor.
     */
    private int[] mColors = new int[]{Color.BLACK};

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = getResources().getDisplayMetrics().density;
        // Sizes are converted from dp once. At density 2 the circle is 80 px, the trigger 128 px,
        // the drag cap 192 px and the rest offset 128 px.
        mCircleDiameter = (int) (CIRCLE_DIAMETER_DP * mDensity);
        mTriggerDistance = TRIGGER_DISTANCE_DP * mDensity;
        mMaxDragDistance = MAX_DRAG_DISTANCE_DP * mDensity;
        mRestOffset = REST_OFFSET_DP * mDensity;

        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mDensity);
        mBorderPaint.setColor(0x33000000);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(STROKE_WIDTH_DP * mDensity);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows (true) or hides (false) the turning spinner. The listener is not called.
     */
    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    /**
     * Colours the arc cycles through while refreshing, one per turn.
     */
    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            // The array is copied, so later changes to the caller's array do not change the
            // colours.
            mColors = colors.clone();
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A drag in progress when the view is disabled is dropped and the spinner slides back; a
        // running refresh is left alone.
        if (!enabled && mIsBeingDragged) {
            mIsBeingDragged = false;
            animateOffsetTo(0f, null);
        }
    }

    /**
     * Only a completed pull passes notify as true. A call with the current state returns early, so
     * a second start cannot call the listener again.
     */
    private void setRefreshing(boolean refreshing, boolean notify) {
        if (mRefreshing == refreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            mRefreshStartTime = SystemClock.uptimeMillis();
            // Full progress keeps the arc at full length and opacity while the spinner slides away
            // after the refresh ends; the animator's end listener resets it to 0 once the spinner
            // is hidden.
            mPullProgress = 1f;
            animateOffsetTo(mRestOffset, null);
            if (notify && mListener != null) {
                mListener.onRefresh();
            }
        } else {
            animateOffsetTo(0f, null);
        }
        invalidate();
    }

    private View getTarget() {
        if (mTarget == null && getChildCount() > 0) {
            mTarget = getChildAt(0);
        }
        return mTarget;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mTarget) {
            mTarget = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = getTarget();
        if (target == null) {
            return;
        }
        // The child fills the area inside the padding exactly; the max with 0 covers padding
        // larger than the view.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        target.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
    }

    /**
     * True while the content can still scroll towards its top, in which case a downward drag
     * belongs to the content, not to the refresh gesture.
     */
    private boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && canScrollUp(target);
    }

    /**
     * Checks the view and then each descendant in turn. A view that is not visible counts as
     * unable to scroll, and a layout counts as able if any descendant can, for example a frame
     * holding a RecyclerView that has been scrolled down.
     */
    private static boolean canScrollUp(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || isAnimating() || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                // Once the move passes the slop, returning true below takes the rest of the
                // gesture from the child, and further events arrive at onTouchEvent.
                startDragging(ev.getY(index));
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || isAnimating() || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                float y = ev.getY(index);
                startDragging(y);
                if (mIsBeingDragged) {
                    // A finger moved back above the baseline gives a negative value, which is
                    // clamped to 0 and hides the spinner without ending the drag.
                    float overscroll = (y - mInitialMotionY) * DRAG_RATE;
                    if (overscroll > 0) {
                        moveSpinner(overscroll);
                    } else {
                        moveSpinner(0f);
                    }
                }
                break;
            }
            // The finger that just went down becomes the one followed.
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                mActivePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            // The release position decides between starting a refresh and sliding back; false is
            // returned since the gesture is over.
            case MotionEvent.ACTION_UP: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index >= 0 && mIsBeingDragged) {
                    float overscroll = (ev.getY(index) - mInitialMotionY) * DRAG_RATE;
                    mIsBeingDragged = false;
                    finishSpinner(overscroll);
                }
                mActivePointerId = INVALID_POINTER;
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    animateOffsetTo(0f, null);
                }
                mActivePointerId = INVALID_POINTER;
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * A drag starts only once the finger is more than the touch slop below the down point; upward
     * moves never start one. For example, with a slop of 16 px, a down at y=100 and a move to 130,
     * the baseline becomes 116 and the overscroll is (130−116)·0.5 = 7 px.
     */
    private void startDragging(float y) {
        float yDiff = y - mInitialDownY;
        if (yDiff > mTouchSlop && !mIsBeingDragged) {
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mIsBeingDragged = true;
        }
    }

    /**
     * When the followed finger lifts, another pointer takes over: index 1 if the lifted one was
     * index 0, otherwise index 0.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Progress reaches 1 at the trigger distance, and the offset stops at the drag cap. At density
     * 2, an overscroll of 150 px gives progress 1 and offset 150, and 250 px gives offset 192.
     */
    private void moveSpinner(float overscroll) {
        mPullProgress = Math.min(1f, overscroll / mTriggerDistance);
        mSpinnerOffset = Math.min(overscroll, mMaxDragDistance);
        invalidate();
    }

    private void finishSpinner(float overscroll) {
        // The pull must go strictly past the trigger; a release exactly at it slides back.
        if (overscroll > mTriggerDistance) {
            setRefreshing(true, true);
        } else {
            animateOffsetTo(0f, null);
        }
    }

    /**
     * A running slide also blocks touches, so a new pull cannot start mid-animation.
     */
    private boolean isAnimating() {
        return mOffsetAnimator != null && mOffsetAnimator.isRunning();
    }

    /**
     * The slide starts from the current offset, so a cancelled slide is continued from where it
     * stopped.
     */
    private void animateOffsetTo(float offset, Animator.AnimatorListener listener) {
        if (mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
        }
        mOffsetAnimator = ValueAnimator.ofFloat(mSpinnerOffset, offset);
        mOffsetAnimator.setDuration(ANIMATION_MS);
        mOffsetAnimator.setInterpolator(new DecelerateInterpolator(2f));
        mOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSpinnerOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mOffsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Progress is cleared only when the spinner is fully hidden and no refresh runs,
                // so the arc keeps its length while it slides away.
                if (!mRefreshing && mSpinnerOffset == 0f) {
                    mPullProgress = 0f;
                }
                invalidate();
            }
        });
        if (listener != null) {
            mOffsetAnimator.addListener(listener);
        }
        mOffsetAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
            mOffsetAnimator = null;
        }
        // Any slide is skipped on detach, and the spinner is placed where it would end: at rest
        // while refreshing, otherwise hidden.
        mSpinnerOffset = mRefreshing ? mRestOffset : 0f;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSpinnerOffset <= 0f) {
            return;
        }
        float radius = mCircleDiameter / 2f;
        float cx = getWidth() / 2f;
        // The circle's bottom sits at the offset below the top padding, so for small offsets part
        // of the circle lies above the top edge and it slides in as the offset grows.
        float cy = getPaddingTop() + mSpinnerOffset - radius;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        canvas.drawCircle(cx, cy, radius, mBorderPaint);

        // At density 2 the circle radius is 40 px and the arc radius 22 px.
        float arcRadius = radius * 0.55f;
        mArcBounds.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        float startAngle;
        float sweepAngle;
        int color;
        if (mRefreshing) {
            long elapsed = SystemClock.uptimeMillis() - mRefreshStartTime;
            // Example: 2500 ms after the start, turn is 2 and fraction 0.5, so the arc starts at
            // 90°, sweeps 30 + 240 = 270°, and takes colour index 2 modulo the colour count.
            long turn = elapsed / ROTATION_MS;
            float fraction = (elapsed % ROTATION_MS) / (float) ROTATION_MS;
            startAngle = -90f + 360f * fraction;
            // The arc grows and shrinks once per turn.
            sweepAngle = 30f + 240f * (float) Math.abs(Math.sin(Math.PI * fraction));
            color = mColors[(int) (turn % mColors.length)];
            // Asking for another frame on each draw keeps the arc turning until refreshing ends.
            postInvalidateOnAnimation();
        } else {
            startAngle = -90f;
            // While pulling, the arc grows clockwise from the top: progress 0.5 gives 150°.
            sweepAngle = 300f * mPullProgress;
            color = mColors[0];
        }
        mArcPaint.setColor(color);
        // Below full progress, alpha rises from 76 towards 255; progress 0.5 gives 76 + 89.5, cast
        // to 165.
        mArcPaint.setAlpha(mRefreshing || mPullProgress >= 1f ? 255 : (int) (76 + 179 * mPullProgress));
        canvas.drawArc(mArcBounds, startAngle, sweepAngle, false, mArcPaint);
    }
}
