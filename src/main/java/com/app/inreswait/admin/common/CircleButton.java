/*
 * Paints a solid circle behind the view's image and shifts its colour with the pressed state. Each
 * constructor calls init, which makes the view focusable and clickable, takes the colour from
 * R.color.green and derives a darker pressed colour. setPressed swaps the paint colour and asks
 * for a redraw. onDraw draws the circle first and then lets the image view draw the image.
 */
package com.app.inreswait.admin.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.app.inrestowait.R;

/**
 * Round button: a filled circle that darkens while pressed, with the image (android:src) drawn
 * on top of it.
 */
public class CircleButton extends AppCompatImageView {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDefaultColor;
    private int mPressedColor;

    public CircleButton(Context context) {
        super(context);
        init(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setFocusable(true);
        setClickable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        // Both colours are read once, at construction. The pressed colour is derived from the
        // default one, so the two always share hue and alpha.
        mDefaultColor = ContextCompat.getColor(context, R.color.green);
        mPressedColor = darken(mDefaultColor);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(mDefaultColor);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Picks the paint colour from the new state, and invalidate makes onDraw repaint the
        // circle with it.
        mCirclePaint.setColor(pressed ? mPressedColor : mDefaultColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the shorter side so the circle fits a non-square view: a 120x80 view gets radius
        // 40, centred at (60, 40).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        // The circle is drawn before super.onDraw so the image lands on top of the fill and is not
        // covered by it.
        super.onDraw(canvas);
    }

    private static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value (brightness) channel is scaled by 0.8, so a value of 0.5 becomes 0.4.
        // Hue, saturation and the original alpha are kept.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
