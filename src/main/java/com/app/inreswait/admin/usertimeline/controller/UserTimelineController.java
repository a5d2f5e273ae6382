/*
 * Drives the user timeline screen. onCreate attaches this controller to the UI, reads the
 * phoneNumber and username extras, then starts the UI. onResume calls getDataFromServer, which
 * queues a request for that phone number at the current restaurant. On success,
 * UserTimelineResponseListener parses the reply and calls notifyUI, which groups the entries by
 * year before handing them to the view. setUI must run before onCreate; otherwise the UI field is
 * null and onCreate fails.
 */
package com.app.inreswait.admin.usertimeline.controller;

import android.content.Intent;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.usertimeline.view.IUserTimelineUI;
import com.app.inreswait.admin.usertimeline.view.UserTimelineActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class UserTimelineController implements IUserTimelineController {
    /**
     * Package-private and set only through setUI.
     */
    IUserTimelineUI mIUserTimelineUI;

    private UserTimelineActivity mActivity;


    private String mPhoneNumber;
    private String username;


    public UserTimelineController(UserTimelineActivity activity) {
        mActivity = activity;

    }

    public void setUI(IUserTimelineUI iUserTimelineUI) {
        mIUserTimelineUI = iUserTimelineUI;
    }


    /**
     * The extras are read before the UI's onCreate, so the UI can already call getusername during
     * its own setup.
     */
    public void onCreate() {
        mIUserTimelineUI.attachController(this,mActivity);
        Intent intent = mActivity.getIntent();
        mPhoneNumber = intent.getStringExtra("phoneNumber");
        username = intent.getStringExtra("username");
        mIUserTimelineUI.onCreate();
    }

    @Override
    public void notifyUI(ArrayList<UserTimeline> timelineList) {
        ArrayList<Object> list = sortList(timelineList);
        mIUserTimelineUI.notifyUI(list);
    }

    /**
     * Shows the connection failure message, then closes the screen.
     */
    public void setNetworkErrorMessafe() {
        ToastHelper.showFailToast(mActivity, R.string.could_not_connect);
        mActivity.finish();

    }
    @Override
    public void getDataFromServer() {
        InResturantUtility utils = InResturantUtility.INSTANCE;
        // When the network is down, nothing is sent and nothing is shown.
        if (utils.isNetworkAvailable()) {

            // Only the phone number is URI-encoded: for example "+91 98" becomes "%2B91%2098". The
            // restaurant id is appended as it is.
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/usertimelinewithfb?phoneno="
                    +android.net.Uri.encode(mPhoneNumber)+"&restoUqId="+ FenviZaWaitApplication.getInstance().getResid();
            FenviZaJsonObjectRequest jsObjRequest = new FenviZaJsonObjectRequest(
                    url,
                    null,new UserTimelineResponseListener(mActivity,this),
                    new UserTimelineErrorListener(mActivity,this));

            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsObjRequest);

        }
    }

    /**
     * Returns a mixed list in which each Integer year header is followed by that year's entries,
     * newest first. Years keep the order in which they first appear in the input. Example: entries
     * reserved 2023-05, 2022-01 and 2023-08, in that order, give [2023, Aug entry, May entry,
     * 2022, Jan entry].
     */
    public ArrayList<Object> sortList(ArrayList<UserTimeline> timelineList){
        ArrayList<Object> sortedList=new ArrayList<>();
        LinkedHashMap<Integer, ArrayList<UserTimeline>> map = new LinkedHashMap<Integer, ArrayList<UserTimeline>>();
        for (int i = 0; i < timelineList.size(); i++) {
            UserTimeline oItem = timelineList.get(i);
            Calendar date = Calendar.getInstance();
            // The string is parsed as GMT, but the Calendar uses the device's default time zone.
            // So 2023-12-31T23:30:00.000Z falls under 2024 on a device ahead of GMT.
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sourceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date parsed = null;
            try {
                parsed = sourceFormat.parse(timelineList.get(i).getReservedTime());
            } catch (ParseException e) {
                // An entry whose time cannot be parsed is skipped; the others are still shown.
                continue;
            }
            date.setTime(parsed);
            // Groups by calendar year. A LinkedHashMap keeps the years in order of first
            // appearance.
            if (map.containsKey(date.get(date.YEAR))) {
                ArrayList<UserTimeline> sublist = map.get(date.get(date.YEAR));
                sublist.add(oItem);
                map.put(date.get(date.YEAR), sublist);
            } else {
                ArrayList<UserTimeline> sublist = new ArrayList<UserTimeline>();
                sublist.add(oItem);
                map.put(date.get(date.YEAR), sublist);
            }
        }
        // Copies the entries into a new map in the same order, so the year order is unchanged.
        List<Map.Entry<Integer, ArrayList<UserTimeline>>> maplist = new ArrayList<Map.Entry<Integer, ArrayList<UserTimeline>>>(map.entrySet());
        LinkedHashMap<Integer, ArrayList<UserTimeline>> linkedHashMap = new LinkedHashMap<Integer, ArrayList<UserTimeline>>();
        for (Map.Entry<Integer, ArrayList<UserTimeline>> item : maplist) {
            linkedHashMap.put(item.getKey(), item.getValue());
        }
        for (Integer year : linkedHashMap.keySet()) {
            sortedList.add(year);
            ArrayList<UserTimeline> sortlist = linkedHashMap.get(year);
            // Compares the strings in reverse, so the newest comes first. This matches time order
            // because the fixed-width format puts the most significant fields first. A pair with a
            // null time counts as equal.
            Collections.sort(sortlist, new Comparator<UserTimeline>() {
                @Override
                public int compare(UserTimeline lhs, UserTimeline rhs) {
                    if (lhs.getReservedTime() != null && rhs.getReservedTime() != null) {
                        return (rhs.getReservedTime().compareTo(lhs.getReservedTime()));
                    } else {
                        return 0;
                    }
                }
            });
            for (UserTimeline item : sortlist) {
                sortedList.add(item);
            }
        }
        return sortedList;
    }

    /**
     * Fetches again on every resume, so the list is refreshed each time the screen returns.
     */
    public void onResume() {
        getDataFromServer();
    }
    @Override
    public String getusername() { return username; }
}
