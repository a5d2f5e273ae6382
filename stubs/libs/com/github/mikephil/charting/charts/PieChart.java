// Stand-in for MPAndroidChart, which no registry here serves, with only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/** A pie (or donut) chart drawn with Canvas: slices, labels, values, a centre text and a legend. */
public class PieChart extends View {

    private final float density;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint entryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Description description = new Description();
    private final Legend legend = new Legend();

    private PieData data;
    private boolean usePercentValues;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleAlpha = 100;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private int highlightedIndex = -1;
    private float phaseY = 1f;
    private ValueAnimator animator;

    private float touchStartX, touchStartY, touchStartAngle;
    private boolean dragging;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        holePaint.setColor(Color.WHITE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAlpha(transparentCircleAlpha);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(12f * density);
        entryLabelPaint.setColor(Color.WHITE);
        entryLabelPaint.setTextAlign(Paint.Align.CENTER);
        entryLabelPaint.setTextSize(13f * density);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        legendPaint.setTextSize(11f * density);
        legendPaint.setColor(Color.BLACK);
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
        highlightedIndex = -1;
        invalidate();
    }

    /** Drops the data; the chart then shows that it has none. */
    public void clear() {
        data = null;
        highlightedIndex = -1;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    /**
     * This stub never draws the description, whereas the library draws its text in a corner of the
     * chart when it is enabled.
     */
    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public float getDragDecelerationFrictionCoef() {
        return dragDecelerationFrictionCoef;
    }

    /**
     * The value is only stored here: this stub has no fling, whereas the library keeps a released
     * pie spinning and slows it by this factor.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holePaint.setColor(color);
    }

    public void setTransparentCircleColor(int color) {
        ringPaint.setColor(color);
        ringPaint.setAlpha(transparentCircleAlpha);
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
        ringPaint.setAlpha(alpha);
    }

    /** Hole radius, in percent of the pie radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Radius of the see-through ring around the hole, in percent of the pie radius. */
    public float getTransparentCircleRadius() {
        return transparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
    }

    /** Centre text size, in dp. */
    public void setCenterTextSize(float sizeDp) {
        centerTextPaint.setTextSize(sizeDp * density);
    }

    /** Angle, in degrees clockwise from 3 o'clock, where the first slice starts. */
    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = ((angle % 360f) + 360f) % 360f;
        invalidate();
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTap;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public int getEntryLabelColor() {
        return entryLabelPaint.getColor();
    }

    public void setEntryLabelColor(int color) {
        entryLabelPaint.setColor(color);
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelPaint.setTypeface(typeface);
    }

    /** Entry label size, in dp. */
    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelPaint.setTextSize(sizeDp * density);
    }

