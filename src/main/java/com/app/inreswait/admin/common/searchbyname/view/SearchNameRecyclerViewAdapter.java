/*
 * Binds a list of UserDetails into rows inflated from one item layout. Each bind copies the name,
 * phone and visit count into the row's text views, and hides the email and last-visit views when
 * their text is null or empty. The holder keeps the UserDetails it last bound. The click listener
 * reads that item at tap time, so a recycled row reports the guest it shows now. setList swaps the
 * backing list and redraws every row.
 */
package com.app.inreswait.admin.common.searchbyname.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of guests found by a name search. A tap hands the guest to the activity callback.
 * The list given is used as it is, not copied, so changes made to it in place show after a
 * notify call.
 */
public class SearchNameRecyclerViewAdapter extends RecyclerView.Adapter<SearchNameRecyclerViewAdapter.ViewHolder> {

    /**
     * Never null: both the constructor and setList put an empty list in place of null, so
     * getItemCount and get can use it without a check.
     */
    private List<UserDetails> mValues;
    /**
     * May be null, in which case taps on a row do nothing.
     */
    private final SearchNameListFragment.ActivityCallback mListener;

    public SearchNameRecyclerViewAdapter(List<UserDetails> items,
                                         SearchNameListFragment.ActivityCallback listener) {
        mValues = items != null ? items : new ArrayList<UserDetails>();
        mListener = listener;
    }

    /**
     * Replaces the shown list; null shows an empty list.
     */
    public void setList(List<UserDetails> list) {
        mValues = list != null ? list : new ArrayList<UserDetails>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_search_name_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mName.setText(holder.mItem.getName());
        holder.mPhone.setText(holder.mItem.getPhno());
        setOptionalText(holder.mEmail, holder.mItem.getEmail());
        setOptionalText(holder.mLastVisit, holder.mItem.getLastVisit());
        // The count is turned into text first, because TextView.setText given an int reads it as a
        // string resource id.
        holder.mVisits.setText(String.valueOf(holder.mItem.getVisits()));

        // A fresh listener is set on each bind and replaces the one left on the recycled view.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && holder.mItem != null) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    /**
     * Hides the view when there is nothing to show in it.
     */
    private static void setOptionalText(TextView view, String text) {
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because rows are recycled. Without this, a row
            // that hid its email for one guest would stay hidden for the next guest who has one.
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mName;
        public final TextView mPhone;
        public final TextView mEmail;
        public final TextView mVisits;
        public final TextView mLastVisit;
        public UserDetails mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // The ids come from fragment_search_name_item; the visit count goes into R.id.visit
            // and the last visit into R.id.date.
            mName = (TextView) view.findViewById(R.id.name);
            mPhone = (TextView) view.findViewById(R.id.phone);
            mEmail = (TextView) view.findViewById(R.id.email);
            mVisits = (TextView) view.findViewById(R.id.visit);
            mLastVisit = (TextView) view.findViewById(R.id.date);
        }
    }
}
