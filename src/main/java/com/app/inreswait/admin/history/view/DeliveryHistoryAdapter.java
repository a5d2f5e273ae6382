/*
 * Binds delivery-history rows into a list view, showing each order's customer, phone, bill,
 * comment and its seated and registration times. It hands every button action (thank-you message,
 * timeline, row click, bill entry) to the IHistoryUi callback supplied at construction. setData
 * installs the list that getCount and getView read. Helpers read and write an iIsNotified flag in
 * the deliveryListHistory table, and a two-minute timer clears that flag again. onDestroy drops
 * the context, data and callback, after which getCount reports 0.
 */
package com.app.inreswait.admin.history.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.BillDialog;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inrestowait.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Also registered as a click listener, but each row attaches its own anonymous listeners in
 * getView.
 */
public class DeliveryHistoryAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Holds the list passed to setData by reference, so changes the caller makes to that list show
     * up here.
     */
    private ArrayList<DeliveryList> mData = new ArrayList<>();
    private Context mContext;
    private IHistoryUi mUi;
    /**
     * One holder field shared by every getView call; it is reassigned on each bind before any use.
     */
    private ViewHolder vh;
    private Object obj;
    private String initialTime;
    private int mPrefValue;
    /**
     * Twelve-hour clock with two spaces before the am/pm marker, formatted in the device's default
     * zone; for example 18:30 local shows as "06:30  PM".
     */
    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm  aa");
    Date callTime = null;
    private Calendar cal;
    private Long time;
    private Handler mHandler;
    /**
     * 2 × 60 × 1000 = 120000 ms, the delay before startMessageLockTimer clears the notified flag.
     */
    private final static int INTERVAL = 2 * 60 * 1000; //2 minutes

    public DeliveryHistoryAdapter(Context context, IHistoryUi ui) {
        this.mContext = context;
        this.mUi = ui;
        // Read once here, so a later change to this preference is not seen by this adapter
        // instance.
        mPrefValue = FenviZaWaitApplication.getInstance().getSharedPreference("isPrefFetched");
    }

    /**
     * Method is to return the size count
     *
     * @return
     */
    @Override
    public int getCount() {
        if (mData != null)
            return mData.size();
        else return 0;
    }

    /**
     * Items are not exposed; always returns null.
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Item ids are not used; always returns 0.
     *
     * @param position
     * @return
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Getter method to return the Dataview
     *
     * @param position
     * @param convertView
     * @return
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A non-null convertView is a recycled row whose holder was stored in its tag, so
        // inflation and view lookups run only for new rows.
        View view = convertView;
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            // Inflated without a parent, so the root layout params of the item XML are not applied
            // by the inflater.
            view = mInflater.inflate(R.layout.history_list_item_new, null);
            vh = new ViewHolder();
            vh.customerName = view.findViewById(R.id.user_name);
            vh.customerPhoneNumber = view.findViewById(R.id.disp_phno);
            vh.amount = view.findViewById(R.id.amount);
            vh.timeSinceLatMessage = view.findViewById(R.id.time_since_lastMessage);
            vh.guestcomments = view.findViewById(R.id.guest_comment);
            vh.bill = view.findViewById(R.id.rbill);
            vh.message = view.findViewById(R.id.msg_layout);
            view.findViewById(R.id.time2Layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.time2Layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.infoTimeCmntsLayout).setBackgroundColor(mContext.getResources().getColor(R.color.white));
            view.findViewById(R.id.visitsLayout).setVisibility(View.GONE);
            vh.addedTime = view.findViewById(R.id.added_time);
            vh.registerTime = view.findViewById(com.app.inrestoreserveind.R.id.est_time);
            vh.infoButton = view.findViewById(R.id.infoButton);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // The item is fetched by position on every bind, so mData must be non-null and large
        // enough here.
        obj = mData.get(position);

        if (obj instanceof DeliveryList) {

            final DeliveryList deliveryList = (DeliveryList) obj;
            vh.customerName.setText(deliveryList.getmCustomerName());
            vh.customerPhoneNumber.setText(deliveryList.getPhoneNumeber());
            // The billing section is shown only for a non-empty bill string, because recycled rows
            // may still have it visible from an earlier item.
            if (!TextUtils.isEmpty(deliveryList.getBill())) {
                view.findViewById(R.id.billing_layout).setVisibility(View.VISIBLE);
                vh.amount.setText(deliveryList.getBill());
            } else {
                view.findViewById(R.id.billing_layout).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(deliveryList.getmComment())) {
                vh.guestcomments.setText(deliveryList.getmComment());
                vh.guestcomments.setVisibility(View.VISIBLE);
            } else {
                // Text is cleared as well as hidden so a recycled row cannot briefly show another
                // guest's comment.
                vh.guestcomments.setText("");
                vh.guestcomments.setVisibility(View.GONE);
            }

            Calendar cal = Calendar.getInstance();
            // Seated time is a UTC string with a literal 'Z'. Setting GMT makes parsing treat it
            // as UTC, and sdf then shows it in the device's default zone. On a parse failure the
            // added-time field is cleared.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String seatedTime = deliveryList.getmSeatedTime();
            try {
                // An unparseable seated time is caught just below. A null value leaves the call
                // with no string to parse.
                cal.setTime(format.parse(seatedTime));

                vh.addedTime.setTextColor(mContext.getResources().getColor(R.color.black));
                vh.addedTime.setTypeface(null, Typeface.BOLD);
                vh.addedTime.setText(sdf.format(cal.getTime()));
            } catch (ParseException e) {
                vh.addedTime.setText("");
            }

            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The registration time is already a Date, so no parsing or zone setting is needed;
            // sdf shows it in the default zone.
            cal.setTime(deliveryList.getmRegTime());
            vh.registerTime.setTextColor(mContext.getResources().getColor(R.color.black));
            vh.registerTime.setTypeface(null, Typeface.BOLD);
            vh.registerTime.setText(sdf.format(cal.getTime()));

            // Online with no thank-you sent enables messaging, and offline disables it. Online
            // with one already sent disables it.
            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                // A tySent of 0 means no thank-you has gone out yet, so messaging stays enabled.
                if (deliveryList.getTySent() == 0) {
                    vh.message.setEnabled(true);
                } else {
                    vh.message.setEnabled(false);
                }
            } else {
                vh.message.setEnabled(false);
            }

            // The time-since-last-message field is always hidden in this history list.
            vh.timeSinceLatMessage.setVisibility(View.GONE);

            // The message id travels on the view's tag so the listener reads the id of whatever
            // item the row currently shows.
            vh.message.setTag(R.id.user_messsage, deliveryList.getM_ID());
            vh.message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String messageId = (String) v.getTag(R.id.user_messsage);

                    if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
                        ToastHelper.showFailToast(mContext, mContext.getString(R.string.network_unavailable));
                        return;
                    } else if (messageId != null && messageId.trim().length() > 0) {
                        mUi.sendThankUMsg(messageId, 2);

                        // The success toast follows the hand-off to the UI callback; it does not
                        // wait for any reply from that call.
                        if (InResturantUtility.INSTANCE.isNetworkAvailable())
                            ToastHelper.showSuccessToast(mContext, mContext.getString(R.string.msg_success));
                    }
                }
            });
            // Tags the row with its bound item under the usercount key, next to the holder in the
            // default tag.
            view.setTag(R.id.usercount, deliveryList);

            vh.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InResturantUtility.INSTANCE.triggerButtonEvent("IRR_INFO_LIST");
                    mUi.getUserTimeline(deliveryList.getPhoneNumeber(), deliveryList.getmCustomerName(), null);
                }
            });

            // The listener is set again on each bind, so a recycled card reports the position it
            // shows now, not an old one.
            view.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUi.onItemClick(position);
                }
            });

            vh.bill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The dialog opens prefilled with the current bill, and its callback receives
                    // the entered amount as a Double.
                    BillDialog.INSTANCE.show(mContext, deliveryList.getBill(), "", new Function1<Double, Unit>() {
                        @Override
                        public Unit invoke(Double bill) {
                            // When canPerformOperation returns false, a message is shown and the
                            // bill is not saved.
                            if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                                InResturantUtility.INSTANCE.operationNotAllowedMessage();
                                return null;
                            }
                            // Double.toString gives for example "12.5" for 12.5 and "12.0" for 12,
                            // so the stored bill always has a decimal part.
                            mUi.handleBillForItem(deliveryList.getLocalId(), bill.toString(), 1);

                            return null;
                        }
                    });
                }
            });
        } else {
            // Header row: the item is a timestamp
            view.setTag(-1234, "textView");
            // The tag key -1234 marks the row as a text header. The object is cast to Long and
            // read as epoch milliseconds.
            view.setBackground(null);
            time = (Long) obj;
            cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            Date date = new Date(cal.getTimeInMillis());
            // A header on the 5th of March gives "5 March, " followed by the UI's time-slot text
            // for that moment.
            initialTime = cal.get(Calendar.DAY_OF_MONTH) + " " + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + ", ";
            initialTime += mUi.getTimeSlotWithDate(cal.getTime());
        }


        return view;
    }

    /**
     * Runs the query on the calling thread. It returns iIsNotified from the first matching row, or
     * 0 when the guest has no row or the cursor is null.
     */
    protected int getIsNotifiedValue(String m_ID) {

        int value = 0;
        DatabaseWrapper databaseWrapper = DatabaseWrapper.Companion.getInstance(mContext);
        Cursor cursor = databaseWrapper.query("deliveryListHistory", new String[]{"iIsNotified"}, "vGuestId = ?",
                new String[]{m_ID}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            value = cursor.getInt(cursor.getColumnIndex("iIsNotified"));
        }
        // The cursor is closed in both the empty and the non-empty case so the database handle is
        // released.
        if (cursor != null)
            cursor.close();

        return value;
    }

    /**
     * Stores the notified flag for the given guest in the delivery history table.
     *
     * @param value
     * @param m_ID
     */
    protected void updateIsNotifiedForItem(final String m_ID, final int value) {
        // The update runs on DatabaseThread, so it returns at once and the write lands later. The
        // log shows how many rows matched, 0 when no vGuestId is equal.
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues cValues = new ContentValues();
                cValues.put("iIsNotified", value);

                DatabaseWrapper databaseWrapper = DatabaseWrapper.Companion.getInstance(mContext);
                long row = databaseWrapper.update("deliveryListHistory", cValues, "vGuestId = ?",
                        new String[]{m_ID});
                Log.i("iIsNotified", "iIsNotified" + value + " is updated : " + row);
            }
        });
    }

    /**
     * Negative minutes are made positive and split into hours and minutes: -75 gives "1h 15m".
     * Values 0–59 give for example "45 m", and 130 gives "2h 10m". Exactly 60 matches neither
     * branch and returns "1 h".
     */
    private String calculateEstimatedTimeInHours(int minutes) {

        int hours = 0;

        if (minutes < 0) {

            minutes = -minutes;

            hours = minutes / 60;

            return Integer.toString(hours) + "h " + Integer.toString(minutes - (60 * hours)) + "m";
        } else if (minutes >= 0 && minutes < 60) {
            return Integer.toString(minutes) + " m";
        } else if (minutes > 60) {
            hours = minutes / 60;
            return Integer.toString(hours) + "h " + Integer.toString(minutes - (60 * hours)) + "m";
        }
        return "1 h";
    }

    public void setData(ArrayList<DeliveryList> deliveryListData) {
        this.mData = deliveryListData;
    }

    public ArrayList<DeliveryList> getDeliveryListHistory() {
        return mData;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network yields false.
     */
    public Boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isWaitingListFetched");

        if (activeNetInfo != null) {
            if (connectivityManager.getActiveNetworkInfo().isConnected()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only absent or unknown SIM states disable the call icon and swap in the not-allowed
     * drawable; any other state leaves the icon as it was.
     */
    private void getSimState(int simState, ImageView mPhoneCall) {
        switch (simState) {
        case TelephonyManager.SIM_STATE_ABSENT:
            mPhoneCall.setEnabled(false);
            mPhoneCall.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_call_not_allowed));
            break;
        case TelephonyManager.SIM_STATE_UNKNOWN:
            mPhoneCall.setEnabled(false);
            mPhoneCall.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_call_not_allowed));
            break;
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Releases the references held by the adapter.
     */
    public void onDestroy() {
        mContext = null;
        mData = null;
        vh = null;
        sdf = null;
        callTime = null;
        mUi = null;
    }

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById lookups.
     */
    class ViewHolder {
        TextView customerName;
        TextView customerPhoneNumber;
        TextView amount;
        TextView guestcomments;
        LinearLayout message;
        LinearLayout bill;
        TextView addedTime, registerTime;
        TextView timeSinceLatMessage;
        Button infoButton;

    }

    /**
     * The id is captured now, but the position is read again when the timer fires. The wrapper
     * Runnable runs at once, so postDelayed is called on the caller's thread, and the Handler
     * created on the first call uses that thread's looper. Two minutes later the flag is cleared
     * in the database, the UI is told, and the in-memory item is reset to 0.
     */
    void startMessageLockTimer(final int position, final View parentRow) {
        final String id = this.mData.get(position).getM_ID();
        if (mHandler == null)
            mHandler = new Handler();
        new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    public void run() {

                        updateIsNotifiedForItem(id, 0);
                        mUi.checkNotificationStatus(id, parentRow);
                        mData.get(position).setmIsNotified(0);
                    }
                }, INTERVAL);
            }
        }.run();
    }

    private boolean isMsgDisabled() {
        // Messaging counts as disabled when the guest message-type preference is 0.
        return FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.GUEST_PREF_MSG_TYPE) == 0;
    }
}
