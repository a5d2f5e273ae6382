/*
 * Shows one page per enquiry in a swipeable pager. Each page is inflated from a layout, filled
 * from its EnquiryData and added to the container. The page view itself is the key the pager
 * tracks, so destroyItem and isViewFromObject work on that same view. The popup that owns this
 * adapter is passed in so that a page's edit button can close it after handing the enquiry to the
 * listener.
 */
package com.app.inreswait.admin.leads.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.inrestowait.R;
import com.app.inreswait.admin.leads.model.EnquiryData;

import java.text.SimpleDateFormat;
import java.util.List;

public class EnquiryDetailsPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<EnquiryData> mList;
    /**
     * Receives the enquiry whose edit button was pressed.
     */
    private final IFragmentInteractionInterface mListener;
    /**
     * Dismissed after an edit is started, closing the dialog that holds the pager.
     */
    private EnquiryDetailsPopup mPopup;
    /**
     * When true, pages are read-only and their edit button is hidden.
     */
    private boolean isHistory;

    public EnquiryDetailsPagerAdapter(Context context, List<EnquiryData> list, IFragmentInteractionInterface listener, EnquiryDetailsPopup popup, boolean isHistory) {
        this.mContext = context;
        this.mListener = listener;
        this.mList = list;
        this.mPopup = popup;
        this.isHistory = isHistory;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        // Each page maps one-to-one to a list index, so position must be below getCount().
        EnquiryData model = mList.get(position);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.enquiry_details_item, collection, false);

        bindView(model, layout);

        // The page must be added to the container here, because destroyItem later removes it
        // again.
        collection.addView(layout);

        // The view doubles as the pager's key object, matched in isViewFromObject.
        return layout;
    }

    private void bindView(final EnquiryData dataItem, View view) {
        TextView name = view.findViewById(R.id.name);
        TextView number = view.findViewById(R.id.number);
        TextView comment = view.findViewById(R.id.comment);
        TextView email = view.findViewById(R.id.email);
        TextView address = view.findViewById(R.id.address);
        TextView pax = view.findViewById(R.id.pax);
        TextView date = view.findViewById(R.id.date);
        TextView time = view.findViewById(R.id.time);
        TextView commentTitle = view.findViewById(R.id.comment_title);

        ImageView editbtn = view.findViewById(R.id.edit);
        if (isHistory) {
            editbtn.setVisibility(View.GONE);
        }

        name.setText(dataItem.getName());

        // TextUtils.isEmpty treats both null and "" as empty, so the comment title and body are
        // hidden or shown together.
        if (TextUtils.isEmpty(dataItem.getComment())) {
            commentTitle.setVisibility(View.GONE);
            comment.setVisibility(View.GONE);
        } else {
            commentTitle.setVisibility(View.VISIBLE);
            comment.setVisibility(View.VISIBLE);
        }

        comment.setText(dataItem.getComment());
        // The stored phone is shown with a leading plus sign, so 441234 displays as +441234.
        number.setText("+" + dataItem.getPhone());
        email.setText(dataItem.getEmail());
        address.setText(dataItem.getAddress());
        pax.setText(Html.fromHtml("Pax: <b>" + String.valueOf(dataItem.getPax()) + "</b> "));
        address.setText(dataItem.getAddress());
        // Time and date come from the same value: 14:05 on 3 March 2024 shows as "02:05 PM" and
        // "03.03.2024" in the default locale.
        time.setText(Html.fromHtml("Time: <b>" + new SimpleDateFormat("hh:mm aa").format(dataItem.getDate()) + "</b> "));
        date.setText(Html.fromHtml("Date: <b>" + new SimpleDateFormat("dd.MM.yyyy").format(dataItem.getDate()) + "</b> "));


        // The enquiry is passed to the listener first, and then the popup is dismissed.
        editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.editEnquiry(dataItem);
                mPopup.dismissPopup();
            }
        });

    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page title is the enquiry's name.
        return mList.get(position).getName();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
