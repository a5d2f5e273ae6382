/*
 * Lists recent call alerts for one phone line from the local callalerthistory table, with at most
 * ten rows. setLine must run before the views are built, because every query reads mLine.
 * onCreateView inflates the layout, and onActivityCreated then fills the list; pull-to-refresh and
 * refresh() both run the query again and give the adapter the new list. onDestroy drops the view
 * and adapter references.
 */
package com.app.inreswait.callNotification;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.inrestowait.R;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class CallFragment extends Fragment {

    private View mView;
    private PullToRefreshListView mListView;
    private CallFragmentAdapter mCallAdapter;
    /**
     * Set through setLine before onActivityCreated; if it is null, getCallAlertData throws on
     * equalsIgnoreCase.
     */
    private String mLine;


    public static CallFragment newInstance() {
        return new CallFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void initViews() {
        // Needs mView, which onCreateView has already inflated by the time onActivityCreated runs.
        mListView = (PullToRefreshListView) mView.findViewById(R.id.listView);
        mCallAdapter = new CallFragmentAdapter(getActivity());
        // The first load queries the database on the main thread before the adapter is attached.
        mCallAdapter.setCallList(getCallAlertData());
        mListView.setAdapter(mCallAdapter);
        mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads the rows, tells the list to redraw, then hides the refresh indicator.
                mCallAdapter.setCallList(getCallAlertData());
                mCallAdapter.notifyDataSetChanged();
                stopRefresh();
            }

        });
    }

    /** 
     * Stops the pull-to-refresh indicator on the main thread.
     */
    protected void stopRefresh() {
        // Posting to the main looper makes stopRefreshing run on the UI thread, after the current
        // refresh callback has returned.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListView.stopRefreshing();
            }
        });
    }


    /**
     * Get data from local sql-liteDB
     * @return ArrayList - UserDetails
     */
    private ArrayList<UserDetails> getCallAlertData() {
        Cursor cursor = null;
        ArrayList<UserDetails> mUserDetailsList = new ArrayList<UserDetails>();
        UserDetails mUserDetails;
        try {
            // The "common" line (any case) uses a fixed query, and other lines pass the line name
            // as a bound ? argument. GROUP BY vGuestPhoneNo gives one row per phone number; lower
            // iRead values (unread first) come before higher ones, newer iCallId first within
            // each, and only 10 rows are kept, so 12 numbers give 10 rows.
            if (mLine.equalsIgnoreCase("common")) {
                 cursor = DatabaseWrapper.Companion.getInstance(getActivity()).rawQuery(
                         "SELECT DISTINCT  * FROM callalerthistory WHERE iLine= 'common' GROUP BY vGuestPhoneNo ORDER BY iRead ASC,iCallId DESC LIMIT 10",
                         null);
            } else {
                 cursor = DatabaseWrapper.Companion.getInstance(getActivity()).rawQuery(
                         "SELECT DISTINCT  * FROM callalerthistory WHERE iLine= ? GROUP BY vGuestPhoneNo ORDER BY iRead ASC,iCallId DESC LIMIT 10",
                         new String[]{mLine});
            }
            // An empty or null cursor leaves the returned list empty.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The constructor gets placeholder values, and every field is then set from
                    // the current row.
                    mUserDetails = new UserDetails(null, null, null, 0, 0,
                            null);
                    mUserDetails
                            .setName(cursor.getString(cursor
                                    .getColumnIndex("vGuestName")));
                    mUserDetails.setPhno(cursor.getString(cursor
                            .getColumnIndex("vGuestPhoneNo")));
                    mUserDetails.setType(cursor.getInt(cursor
                            .getColumnIndex("iStatus")));
                    mUserDetails.setWlCount(cursor.getInt(cursor
                            .getColumnIndex("iWalkinCount")));
                    mUserDetails
                            .setRlCount(cursor.getInt(cursor
                            .getColumnIndex("iReservationCount")));
                    mUserDetails
                            .setWllastVisit(cursor.getString(cursor
                                    .getColumnIndex("vLastWalkinTime")));
                    mUserDetails
                            .setRllastvisit(cursor.getString(cursor
                                    .getColumnIndex("vLastReservationTime")));
					mUserDetails.setEmail(cursor.getString(cursor
                            .getColumnIndex("vGuestEmail")));
                    mUserDetails.setIsRead(cursor.getInt(cursor
                            .getColumnIndex("iRead")));
                    mUserDetails
                            .setId(cursor.getLong(cursor.getColumnIndex("iCallId")));
                    mUserDetails.setLoyalty(cursor.getInt(cursor
                            .getColumnIndex("iLoyalty")));
                    mUserDetails.setLine(cursor
                            .getString(cursor.getColumnIndex("iLine")));
                    mUserDetails.setTime(cursor.getLong(cursor
                            .getColumnIndex("vArrivedTime")));
                    mUserDetailsList.add(mUserDetails);
                }
            }

        } catch (SQLException e) {
            // The error is logged, and any rows read before it stay in the returned list.
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the success and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return mUserDetailsList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so layout_* attributes on the layout's root are not applied.
        mView = inflater.inflate(R.layout.call_history_frg, null);
        return this.mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because initViews needs both the inflated view and the activity for the
        // adapter.
        initViews();
    }

    public void refresh() {
       // Reloads synchronously when CallActvity receives an alert for this line; needs initViews
       // to have created mCallAdapter first.
       mCallAdapter.setCallList(getCallAlertData());
       mCallAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view and adapter so the fragment does not keep them after it is destroyed.
        mView = null;
        mListView = null;
        mCallAdapter = null;
    }

    public void setLine(String mLine) {
        this.mLine = mLine;
    }

}
