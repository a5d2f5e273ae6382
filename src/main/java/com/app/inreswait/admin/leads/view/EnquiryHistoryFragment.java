/*
 * Shows the lead history list. The fragment asks its host, reached through
 * IFragmentInteractionInterface, to load history enquiries, and it receives the results as Message
 * objects through the Observer callback. onAttach must run before the view is built, so that the
 * adapter and the observer registration get the host. The observer is added in onViewCreated and
 * removed in onDestroyView. Pull-to-refresh asks for server history only when sync is off and the
 * network is up. Search text is passed to the adapter, which filters the rows and reports whether
 * the result is empty.
 */
package com.app.inreswait.admin.leads.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.SwipeRefreshLayout;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.leads.model.EnquiryData;
import com.app.inreswait.admin.leads.model.EnquiryModel;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class EnquiryHistoryFragment extends Fragment implements Observer {

    private IFragmentInteractionInterface mListener;
    private RecyclerView recyclerView;
    private TextView mEmptyText;
    private RelativeLayout mProgressBar;
    private SwipeRefreshLayout swipeContainer;
    private EnquiryHistoryViewAdapter mAdapter;
    public EnquiryHistoryFragment() {
    }

    @SuppressWarnings("unused")
    public static EnquiryHistoryFragment newInstance() {
        return new EnquiryHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enquiry_history_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ArrayList<EnquiryData> list = new ArrayList<>();
        // mListener was set in onAttach, which runs before onCreateView, so the adapter gets the
        // host for its click and search callbacks. The list starts empty until update delivers
        // data.
        mAdapter = new EnquiryHistoryViewAdapter(getContext(), list,mListener);
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListener.onFragmentShown("history");
        swipeContainer = (SwipeRefreshLayout) getView().findViewById(R.id.swipeContainer);
        mEmptyText = (TextView) getView().findViewById(R.id.empty_text);
        mProgressBar = (RelativeLayout) getView().findViewById(com.app.inrestoreserveind.R.id.progressBar);
        mEmptyText.setText("No Leads History");
        // Registering here, after the views are looked up, lets update touch swipeContainer,
        // mEmptyText and mProgressBar safely; the matching removal is in onDestroyView.
        mListener.addDataChangeObserver(this);

        // 2 selects the history leads
        mListener.getEnquiryDataFromDB(2);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Server refresh is refused while sync is enabled and skipped without a network.
                // In both cases no fetch is started, so the spinner is turned off here after 100
                // ms.
                if(!FenviZaWaitApplication.getInstance().isSyncEnabled()) {
                    if(InResturantUtility.INSTANCE.isNetworkAvailable()) {
                        mListener.getEnquiryHistoryFromServer();
                    } else {
                        ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(),
                                R.string.could_not_connect);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeContainer.setRefreshing(false);
                            }
                        },100);
                    }
                } else {
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeContainer.setRefreshing(false);
                        }
                    }, 100);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IFragmentInteractionInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data is cast to a Message: msg.what selects the case, and for received data msg.obj
        // carries the enquiry list.
        Message msg = (Message) data;
        if (msg.what == EnquiryModel.ENQUIRY_DATA_RECEIVED) {
            // history list loaded
            swipeContainer.setRefreshing(false);
            ArrayList<EnquiryData> list = (ArrayList<EnquiryData>)msg.obj;
            mAdapter.setList(list);
            if (list.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                mEmptyText.setText("No Leads History");
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                // While a search is active, the empty text may be showing the search result
                // message, so it is left as it is.
                if (!mAdapter.isSearchActive()) {
                    mEmptyText.setVisibility(View.GONE);
                }
            }
            mProgressBar.setVisibility(View.GONE);
        } else if (msg.what == EnquiryModel.ENQUIRY_STATUS_UPDATED) {
            // A status change, and likewise a history DB update below, reloads the status 2
            // enquiries from the DB so the list reflects the change.
            mListener.getEnquiryDataFromDB(2);
        } else if(msg.what == EnquiryModel.FETCHING_SERVER_DATA) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else if(msg.what == EnquiryModel.ERROR) {
            mProgressBar.setVisibility(View.GONE);
        } else if(msg.what == EnquiryModel.DB_UPDATED_HISTORY_DATA) {

            mListener.getEnquiryDataFromDB(2);
        }
    }

    @Override
    public void onDestroyView() {
        // Removed before super so that the model no longer calls update once this fragment's views
        // are being torn down.
        mListener.deleteDataChangeObserver(this);
        super.onDestroyView();
    }

    public void search(String text) {
        mAdapter.search(text);
    }

    /**
     * Shows "No Items found" when the filtered list is empty. This replaces the history empty
     * message until new data resets it.
     */
    public void onSearchResult(boolean empty) {
        if (empty) {
            mEmptyText.setText("No Items found");
            mEmptyText.setVisibility(View.VISIBLE);
        } else {
            mEmptyText.setVisibility(View.GONE);
        }
    }
}