    /** Highlights the slices named by highs (the first one is used); null clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        // The library highlights every slice in the array; this stub keeps only the first one,
        // read from its x value as the slice index.
        highlightedIndex = highs == null || highs.length == 0 || highs[0] == null
                ? -1 : (int) highs[0].getX();
        invalidate();
    }

    /** Grows the slices from nothing to their full sweep over durationMillis. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            phaseY = 1f;
        }
        super.onDetachedFromWindow();
    }

    private boolean hasData() {
        return data != null && data.getDataSet() != null && data.getDataSet().getEntryCount() > 0;
    }

    private float legendWidth() {
        if (!hasData() || legend.isDrawInsideEnabled()
                || legend.getOrientation() != Legend.LegendOrientation.VERTICAL) {
            return 0f;
        }
        PieDataSet set = data.getDataSet();
        float widest = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            widest = Math.max(widest, legendPaint.measureText(label == null ? "" : label));
        }
        return widest + legendPaint.getTextSize() * 1.5f + legend.getXEntrySpace() * density;
    }

    private float legendHeight() {
        if (!hasData() || legend.isDrawInsideEnabled()
                || legend.getOrientation() != Legend.LegendOrientation.HORIZONTAL) {
            return 0f;
        }
        return legendPaint.getTextSize() * 1.6f + legend.getYOffset() * density;
    }

    /** Computes the pie's bounding square into oval. */
    private void computeOval() {
        float left = getPaddingLeft() + offsetLeft * density;
        float top = getPaddingTop() + offsetTop * density;
        float right = getWidth() - getPaddingRight() - offsetRight * density;
        float bottom = getHeight() - getPaddingBottom() - offsetBottom * density;
        float lw = legendWidth();
        if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
            left += lw;
        } else {
            right -= lw;
        }
        float lh = legendHeight();
        if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            top += lh;
        } else {
            bottom -= lh;
        }
        float shift = hasData() ? data.getDataSet().getSelectionShift() * density : 0f;
        float radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f - shift);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            valuePaint.setColor(Color.rgb(247, 189, 51));
            valuePaint.setTextSize(12f * density);
            valuePaint.setTypeface(null);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, valuePaint);
            return;
        }
        computeOval();
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        float radius = oval.width() / 2f;
        float cx = oval.centerX();
        float cy = oval.centerY();
        if (radius <= 0f) {
            return;
        }
        float gapDeg = (float) Math.toDegrees(set.getSliceSpace() * density / radius);
        float angle = rotationAngle;
        float[] mids = new float[set.getEntryCount()];
        float[] sweeps = new float[set.getEntryCount()];
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = Math.abs(set.getEntryForIndex(i).getValue());
            float sweep = sum > 0f ? value / sum * 360f * phaseY : 0f;
            sweeps[i] = sweep;
            mids[i] = angle + sweep / 2f;
            if (sweep > 0f) {
                float gap = sweep > gapDeg * 2f ? gapDeg : 0f;
                float shift = i == highlightedIndex ? set.getSelectionShift() * density : 0f;
                double mid = Math.toRadians(mids[i]);
                float dx = (float) Math.cos(mid) * shift;
                float dy = (float) Math.sin(mid) * shift;
                slicePaint.setColor(set.getColor(i));
                canvas.save();
                canvas.translate(dx, dy);
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, slicePaint);
                canvas.restore();
            }
            angle += sweep;
        }
        if (drawHole) {
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, ringPaint);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, holePaint);
        }
        float innerRadius = drawHole ? radius * holeRadius / 100f : 0f;
        float labelRadius = innerRadius + (radius - innerRadius) / 2f;
        valuePaint.setColor(data.getValueTextColor());
        valuePaint.setTypeface(data.getValueTypeface());
        valuePaint.setTextSize(data.getValueTextSize() * density);
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (sweeps[i] <= 0f) {
                continue;
            }
            PieEntry entry = set.getEntryForIndex(i);
            double mid = Math.toRadians(mids[i]);
            float x = cx + (float) Math.cos(mid) * labelRadius;
            float y = cy + (float) Math.sin(mid) * labelRadius;
            float value = usePercentValues && sum > 0f
                    ? Math.abs(entry.getValue()) / sum * 100f : entry.getValue();
            String valueText = data.getValueFormatter().getFormattedValue(value);
            if (entry.getLabel() != null && !entry.getLabel().isEmpty()) {
                canvas.drawText(entry.getLabel(), x, y, entryLabelPaint);
                y += valuePaint.getTextSize();
            }
            canvas.drawText(valueText, x, y, valuePaint);
        }
        if (drawCenterText && drawHole && centerText.length() > 0) {
            String[] lines = centerText.toString().split("\n");
            float lineHeight = centerTextPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f - (centerTextPaint.ascent() + centerTextPaint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, centerTextPaint);
                y += lineHeight;
            }
        }
        drawLegend(canvas, set);
    }

    private void drawLegend(Canvas canvas, PieDataSet set) {
        float box = legendPaint.getTextSize();
        float rowHeight = box * 1.3f + legend.getYEntrySpace() * density;
        float xSpace = legend.getXEntrySpace() * density;
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float totalWidth = 0f;
        float widest = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            float w = box * 1.5f + legendPaint.measureText(label == null ? "" : label);
            widest = Math.max(widest, w);
            totalWidth += w + xSpace;
        }
        float blockWidth = vertical ? widest : totalWidth;
        float blockHeight = vertical ? rowHeight * set.getEntryCount() : rowHeight;
        float x;
        switch (legend.getHorizontalAlignment()) {
            case LEFT:
                x = getPaddingLeft() + xSpace;
                break;
            case CENTER:
                x = (getWidth() - blockWidth) / 2f;
                break;
            default:
                x = getWidth() - getPaddingRight() - blockWidth - xSpace;
                break;
        }
        float y;
        switch (legend.getVerticalAlignment()) {
            case TOP:
                y = getPaddingTop() + legend.getYOffset() * density;
                break;
            case CENTER:
                y = (getHeight() - blockHeight) / 2f;
                break;
            default:
                y = getHeight() - getPaddingBottom() - blockHeight - legend.getYOffset() * density;
                break;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            label = label == null ? "" : label;
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, y + (rowHeight - box) / 2f, x + box, y + (rowHeight + box) / 2f, slicePaint);
            canvas.drawText(label, x + box * 1.5f, y + rowHeight / 2f - (legendPaint.ascent() + legendPaint.descent()) / 2f, legendPaint);
            if (vertical) {
                y += rowHeight;
            } else {
                x += box * 1.5f + legendPaint.measureText(label) + xSpace;
            }
        }
    }

    private float touchAngle(float x, float y) {
        double deg = Math.toDegrees(Math.atan2(y - oval.centerY(), x - oval.centerX()));
        return (float) ((deg + 360.0) % 360.0);
    }

    /** Index of the slice under the point, or -1. */
    private int sliceAt(float x, float y) {
        if (!hasData()) {
            return -1;
        }
        float radius = oval.width() / 2f;
        float dist = (float) Math.hypot(x - oval.centerX(), y - oval.centerY());
        if (dist > radius || (drawHole && dist < radius * holeRadius / 100f)) {
            return -1;
        }
        float rel = ((touchAngle(x, y) - rotationAngle) % 360f + 360f) % 360f;
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sum > 0f ? Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f : 0f;
            if (rel >= start && rel < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData()) {
            return super.onTouchEvent(event);
        }
        computeOval();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                touchStartAngle = touchAngle(event.getX(), event.getY()) - rotationAngle;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - touchStartX, event.getY() - touchStartY) > slop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(rotationEnabled);
                    }
                }
                if (dragging && rotationEnabled) {
                    setRotationAngle(touchAngle(event.getX(), event.getY()) - touchStartAngle);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && highlightPerTap) {
                    int index = sliceAt(event.getX(), event.getY());
                    highlightedIndex = index == highlightedIndex ? -1 : index;
                    invalidate();
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
