package com.app.inreswait.admin.common.inputforms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that can make its whole content read-only. While mWithholdTouchEventsFromChildren
 * is true (the default) the children get touches as usual; when it is false every touch stops
 * here, so none of the fields inside can be focused or edited. Touches that stop here are not
 * consumed, so an enclosing scroll view still scrolls.
 */
public class CustomLinearLayout extends LinearLayout {

    public boolean mWithholdTouchEventsFromChildren = true;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWithholdTouchEventsFromChildren(boolean withholdTouchEventsFromChildren) {
        mWithholdTouchEventsFromChildren = withholdTouchEventsFromChildren;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mWithholdTouchEventsFromChildren) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
