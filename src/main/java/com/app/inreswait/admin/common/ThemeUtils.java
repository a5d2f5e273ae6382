/*
 * Builds the colours and drawables used to theme the admin screens from two colour strings that
 * the constructor reads once from the application's shared preferences. Most builders parse
 * backgroundColor, derive a darker variant (each RGB channel halved) or a translucent one (alpha
 * scaled), and wrap rounded shapes or gradients in StateListDrawables keyed on pressed, focused or
 * selected. CustomBorderDrawable paints a fill and a stroke kept inside the bounds, and the inner
 * state classes reuse the outer instance's shape builders. Any method that parses backgroundColor
 * needs a string that Color.parseColor accepts, such as "#RRGGBB", or it throws
 * IllegalArgumentException.
 */
package com.app.inreswait.admin.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;

public class ThemeUtils {

	StateListDrawable states = null;
	String foregroundColor = null;
	/**
	 * Each radii array holds an x and y radius for the top-left, top-right, bottom-right and
	 * bottom-left corners in that order, so topRoundedCorner rounds only the upper two corners by
	 * 20 and the bottom arrays round only the lower two.
	 */
	float roundedCorner[] = new float[] { 15, 15, 15, 15, 15, 15, 15, 15 };
	float roundedCornerSmall[] = new float[] { 8, 8, 8, 8, 8, 8, 8, 8 };
	float topRoundedCorner[] = new float[] { 20, 20, 20, 20, 0, 0, 0, 0 };
	float circleCorner[] = new float[] { 20, 20, 20, 20, 20, 20, 20, 20 };
	float actionBarCorner[] = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
	String backgroundColor = null;
	float topRoundedCornerMobileSmall[] = new float[] { 20, 20, 20, 20, 0, 0, 0,
			0 };
	float bottomRoundedCornerMobileSmall[] = new float[] { 0, 0, 0, 0, 20, 20, 20,
			20 };
	float topRoundedCornerTabletSmall[] = new float[] { 8, 8, 8, 8, 0, 0, 0, 0 };
	float bottomRoundedCornerTabletSmall[] = new float[] { 0, 0, 0, 0, 8, 8, 8, 8 };

	Resources mResources = null;

	/**
	 * Passed to RoundRectShape as the inner inset, this cuts an inner rectangle out of the shape,
	 * so only the band between outer and inner edges, 4 units wide along the right side, is
	 * filled.
	 */
	RectF inset = new RectF(0, 0, 4, 0);
	private Context mContext;

	/**
	 * Both preference strings are read only here, so a colour saved later shows up only in a
	 * ThemeUtils built after the change; foregroundColor is loaded from the GUEST_PREF_BG_COLOR
	 * key.
	 */
	public ThemeUtils(Context ctx) {
		mContext = ctx;
		mResources = ctx.getResources();
		foregroundColor = FenviZaWaitApplication.getInstance()
				.getSharedPreferenceItem(
						InRestaurantCommonResultData.GUEST_PREF_BG_COLOR);
		backgroundColor = FenviZaWaitApplication
				.getInstance()
				.getSharedPreferenceItem(
						InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR);

	}

	/**
	 * The selected and pressed states get the background colour with its channels halved, and
	 * every other state gets the background colour unchanged.
	 */
	public StateListDrawable generateStateListDrawable() {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first entry whose states all match, so this
		// focused-and-selected entry must come before the selected-only one or a focused selected
		// item would never turn transparent.
		states.addState(new int[] { android.R.attr.state_focused,
				android.R.attr.state_selected },
				new ColorDrawable(mResources
						.getColor(android.R.color.transparent)));
		states.addState(new int[] { android.R.attr.state_selected },
				new ColorDrawable(getDarkColor(Color.parseColor(backgroundColor))));
		states.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(getDarkColor(Color.parseColor(backgroundColor))));
		// An empty state set matches any state, so it has to be added last to act as the fallback.
		states.addState(new int[] {},
				new ColorDrawable(Color.parseColor(backgroundColor)));

