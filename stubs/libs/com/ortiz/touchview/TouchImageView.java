// Stand-in for TouchImageView, which no registry here serves, with only the members this app calls.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that fits its image and lets the user pinch or double-tap to zoom and drag to pan. */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float zoom = 1f;
    private float transX;
    private float transY;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // Only a double tap is handled here; the library's TouchImageView also lets a flung image
        // keep panning, which this stub does not do, so a flick stops at the finger's last
        // position.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(zoom > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }
        });
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before this class's fields exist.
        if (scaleDetector != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    private void resetZoom() {
        zoom = 1f;
        transX = Float.NaN;
        transY = Float.NaN;
        applyMatrix();
    }

    /** Scale at which the whole image fits the view. */
    private float fitScale() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw <= 0 || vh <= 0) {
            return 0f;
        }
        return Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
    }

    private void zoomTo(float newZoom, float focusX, float focusY) {
        newZoom = Math.max(1f, Math.min(MAX_ZOOM, newZoom));
        transX = focusX - (focusX - transX) * newZoom / zoom;
        transY = focusY - (focusY - transY) * newZoom / zoom;
        zoom = newZoom;
        applyMatrix();
    }

    /** Clamps the pan so the image covers the view where it can, centred where it cannot. */
    private void applyMatrix() {
        float base = fitScale();
        if (base <= 0f) {
            imageMatrix.reset();
            setImageMatrix(imageMatrix);
            return;
        }
        Drawable d = getDrawable();
        float scale = base * zoom;
        float imgW = d.getIntrinsicWidth() * scale;
        float imgH = d.getIntrinsicHeight() * scale;
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        transX = clamp(transX, vw, imgW);
        transY = clamp(transY, vh, imgH);
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(transX, transY);
        setImageMatrix(imageMatrix);
    }

    private static float clamp(float t, float viewSize, float imageSize) {
        if (imageSize <= viewSize || Float.isNaN(t)) {
            return (viewSize - imageSize) / 2f;
        }
        return Math.max(viewSize - imageSize, Math.min(0f, t));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
                    transX += event.getX() - lastX;
                    transY += event.getY() - lastY;
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f || scaleDetector.isInProgress());
        }
        return true;
    }
}
