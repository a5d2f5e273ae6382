/*
 * Hosts the menu search results. onCreateView builds the list with a MenuSearchRecyclerViewAdapter
 * and registers an observer that shows or hides an empty-results text after each adapter
 * notification. search passes a query to the adapter and scrolls back to the top. Because mAdapter
 * and mRecyclerView are assigned in onCreateView, search can run only after the view has been
 * created.
 */
package com.app.inreswait.admin.orders.orderform.menu.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;

public class SearchFragment extends Fragment {

    private MenuSearchRecyclerViewAdapter mAdapter;
    private TextView emptyView;
    private RecyclerView mRecyclerView;


    public static SearchFragment newInstance(int columnCount) {
        return new SearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);

        Context context = view.getContext();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        emptyView = (TextView) view.findViewById(R.id.empty_text);

        mAdapter = new MenuSearchRecyclerViewAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // Filtering and button clicks in the adapter call notifyDataSetChanged, which arrives here
        // as onChanged. The range callbacks cover finer-grained notifications.
        RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                checkIfEmpty();
            }
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                checkIfEmpty();
            }
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                checkIfEmpty();
            }
        };
        mAdapter.registerAdapterDataObserver(emptyObserver);
        return view;
    }


    /**
     * The null checks let this run safely before onCreateView has assigned the fields. The text is
     * visible only when the adapter has zero items.
     */
    void checkIfEmpty() {
        if (emptyView != null && mAdapter != null) {
            final boolean emptyViewVisible = mAdapter.getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void search(String searchText) {
        mAdapter.onQueryTextChange(searchText);
        // Each new query shows its results from the first row rather than the old scroll offset.
        mRecyclerView.scrollToPosition(0);
    }

}
