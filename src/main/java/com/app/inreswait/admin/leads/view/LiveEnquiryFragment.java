/*
 * Shows the open enquiries in a pull-to-refresh list and keeps that list in step with the host
 * activity's data model. The host activity is cast to IFragmentInteractionInterface in onAttach
 * and acts as both data source and router. The fragment registers itself as an Observer, asks for
 * enquiries from the database with argument 1, and takes results and status changes through
 * update. A pull fetches from the server only when sync is off and a network is present; otherwise
 * it shows a message and stops the spinner. The adapter does the searching and reports back
 * through the host to onSearchResult.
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

public class LiveEnquiryFragment extends Fragment implements Observer {
    /**
     * Host activity, set in onAttach and cleared in onDetach; every data request and observer
     * registration goes through it, so it must be non-null between those two calls.
     */
    private IFragmentInteractionInterface mListener;
    private TextView mEmptyText;
    private SwipeRefreshLayout swipeContainer;
    private RelativeLayout mProgressBar;
    private TextView mExportData;
    private LiveEnquiryViewAdapter mAdapter;
    private RecyclerView recyclerView;

    /**
     * Takes no arguments because all data comes from the host's model, not from a bundle.
     */
    public static LiveEnquiryFragment newInstance() {
        return new LiveEnquiryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_enquiry_fragment, container, false);

        // Set the adapter
        recyclerView = view.findViewById(R.id.list);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts with an empty list so getItemCount works before the first database result reaches
        // update; setList then reports an empty list to the host.
        ArrayList<EnquiryData> list = new ArrayList<>();
        // mListener is already set here because onAttach runs before onCreateView.
        mAdapter = new LiveEnquiryViewAdapter(getContext(), mListener);
        mAdapter.setList(list);
        recyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host which screen is showing, using the tag "liveenquiry".
        mListener.onFragmentShown("liveenquiry");
        swipeContainer = (SwipeRefreshLayout) getView().findViewById(R.id.swipeContainer);
        mEmptyText = getView().findViewById(R.id.empty_text);
        mProgressBar = getView().findViewById(com.app.inrestoreserveind.R.id.progressBar);
        mExportData = getView().findViewById(R.id.sendemail);
        // Registering before the database request lets a result sent through the observer reach
        // update instead of being missed.
        mListener.addDataChangeObserver(this);
        mListener.getEnquiryDataFromDB(1);

        getView().findViewById(R.id.addnew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LeadsMainActivity) getActivity()).showFragment("enquiry_form", null);
            }
        });

        getView().findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LeadsMainActivity) getActivity()).showFragment("history", null);
            }
        });

        mExportData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.showExportXlsDialog();
            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A server refresh is allowed only when the application's sync setting is off;
                // with sync on, the pull is refused and the spinner is dismissed.
                if (!FenviZaWaitApplication.getInstance().isSyncEnabled()) {

                    // When online, the spinner keeps running until update receives
                    // LIVE_ENQUIRY_DATA_FETCHED, which calls setRefreshing(false).
                    if (InResturantUtility.INSTANCE.isNetworkAvailable())
                        mListener.getLiveEnquiryDataFromServer();
                    else {
                        ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
                        // Cancel swipe loader
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        swipeContainer.setRefreshing(false);
                                    }
                                }, 100);
                    }
                } else {
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    // Cancel swipe loader
                    new Handler().postDelayed(
                            new Runnable() {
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
        // The host must implement IFragmentInteractionInterface, or this cast throws
        // ClassCastException at attach time.
        mListener = (IFragmentInteractionInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Each notification carries an android.os.Message: what selects the case, and for fetched
        // data obj holds an ArrayList of EnquiryData.
        Message msg = (Message) o;
        if (msg.what == EnquiryModel.LIVE_ENQUIRY_DATA_FETCHED) {
            swipeContainer.setRefreshing(false);
            ArrayList<EnquiryData> list = (ArrayList<EnquiryData>) msg.obj;
            // If a search is active, the adapter only stores this as its unfiltered source and
            // keeps the filtered view.
            mAdapter.setList(list);
            if (list.isEmpty()) {
                mEmptyText.setText("No added leads");
                recyclerView.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                // During a search the empty text may be showing "No Items found", so it is left
                // visible.
                if (!mAdapter.isSearchActive())
                    mEmptyText.setVisibility(View.GONE);
            }
            mProgressBar.setVisibility(View.GONE);
        } else if (msg.what == EnquiryModel.ENQUIRY_STATUS_UPDATED) {
            // A status change triggers a reload from the database, which comes back as
            // LIVE_ENQUIRY_DATA_FETCHED.
            mListener.getEnquiryDataFromDB(1);
        } else if (msg.what == EnquiryModel.FETCHING_SERVER_DATA) {
            // The progress bar stays visible until either fetched data or ERROR arrives.
            mProgressBar.setVisibility(View.VISIBLE);
        } else if (msg.what == EnquiryModel.ERROR) {
            mProgressBar.setVisibility(View.GONE);
        } else if (msg.what == EnquiryModel.DB_UPDATED_LIVE_DATA) {
            mListener.getEnquiryDataFromDB(1);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views are torn down, so later notifications don't reach views of
        // a destroyed layout.
        mListener.deleteDataChangeObserver(this);
        super.onDestroyView();
    }

    public void search(String text) {
        mAdapter.search(text);
    }

    /**
     * The host toggles the export button.
     */
    public void showExportButton(boolean show) {
        if (show)
            mExportData.setVisibility(View.VISIBLE);
        else
            mExportData.setVisibility(View.GONE);
    }

    /**
     * Receives true when a search matched nothing and shows the "No Items found" message.
     */
    public void onSearchResult(boolean empty) {
        if (empty) {
            mEmptyText.setText("No Items found");
            mEmptyText.setVisibility(View.VISIBLE);
        } else
            mEmptyText.setVisibility(View.GONE);
    }
}