		return states;
	}

	/**
	 * Unlike the no-argument version, selectedColor is used as given rather than darkened; it must
	 * also be a string Color.parseColor accepts.
	 */
	public StateListDrawable generateStateListDrawable(String selectedColor) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_focused,
				android.R.attr.state_selected },
				new ColorDrawable(mResources
						.getColor(android.R.color.transparent)));
		states.addState(new int[] { android.R.attr.state_selected },
				new ColorDrawable(Color.parseColor(selectedColor)));
		states.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(Color.parseColor(selectedColor)));
		states.addState(new int[] {},
				new ColorDrawable(Color.parseColor(backgroundColor)));

		return states;
	}

	/**
	 * Not static, so each instance calls the enclosing ThemeUtils' getRoundedRectangle and reads
	 * its backgroundColor when constructed.
	 */
	class DualColorStateDrawable extends StateListDrawable {
		public DualColorStateDrawable() {

			// A negative attribute matches when that state is absent, so these two entries split
			// the views cleanly into not-pressed and pressed.
			addState(new int[] { -android.R.attr.state_pressed },
					getRoundedRectangle(false));
			addState(new int[] { android.R.attr.state_pressed },
					getRoundedRectangle(true));
		}
	}

	class DualColorStateDrawable1 extends StateListDrawable {
		public DualColorStateDrawable1() {
			addState(new int[] { -android.R.attr.state_pressed },
					getActionBarRounded(false));
			addState(new int[] { android.R.attr.state_pressed },
					getActionBarRounded(true));
		}
	}

	class DualColorStateCircle extends StateListDrawable {
		public DualColorStateCircle() {
			addState(new int[] { -android.R.attr.state_pressed },
					getRoundedEdge(false));
			addState(new int[] { android.R.attr.state_pressed },
					getRoundedEdge(true));
		}
	}

	public String getForegroundColor() {
		return foregroundColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Falls back to opaque white when no foreground preference was saved, so callers get a usable
	 * colour even on first run.
	 */
	public int getIForegroundColor() {
		if (foregroundColor == null) {
			return Color.WHITE;
		} else {
			return Color.parseColor(foregroundColor);
		}
	}
	/**
	 * No null fallback here, unlike getIForegroundColor.
	 */
	public int getIBackgroundColor() {
		return Color.parseColor(backgroundColor);
	}

	public StateListDrawable getStateListDrawableForRoundedRectangle() {
		return new DualColorStateDrawable();
	}

	public StateListDrawable getStateListDrawableForRoundedRectangle1() {
		return new DualColorStateDrawable1();
	}

	/**
	 * Fills a rectangle with 8-unit corners in the positive button colour from resources, halving
	 * its channels when focused is true.
	 */
	public Drawable getPositiveButtonRectangle(boolean focused) {

		ShapeDrawable rectangle = new ShapeDrawable(new RoundRectShape(
				roundedCornerSmall, null, null));
		if (focused) {
			rectangle
					.getPaint()
					.setColor(getDarkColor(
							mContext.getResources().getColor(
									R.color.positive_btn_bg)));
		} else {
			rectangle.getPaint().setColor(
					mContext.getResources().getColor(R.color.positive_btn_bg));
		}
		// The 4-unit padding on each side becomes the padding of a view that uses this drawable as
		// its background.
		rectangle.setPadding(4, 4, 4, 4);

		return rectangle;
	}

	public Drawable getNegativeButtonRectangle(boolean focused) {

		ShapeDrawable rectangle = new ShapeDrawable(new RoundRectShape(
				roundedCornerSmall, null, null));
		if (focused) {
			rectangle
					.getPaint()
					.setColor(getDarkColor(
							mContext.getResources().getColor(
									R.color.negative_btn_bg)));
		} else {
			rectangle.getPaint().setColor(
					mContext.getResources().getColor(R.color.negative_btn_bg));
		}
		rectangle.setPadding(4, 4, 4, 4);

		return rectangle;
	}

	/**
	 * Uses the larger 15-unit corners and 7-unit padding, filled with the background colour or its
	 * darkened form.
	 */
	public Drawable getRoundedRectangle(boolean focused) {

		ShapeDrawable rectangle = new ShapeDrawable(new RoundRectShape(
				roundedCorner, null, null));
		if (focused) {
			rectangle.getPaint().setColor(
					getDarkColor(Color.parseColor(backgroundColor)));
		} else {
			rectangle.getPaint().setColor(Color.parseColor(backgroundColor));
		}
		rectangle.setPadding(7, 7, 7, 7);

		return rectangle;
	}

	/**
	 * Pressed, focused and selected all share the darkened rectangle; each call builds a new
	 * ShapeDrawable, so the entries share no paint.
	 */
	public StateListDrawable getNegativeButtonDrawable() {

		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				getNegativeButtonRectangle(true));
		states.addState(new int[] { android.R.attr.state_focused },
				getNegativeButtonRectangle(true));
		states.addState(new int[] { android.R.attr.state_selected },
				getNegativeButtonRectangle(true));
		states.addState(new int[] {}, getNegativeButtonRectangle(false));

		return states;
	}

	public StateListDrawable getPositiveButtonDrawable() {

		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				getPositiveButtonRectangle(true));
		states.addState(new int[] { android.R.attr.state_focused },
				getPositiveButtonRectangle(true));
		states.addState(new int[] { android.R.attr.state_selected },
				getPositiveButtonRectangle(true));
		states.addState(new int[] {}, getPositiveButtonRectangle(false));

		return states;
	}
	
	public StateListDrawable getHeaderListSelector() {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				getActionBarRectAngle(true));
		states.addState(new int[] { android.R.attr.state_focused },
				getActionBarRectAngle(true));
		states.addState(new int[] { android.R.attr.state_selected },
				getActionBarRectAngle(true));
		states.addState(new int[] {}, getActionBarRectAngle(false));

		return states;
	}

	/**
	 * Builds a top-to-bottom linear gradient of the same colour going from 95% to 75% of its
	 * alpha; for an opaque colour that is alpha 242 down to 191, and focused uses the darkened
	 * colour.
	 */
	public Drawable getActionBarRectAngle(boolean focused) {

		if (focused) {
			int[] colors = new int[] {
					adjustAlpha(getDarkColor(Color.parseColor(backgroundColor)), 0.95f),
					adjustAlpha(getDarkColor(Color.parseColor(backgroundColor)), 0.75f)
			};
			
			GradientDrawable gradient = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,
					colors);
			gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			gradient.setShape(GradientDrawable.RECTANGLE);
			
			return gradient;
		} else {
			int[] colors = new int[] {
					adjustAlpha(Color.parseColor(backgroundColor), 0.95f),
					adjustAlpha(Color.parseColor(backgroundColor), 0.75f)
			};
			
			GradientDrawable gradient = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,
					colors);
			gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			gradient.setShape(GradientDrawable.RECTANGLE);
			
			return gradient;
		}
	}
	
	/**
	 * Scales only the alpha channel and rounds it; e.g. an opaque colour with factor 0.80 gives
	 * 255*0.8 = 204 (0xCC). Factors between 0 and 1 keep alpha in 0 to 255.
	 */
	public int adjustAlpha(int color, float factor) {
	    int alpha = Math.round(Color.alpha(color) * factor);
	    int red = Color.red(color);
	    int green = Color.green(color);
	    int blue = Color.blue(color);
	    return Color.argb(alpha, red, green, blue);
	}
	 
	/**
	 * Fills the 5-unit rounded shape with the background colour (darkened when focused) and
	 * strokes a 2-unit white border through CustomBorderDrawable.
	 */
	public Drawable getActionBarRounded(boolean focused) {
		Shape shape = new RoundRectShape(actionBarCorner, null, null);
		CustomBorderDrawable rectangle = null;

		ShapeDrawable sd = new ShapeDrawable(shape);

		if (focused) {
			rectangle = new CustomBorderDrawable(sd.getShape(),
					getDarkColor(Color.parseColor(backgroundColor)), Color.WHITE, 2);
			rectangle.getPaint().setColor(
					getDarkColor(Color.parseColor(backgroundColor)));
		} else {
			rectangle = new CustomBorderDrawable(sd.getShape(),
					Color.parseColor(backgroundColor), Color.WHITE, 2);
			rectangle.getPaint().setColor(
					Color.parseColor(backgroundColor));
		}

		return rectangle;
	}

	/**
	 * Halves each RGB channel and keeps alpha, truncating; e.g. #FF8040 gives 255*0.5 = 127,
	 * 128*0.5 = 64 and 64*0.5 = 32, so #7F4020.
	 */
	public int getDarkColor(int inputColor) {
		int a = Color.alpha(inputColor);
		int r = Color.red(inputColor);
		int g = Color.green(inputColor);
		int b = Color.blue(inputColor);

		return Color.argb(a, Math.max((int) (r * .5f), 0),
				Math.max((int) (g * .5f), 0), Math.max((int) (b * .5f), 0));
	}

	public StateListDrawable getStateListDrawableForRoundedCircle() {
		return new DualColorStateCircle();
	}

	/**
	 * When focused the result is a plain white ShapeDrawable; otherwise it is a
	 * CustomBorderDrawable whose fill and stroke both use the 80% alpha background, so the stroke
	 * only widens the filled edge.
	 */
	public Drawable getRoundedEdge(boolean focused) {

		CustomBorderDrawable rectangle = null;
		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(circleCorner,
				inset, null));

		if (focused) {
			sd.getPaint().setColor(Color.WHITE);
		} else {
			rectangle = new CustomBorderDrawable(sd.getShape(),
					getTopControlBackground(), getTopControlBackground(), 2);
			sd = rectangle;
		}

		return sd;
	}

	public Drawable getTopRoundedEdge(boolean focused) {

		CustomBorderDrawable rectangle = null;
		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(
				topRoundedCorner, inset, null));

		if (focused) {
			sd.getPaint().setColor(Color.parseColor(getForegroundColor()));

		} else {
			rectangle = new CustomBorderDrawable(sd.getShape(),
					getTopControlBackground(), getTopControlBackground(), 2);
			sd = rectangle;
		}

		return sd;
	}

	/**
	 * isTablet picks 8-unit bottom corners, otherwise 20-unit ones; fill and stroke both use the
	 * foreground colour, which falls back to white when unset.
	 */
	public Drawable getBottomRoundedForegroundDrawable(boolean isTablet) {
		CustomBorderDrawable rectangle = null;

		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(
				(isTablet ? bottomRoundedCornerMobileSmall
						: bottomRoundedCornerMobileSmall), inset, null));
		if (isTablet) {
				sd = new ShapeDrawable(
						new RoundRectShape(bottomRoundedCornerTabletSmall,
								inset, null));
		}
		rectangle = new CustomBorderDrawable(sd.getShape(),
						getIForegroundColor(), getIForegroundColor(), 2);
		
		sd = rectangle;
		return sd;
	}

	/**
	 * Same bottom-rounded shape as above, filled and stroked with the caller's packed ARGB colour.
	 */
	public Drawable getBottomRoundedDrawable(int color, boolean isTablet) {
		CustomBorderDrawable rectangle = null;

		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(
				(isTablet ? bottomRoundedCornerMobileSmall
						: bottomRoundedCornerMobileSmall), inset, null));
		if (isTablet) {
				sd = new ShapeDrawable(
						new RoundRectShape(bottomRoundedCornerTabletSmall,
								inset, null));
		}
		rectangle = new CustomBorderDrawable(sd.getShape(),
				color, color, 2);
		
		sd = rectangle;
		return sd;
	}

	/**
	 * Top corners rounded by 8 on tablets or 20 otherwise, filled with the 80% alpha background
	 * from getTopControlBackground.
	 */
	public Drawable getTopRoundedActionBarDrawable(boolean isTablet) {
		CustomBorderDrawable rectangle = null;

		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(
				(isTablet ? topRoundedCornerMobileSmall
						: topRoundedCornerMobileSmall), inset, null));
		if (isTablet) {
				sd = new ShapeDrawable(
						new RoundRectShape(topRoundedCornerTabletSmall,
								inset, null));
		}
		rectangle = new CustomBorderDrawable(sd.getShape(),
						getTopControlBackground(), getTopControlBackground(), 2);
		
		sd = rectangle;
		return sd;
	}
	
	/**
	 * Same shape as the action bar version, but filled with the background colour at its parsed,
	 * unreduced alpha.
	 */
	public Drawable getDialogTitleDrawable(boolean isTablet) {
		CustomBorderDrawable rectangle = null;

		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(
				(isTablet ? topRoundedCornerMobileSmall
						: topRoundedCornerMobileSmall), inset, null));
		if (isTablet) {
				sd = new ShapeDrawable(
						new RoundRectShape(topRoundedCornerTabletSmall,
								inset, null));
		}
		rectangle = new CustomBorderDrawable(sd.getShape(),
				Color.parseColor(backgroundColor), Color.parseColor(backgroundColor), 2);
		
		sd = rectangle;
		return sd;
	}

	/**
	 * Overload taking the fill colour as an ARGB int instead of deriving it from the preference.
	 */
	public Drawable getTopRoundedActionBarDrawable(int backgroundClr, boolean isTablet) {
		CustomBorderDrawable rectangle = null;

		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(
				(isTablet ? topRoundedCornerMobileSmall
						: topRoundedCornerMobileSmall), inset, null));
		if (isTablet) {
				sd = new ShapeDrawable(
						new RoundRectShape(topRoundedCornerTabletSmall,
								inset, null));
		}
		rectangle = new CustomBorderDrawable(sd.getShape(),
						backgroundClr, backgroundClr, 2);
		
		sd = rectangle;
		return sd;
	}
	
	/**
	 * Same two cases as getRoundedEdge, except the focused shape is filled black.
	 */
	public Drawable getRoundedCircle(boolean focused) {

		CustomBorderDrawable rectangle = null;
		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(circleCorner,
				inset, null));

		if (focused) {
			sd.getPaint().setColor(Color.BLACK);
		} else {
			rectangle = new CustomBorderDrawable(sd.getShape(),
					getTopControlBackground(), getTopControlBackground(), 2);
			sd = rectangle;
		}

		return sd;
	}

	/**
	 * The oval stretches to the drawable's bounds, so it is a circle only when the bounds are
	 * square.
	 */
	public Drawable getCircle(boolean focused) {

		CustomBorderDrawable rectangle = null;
		ShapeDrawable sd = new ShapeDrawable(new OvalShape());

		if (focused) {
			sd.getPaint().setColor(Color.WHITE);
		} else {
			rectangle = new CustomBorderDrawable(sd.getShape(),
					getTopControlBackground(), getTopControlBackground(), 2);
			sd = rectangle;
		}

		return sd;
	}

	/**
	 * An opaque background at factor 0.80 gets alpha 204 with unchanged RGB.
	 */
	public int getTopControlBackground() {
		return adjustAlpha(Color.parseColor(backgroundColor), 0.80f);
	}

	/**
	 * White with alpha 191 (about 75%); getSectionBg below gives white with alpha 63 (about 25%).
	 */
	public int getTopControlDimmedBg() {
		return adjustAlpha(Color.parseColor("#FFFFFF"), 191 / 255f);
	}

	public int getSectionBg() {
		return adjustAlpha(Color.parseColor("#FFFFFF"), 63 / 255f);
	}

	public int getTopControlLightBackground() {
		return adjustAlpha(Color.parseColor(backgroundColor), 0.50f);
	}

	/**
	 * Scales each RGB channel by factor and keeps alpha; 0.5 gives the same result as
	 * getDarkColor, and factors between 0 and 1 keep every channel in 0 to 255.
	 */
	public int getActionBarColorByFactor(int incomingColor, float factor) {
		int a = Color.alpha(incomingColor);
		int r = Color.red(incomingColor);
		int g = Color.green(incomingColor);
		int b = Color.blue(incomingColor);

		return Color.argb(a, Math.max((int) (r * factor), 0),
				Math.max((int) (g * factor), 0), Math.max((int) (b * factor), 0));
	}

	/**
	 * Halves alpha only; an opaque colour ends with alpha 127 (255*0.5 = 127.5, truncated).
	 */
	public int getTransparentColor(int incomingColor) {
		int a = Color.alpha(incomingColor);
		int r = Color.red(incomingColor);
		int g = Color.green(incomingColor);
		int b = Color.blue(incomingColor);

		return Color.argb((int) (a * 0.5), r, g, b);
	}

	/**
	 * Draws its shape twice with its own two paints, a fill and then a stroke of width strokeW;
	 * the paint ShapeDrawable passes to onDraw goes unused.
	 */
	public class CustomBorderDrawable extends ShapeDrawable {

		private final Paint fillpaint, strokepaint;
		private final float strokeWidth;

		public CustomBorderDrawable(Shape s, int fill, int stroke, int strokeW) {
			super(s);

			// Starts from a copy of the drawable's own paint so both paints keep its settings, and
			// the stroke paint copies the fill paint before it switches to STROKE style.
			fillpaint = new Paint(this.getPaint());
			fillpaint.setColor(fill);

			strokepaint = new Paint(fillpaint);
			strokepaint.setStyle(Paint.Style.STROKE);
			strokepaint.setStrokeWidth(strokeW);
			strokepaint.setColor(stroke);

			strokeWidth = strokeW;
		}

		// Fills the shape, then strokes it, inset by half the stroke width
		@Override
		protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
			// Sizes the shape to the clip rectangle measured from the origin, so the shape covers
			// the whole clipped area.
			shape.resize(canvas.getClipBounds().right,
					canvas.getClipBounds().bottom);
			// Maps the full area onto one inset by half the stroke width on every side, so the
			// stroke, centred on the outline, stays inside the bounds; e.g. a 100 by 40 clip with
			// stroke 2 draws into (1,1) to (99,39).
			Matrix matrix = new Matrix();
			matrix.setRectToRect(new RectF(0, 0, canvas.getClipBounds().right,
					canvas.getClipBounds().bottom), new RectF(strokeWidth / 2,
					strokeWidth / 2, canvas.getClipBounds().right
							- strokeWidth / 2, canvas.getClipBounds().bottom
							- strokeWidth / 2), Matrix.ScaleToFit.FILL);
			canvas.concat(matrix);
			// The fill is drawn first so the stroke lies on top of the shape's edge.
			shape.draw(canvas, fillpaint);
			shape.draw(canvas, strokepaint);
		}
	}
}
