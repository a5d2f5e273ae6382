/*
 * Builds and drives a view that confirms a scheduled order's time and then commits it. inflate()
 * loads the layout, wires the time field to a picker and fills the date, time and opted-time
 * labels from the order's later-delivery date. The picked hour and minute go into one shared
 * Calendar, mOrderForLaterCal, which keeps the order's original day. updateAndNotify() advances
 * the order status by one, saves it to the local orderList table and, when a network is available,
 * passes a JSON update to whichever adapter the constructor received. inflate() must run first,
 * since the other two methods use the Calendar and views it sets.
 */
package com.app.inreswait.admin.orders.orderlist.view;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.inrestowait.R;
import com.app.inreswait.admin.catering.view.CateringAdapter;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.database.DatabaseWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryConfirmationDialog {
    private Context mContext;
    private View mView;
    private ImageView mClose;
    private Order mOrder;
    private TextView mTime, mDate, mOptedTime;
    /**
     * Raw later-delivery date taken from the order; it must be non-null when inflate() runs,
     * because Calendar.setTime cannot take null.
     */
    private Date mOrderForLater;
    /**
     * Working copy of the scheduled moment, created in parseOrderForLater and changed by the
     * picker, so it stays null until inflate() has run.
     */
    private Calendar mOrderForLaterCal;
    private OrderAdapter mAdapter;
    private CateringAdapter mCateringAdapter;

    /**
     * Last chosen hour (0–23) and minute; -1 means none chosen yet, and showTimeDialog then falls
     * back to the current clock time. parseOrderForLater seeds both from the order.
     */
    private int mEstHrs = -1;
    private int mEstMin = -1;

    /**
     * Catering variant: only the catering adapter is set, so updateAndNotify notifies it and skips
     * the order adapter, which stays null.
     */
    public DeliveryConfirmationDialog(Context ctx, Order order, CateringAdapter cateringAdapter) {
        this.mContext = ctx;
        mOrder = order;
        mOrderForLater = order.getOrderForLater();
        mCateringAdapter = cateringAdapter;
    }

    /**
     * Order-list variant: same as the catering constructor, but it stores an OrderAdapter and
     * leaves the catering adapter null.
     */
    public DeliveryConfirmationDialog(Context ctx, Order order, OrderAdapter orderAdapter) {
        this.mContext = ctx;
        mOrder = order;
        mOrderForLater = order.getOrderForLater();
        mAdapter = orderAdapter;
    }

    /**
     * Inflates with no parent view, then looks up and fills the fields before returning the root
     * view.
     */
    public View inflate() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mView = inflater.inflate(R.layout.deliverytime_confirmation_dialog, null);
        onInflate();
        return mView;
    }

    private void onInflate() {
        mClose = mView.findViewById(R.id.close);
        mTime = mView.findViewById(R.id.time);
        mDate = mView.findViewById(R.id.date);
        mOptedTime = mView.findViewById(R.id.opted_time);

        mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog();
            }
        });
        // Runs after the lookups because it writes into mDate, mTime and mOptedTime.
        parseOrderForLater();
    }

    /**
     * Each call raises the status by exactly one, e.g. 2 becomes 3, so calling it twice advances
     * two steps.
     */
    public void updateAndNotify() {
        ContentValues values = new ContentValues();
        mOrder.setStatus(mOrder.getStatus() + 1);
        values.put("iStatus", mOrder.getStatus());
        // iSynced 0 marks the row as changed locally; iAcceptedTime is the current time in epoch
        // millis.
        values.put("iSynced", 0);
        values.put("iAcceptedTime", Calendar.getInstance().getTimeInMillis());
        values.put("orderForLaterTime", new Date(mOrderForLaterCal.getTimeInMillis()).getTime());
        // The row is matched by local id and written even when offline; the server update below is
        // only attempted when a network is available.
        DatabaseWrapper.Companion.getInstance(mContext).update("orderList", values,
                "vLocalOrderID = ?", new String[]{mOrder.getLocalId()});

        if(InResturantUtility.INSTANCE.isNetworkAvailable()){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("_id", mOrder.get_id());
                jsonObject.put("status", mOrder.getStatus() );
                // ofl_time carries the displayed text in hh:mm a form, e.g. 07:30 PM, not the
                // Calendar's millis.
                jsonObject.put("ofl_time", mTime.getText());
            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON failure the method returns after the database write, so neither
                // adapter is told.
                return;
            }
            if(mAdapter!=null){
                mAdapter.updateOrderStatus(jsonObject, mOrder);
            }

            if(mCateringAdapter!=null){
                mCateringAdapter.updateOrderStatus(jsonObject, mOrder);
            }
        }
    }

    protected void showTimeDialog() {
        Calendar cal = Calendar.getInstance();
        //we use 24 hour
        int hourOfDay = (mEstHrs == -1) ? cal.get(Calendar.HOUR_OF_DAY) : mEstHrs;
        int minute = (mEstMin == -1) ? cal.get(Calendar.MINUTE) : mEstMin;
        TimePickerDialog dialog = new TimePickerDialog(mContext,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hours, int mins) {
                        mEstHrs = hours;
                        mEstMin = mins;
                        // Builds an H:mm string, e.g. hours 9 and mins 5 give 9:05, which is
                        // parsed and shown as 09:05 AM.
                        String thisDate = "";
                        if (mins < 10) {
                            thisDate = hours + ":0" + mins;
                        } else {
                            thisDate = hours + ":" + mins;
                        }
                        try {
                            SimpleDateFormat parser = new SimpleDateFormat("H:mm");
                            Date thisTime = parser.parse(thisDate);
                            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
                            String parsedTime = formatter.format(thisTime);
                            mTime.setText(parsedTime);
                            // Only hour and minute change here, so the order's original day is
                            // kept.
                            mOrderForLaterCal.set(Calendar.HOUR_OF_DAY, mEstHrs);
                            mOrderForLaterCal.set(Calendar.MINUTE, mEstMin);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, hourOfDay, minute, false);
        dialog.show();
    }

    private void parseOrderForLater() {
        mOrderForLaterCal = Calendar.getInstance();
        mOrderForLaterCal.setTime(mOrderForLater);

        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        String dateCreated = formatter.format(new Date(mOrderForLaterCal.getTimeInMillis()));
        mDate.setText(dateCreated);

        // This formatted time also goes into the opted-time label, which keeps showing the order's
        // time after the picker changes mTime.
        formatter = new SimpleDateFormat("hh:mm a");
        String timeCreated = formatter.format(new Date(mOrderForLaterCal.getTimeInMillis()));
        mTime.setText(timeCreated);
        // Seeding these makes the picker open at the scheduled time instead of the current time.
        mEstHrs = mOrderForLaterCal.get(Calendar.HOUR_OF_DAY);
        mEstMin = mOrderForLaterCal.get(Calendar.MINUTE);
        mOptedTime.setText(mContext.getString(R.string.opted_time, timeCreated));
    }
}
