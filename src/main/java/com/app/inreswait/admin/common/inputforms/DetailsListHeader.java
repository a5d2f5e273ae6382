/*
 * Implements a tappable section header with a title, an index number, a one-line summary and an
 * arrow. Tapping it shows or hides a separate content view with a 250 ms height animation.
 * setOnItemClick wires the header's own click to expand or collapse the view passed in, choosing
 * by whether that view is GONE. The optional IListHeader listener is called before each animation
 * starts, and expand then hides the summary itself. Title and summary colours are read from a
 * shared preference when the view is inflated.
 */
package com.app.inreswait.admin.common.inputforms;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.ThemeUtils;

public class DetailsListHeader extends RelativeLayout {

    private TextView secondaryText, primaryText, listIndex;
    private View container;
    private ImageView mArrow;
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * view's context here.
     */
    private ThemeUtils mTheme = new ThemeUtils(getContext());
    private IListHeader mListener;

    public DetailsListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mArrow = (ImageView) findViewById(R.id.arrow);
        primaryText = (TextView) findViewById(R.id.primary_text);
        secondaryText = (TextView) findViewById(R.id.secondary_text);
        listIndex = (TextView) findViewById(R.id.index);
        container = findViewById(R.id.details_list_view);
        container.setBackgroundDrawable(mTheme.getHeaderListSelector());
        // The preference must hold a colour string that Color.parseColor accepts, such as
        // "#RRGGBB", or parseColor throws during inflation.
        int color = Color.parseColor(FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR));
        primaryText.setTextColor(color);
        secondaryText.setTextColor(color);
    }

    public void setActionListener(IListHeader listener){
        mListener = listener;
    }
    public void setOnItemClick(final View contentLayout) {

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE means closed. A view that is mid-expansion is already VISIBLE, so a second
                // tap collapses it.
                if (contentLayout.getVisibility() == View.GONE) {
                    expand(contentLayout);
                } else {
                    collapse(contentLayout);
                }
            }
        });
    }

    public void expand(final View v) {

        if(mListener != null)
            mListener.onExpanded();
        secondaryText.setVisibility(View.GONE);
        mArrow.setImageResource(R.drawable.arrow_up);
        // Measuring with the parent's exact width and an unspecified height gives the content's
        // natural height. This ignores whatever height an earlier collapse left in the layout
        // params, but the parent must already have a width.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Start from a minimal height and grow to the measured height.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly with time, so a targetHeight of 400 is 200 at halfway. The
                // last frame switches to WRAP_CONTENT so that later content changes can still
                // resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setAnimationListener(new Animation.AnimationListener() {
                                   @Override
                                   public void onAnimationStart(Animation animation) {

                                   }

                                   @Override
                                   public void onAnimationEnd(Animation animation) {
                                   }

                                   @Override
                                   public void onAnimationRepeat(Animation animation) {

                                   }
                               }
        );


        a.setDuration(250);
        v.startAnimation(a);
    }

    public void collapse(final View v) {

        if(mListener != null)
            mListener.onCollapsed();
        // Collapse starts from the last measured height, so the view must already have been laid
        // out.
        final int initialHeight = v.getMeasuredHeight();
        mArrow.setImageResource(R.drawable.arrow_down);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view instead of setting its height to 0. The small
                // leftover height does not matter, because expand remeasures the view and resets
                // the height.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // For example, an initialHeight of 400 gives 300 a quarter of the way through
                    // the duration.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(250);
        a.setAnimationListener(new Animation.AnimationListener() {
                                   @Override
                                   public void onAnimationStart(Animation animation) {

                                   }

                                   @Override
                                   public void onAnimationEnd(Animation animation) {

                                   }

                                   @Override
                                   public void onAnimationRepeat(Animation animation) {

                                   }
                               }
        );
        v.startAnimation(a);
    }

    public void setPrimaryText(String primaryText){
        this.primaryText.setText(primaryText);
    }

    public void setSecondaryTextVisibility(int visibility){
        this.secondaryText.setVisibility(visibility);
    }
    /**
     * If both values are empty, the previous text and visibility stay. Otherwise the summary
     * becomes "name | phone", for example "Guest | 5551234", or just the name when the phone is
     * empty, and it is made visible.
     */
    public void setSecondaryText(String name, String phoneno){
        String text = "";
        if(name.isEmpty() && phoneno.isEmpty())
            return;
        if(!phoneno.isEmpty())
            text = name + " | "+phoneno;
        else
            text = name;

        this.secondaryText.setText(text);
        this.secondaryText.setVisibility(VISIBLE);
    }

    public void setListIndex(int index){
        listIndex.setText(String.valueOf(index));
    }
}
