/*
 * Binds history enquiries to list rows and filters them by name or phone. mList is what the
 * RecyclerView shows, and mOrigList keeps the full set. A search narrows mList, and an empty
 * search or stopSearch restores it. Row buttons call the host listener to restore a lead or open
 * its details, and each filter result is reported through onSearchResult.
 */
package com.app.inreswait.admin.leads.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.leads.model.EnquiryData;

import java.util.ArrayList;
import java.util.List;

public class EnquiryHistoryViewAdapter extends RecyclerView.Adapter<EnquiryHistoryViewAdapter.ViewHolder> {

    private List<EnquiryData> mList;
    private Context mContext;
    private IFragmentInteractionInterface mListener;
    private String mSearchString = "";
    /**
     * Full unfiltered copy. showList clears and refills mList in place, so without this copy the
     * rows that were filtered out would be lost.
     */
    private ArrayList<EnquiryData> mOrigList = new ArrayList<EnquiryData>();

    public EnquiryHistoryViewAdapter(Context context, List<EnquiryData> items,
                                  IFragmentInteractionInterface listener) {
        mList = items;
        mContext = context;
        mListener = listener;
    }


    /**
     * With no search active, the new list is shown and copied into mOrigList. During a search only
     * mOrigList is refreshed, and the filtered rows on screen stay until search or stopSearch runs
     * again.
     */
    public void setList(List<EnquiryData> list) {

        if (mSearchString.isEmpty()) {
            mList = list;
            mOrigList.clear();
            for (EnquiryData data : mList) {
                mOrigList.add(data);
            }
            notifyDataSetChanged();
        } else {
            mOrigList.clear();
            for (EnquiryData data : list) {
                mOrigList.add(data);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.enquiry_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mList.get(position);
        holder.name.setText(mList.get(position).getName());
        // TextUtils.isEmpty is true for null or "", so an enquiry without a comment hides the
        // divider, title and text together. All three are set visible otherwise, because recycled
        // holders keep their last state.
        if(TextUtils.isEmpty(mList.get(position).getComment())) {
            holder.divider.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
            holder.commentTitle.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.commentTitle.setVisibility(View.VISIBLE);
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(mList.get(position).getComment());
        }
        holder.details.setVisibility(View.VISIBLE);
        // A plus sign is prefixed, e.g. a stored 919876543210 shows as +919876543210.
        holder.phoneNumber.setText("+" +mList.get(position).getPhone());
        holder.restore.setVisibility(View.VISIBLE);
        holder.restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status 1 takes the lead out of the history
                holder.mItem.setStatus(1);
                mListener.updateEnquiryStatus(holder.mItem);
            }
        });
        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list on screen, which is the filtered one during a search; true marks
                // it as history.
                mListener.showDetails(position,mList,true);

            }
        });

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public Context getContext() {
        return mContext;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView name;
        public final TextView comment;
        public final TextView commentTitle;
        public final TextView details;
        public final ImageView divider;
        public final TextView phoneNumber;
        public final TextView restore;
        public EnquiryData mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = (TextView) view.findViewById(R.id.name);
            comment = (TextView) view.findViewById(com.app.inrestoreserveind.R.id.comment);
            commentTitle = (TextView) view.findViewById(R.id.comment_title);
            details = (TextView) view.findViewById(R.id.details);
            divider = (ImageView) view.findViewById(com.app.inrestoreserveind.R.id.divider);
            phoneNumber = (TextView) view.findViewById(R.id.number);
            restore = (TextView) view.findViewById(R.id.restore);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + comment.getText() + "'";
        }
    }

    /**
     * Matching is a case-insensitive substring test on name or phone. Searching "AN" keeps a lead
     * named "Anita" because both become lower case, and "98" keeps phone 919876543210.
     */
    public void search(String searchString) {
        mSearchString = searchString;

        if (mOrigList == null) {
            return;
        }

        // An empty query shows the whole list again, the same result as stopSearch.
        if (searchString.isEmpty()) {
            showList(mOrigList);
            return;
        }
        ArrayList<EnquiryData> filterList = new ArrayList<EnquiryData>();
        searchString = searchString.toLowerCase();
        for (EnquiryData data : mOrigList) {
            String name = data.getName().toLowerCase();
            String phone = data.getPhone().toLowerCase();
            if (name.contains(searchString) || phone.contains(searchString)) {
                filterList.add(data);
            }
        }
        showList(filterList);
    }

    public void stopSearch() {
        mSearchString = "";
        showList(mOrigList);
    }

    /**
     * Copies into mList rather than replacing the reference, then tells the listener whether
     * nothing matched so that the empty message can be shown.
     */
    private void showList(List<EnquiryData> filterlist) {
        mList.clear();
        mList.addAll(filterlist);
        notifyDataSetChanged();
        mListener.onSearchResult(filterlist.isEmpty());
    }

    public boolean isSearchActive() {
        return !TextUtils.isEmpty(mSearchString);
    }
}
