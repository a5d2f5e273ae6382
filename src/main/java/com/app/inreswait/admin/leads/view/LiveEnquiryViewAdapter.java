/*
 * Binds enquiries to rows showing name, phone, an optional comment, and close and details actions,
 * and filters them by a case-insensitive search on name or phone. It keeps two lists: mOrigList, a
 * copy of the latest data given to setList, and mList, the list on screen. While a search string
 * is set, setList only refreshes mOrigList, so the filtered view is not replaced. search,
 * stopSearch and showList rebuild mList from mOrigList and report the result to the listener
 * through onListUpdated and onSearchResult.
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

public class LiveEnquiryViewAdapter extends RecyclerView.Adapter<LiveEnquiryViewAdapter.ViewHolder> {

    private final IFragmentInteractionInterface mListener;
    /**
     * The list on screen; after setList it is the caller's list itself, and showList clears and
     * refills it in place.
     */
    private List<EnquiryData> mList;
    private Context mContext;
    /**
     * Empty means no search is active; search sets it and stopSearch resets it.
     */
    private String mSearchString = "";
    /**
     * Unfiltered copy of the latest data, used as the source for every search.
     */
    private ArrayList<EnquiryData> mOrigList = new ArrayList<>();

    public LiveEnquiryViewAdapter(Context context, IFragmentInteractionInterface listener) {
        mListener = listener;
        mContext = context;
    }

    public void setList(List<EnquiryData> list) {
        // With a search active, new data goes only into mOrigList; the screen changes when the
        // search text changes or stopSearch runs.
        if (mSearchString.isEmpty()) {
            mList = list;

            mOrigList.clear();
            for (EnquiryData data : mList) {
                mOrigList.add(data);
            }
            notifyListener();
            notifyDataSetChanged();
        } else {
            mOrigList.clear();
            for (EnquiryData data : list) {
                mOrigList.add(data);
            }
        }
    }

    private void notifyListener() {
        // The second argument flags an empty list: (true, false) for rows present, (true, true)
        // for null or empty.
        if (mList != null && !mList.isEmpty()) {
            mListener.onListUpdated(true, false);
        } else {
            mListener.onListUpdated(true, true);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.enquiry_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mList.get(position);
        holder.name.setText(mList.get(position).getName());
        if (TextUtils.isEmpty(mList.get(position).getComment())) {
            holder.divider.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
            holder.commentTitle.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.commentTitle.setVisibility(View.VISIBLE);
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(mList.get(position).getComment());
        }
        // Prefixes the stored phone with '+', so a value of 441234 is shown as +441234.
        holder.phoneNumber.setText("+" + mList.get(position).getPhone());
        holder.close.setVisibility(View.VISIBLE);
        holder.details.setVisibility(View.VISIBLE);

        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing sets status 2 on the bound item itself, then hands the item to the
                // listener to update.
                holder.mItem.setStatus(2);
                mListener.updateEnquiryStatus(holder.mItem);
            }
        });

        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time and the shown list, so during a search
                // the position indexes into the filtered list.
                mListener.showDetails(position, mList, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        // mList must be set by setList before the RecyclerView asks for a count; the fragment does
        // this in onCreateView.
        return mList.size();
    }

    public Context getContext() {
        return mContext;
    }

    public void search(String text) {
        mSearchString = text;
        if (mOrigList == null)
            return;
        if (text.isEmpty()) {
            showList(mOrigList);
            return;
        }

        ArrayList<EnquiryData> list = new ArrayList<>();
        // Both sides are lowercased and matched by substring: "ann" matches the name "Anna", and
        // "123" matches the phone "9912345".
        text = text.toLowerCase();
        for (EnquiryData data : mOrigList) {
            String name = data.getName().toLowerCase();
            String phone = data.getPhone().toLowerCase();
            if (name.contains(text) || phone.contains(text)) {
                list.add(data);
            }
        }

        showList(list);
    }

    public void stopSearch() {
        mSearchString = "";
        showList(mOrigList);
    }

    /**
     * Copies the result into mList, refreshes the rows, then reports emptiness; a search with no
     * match gives onSearchResult(true).
     */
    private void showList(List<EnquiryData> list) {
        mList.clear();
        mList.addAll(list);
        notifyListener();
        notifyDataSetChanged();
        mListener.onSearchResult(list.isEmpty());
    }

    public boolean isSearchActive() {
        // TextUtils.isEmpty also treats a null string as no search.
        return !TextUtils.isEmpty(mSearchString);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView name, details, close, commentTitle, comment, phoneNumber;
        public final ImageView divider;
        public EnquiryData mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = (TextView) view.findViewById(R.id.name);
            comment = (TextView) view.findViewById(com.app.inrestoreserveind.R.id.comment);
            commentTitle = (TextView) view.findViewById(R.id.comment_title);
            divider = (ImageView) view.findViewById(com.app.inrestoreserveind.R.id.divider);
            details = (TextView) view.findViewById(R.id.details);
            close = (TextView) view.findViewById(com.app.inrestoreserveind.R.id.close);
            phoneNumber = (TextView) view.findViewById(R.id.number);
        }

        @Override
        public String toString() {
            // The debug text adds the row's comment in quotes.
            return super.toString() + " '" + comment.getText() + "'";
        }
    }
}
