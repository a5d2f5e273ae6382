/*
 * ViewPager subclass that only forwards the XML inflation constructor and adds no behaviour of its
 * own.
 */
package com.app.inreswait.admin.leads.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class EnquiryPopupViewPager extends ViewPager {
    public EnquiryPopupViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
