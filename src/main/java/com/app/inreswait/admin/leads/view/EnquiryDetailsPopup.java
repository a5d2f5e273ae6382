/*
 * Builds and runs a dialog that browses a list of enquiries one at a time. inflate(position)
 * creates a pager backed by EnquiryDetailsPagerAdapter and opens it at the given index. It then
 * wires the next, previous and close buttons and dims any arrow that has nowhere to go. The
 * adapter gets this popup so its edit action can call dismissPopup, which closes the same Dialog
 * that the close button closes.
 */
package com.app.inreswait.admin.leads.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.leads.model.EnquiryData;

import java.util.List;

public class EnquiryDetailsPopup {
    private List<EnquiryData> mList;
    private final IFragmentInteractionInterface mListener;
    private Context mContext;
    private Dialog mDialog;
    private boolean isHistory;

    private ImageView mClose, mNext, mPrev;
    private EnquiryPopupViewPager viewPager;

    private EnquiryDetailsPagerAdapter mAdapter;

    private View view;

    public EnquiryDetailsPopup(Context context, List<EnquiryData> list, IFragmentInteractionInterface listener, Dialog dialog, boolean isHistory) {
        this.mContext = context;
        this.mListener = listener;
        this.mList = list;
        this.mDialog = dialog;
        this.isHistory = isHistory;
    }

    public View inflate(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.enquiry_details_popup, null);

        viewPager = view.findViewById(R.id.viewpager);

        // Passing this lets each page close the popup after starting an edit.
        mAdapter = new EnquiryDetailsPagerAdapter(mContext, mList, mListener, this, isHistory);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(position);

        // It must be stored before onInflate, which looks up the buttons through this field.
        this.view = view;

        onInflate();

        // This must run after onInflate, because mNext and mPrev are only assigned there.
        updateNavButtons(position);

        return this.view;
    }

    private void onInflate() {
        FenviZaWaitApplication app = FenviZaWaitApplication.getInstance();

        // The preference must hold a colour string that Color.parseColor accepts, such as
        // "#RRGGBB", or it throws.
        int bg_color = Color.parseColor(app.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR));

        viewPager.setBackgroundColor(bg_color);
        mNext = view.findViewById(R.id.next);
        mPrev = view.findViewById(R.id.prev);
        mClose = view.findViewById(R.id.close);

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewPager clamps out-of-range indices, so pressing next on the last page keeps
                // it there.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });

        mPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This keeps the arrow dimming in step with swipes as well as button presses.
                updateNavButtons(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateNavButtons(int position) {
        if (!hasNext(position)) {
            // Arrows are only dimmed to half opacity and stay clickable.
            mNext.setAlpha(0.5f);
        } else {
            mNext.setAlpha(1f);
        }

        if (!hasPrev(position)) {
            mPrev.setAlpha(0.5f);
        } else {
            mPrev.setAlpha(1f);
        }
    }

    private boolean hasNext(int position) {
        // With 3 items, position 1 gives 2 > 1, so it is true, while position 2 gives false.
        return mList.size() - 1 > position;
    }

    private boolean hasPrev(int position) {
        if (position == 0)
            return false;

        // For any position from 1 to size minus 1 this is true, so only the first page has no
        // previous page.
        return mList.size() - position > 0;
    }

    public void dismissPopup() {
        // The adapter calls this after an edit is started.
        mDialog.dismiss();
    }
}
