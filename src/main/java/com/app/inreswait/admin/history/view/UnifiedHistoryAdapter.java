/*
 * Renders one mixed history list whose elements are ReservationList rows, WaitingList rows, or any
 * other object, which is cast to a Long timestamp and drawn as a date and time-slot header.
 * getView reuses one row layout for every kind and switches its sections on or off per element. It
 * then fills in names, party size, times, sync mark, background, table names and the message and
 * call icons. Click listeners on each row send actions to the IHistoryUi given to the constructor:
 * thank-you message, call, bill, feedback share and table checkout. setData supplies the list that
 * getCount and getView read, and onDestroy clears that state. Two protected helpers read and write
 * an "iIsNotified" column in the "deliveryListHistory" table.
 */
package com.app.inreswait.admin.history.view;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.BillDialog;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UnifiedHistoryAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Used for inflating rows, reading resources and system services, and building dialogs and
     * toasts; onDestroy sets it to null.
     */
    private Context mContext;
    /**
     * Holds ReservationList, WaitingList and Long header elements in display order; setData
     * replaces this reference with the caller's list rather than copying it.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    /**
     * Holds the row being bound; each getView call reassigns it, so listeners must not rely on it
     * later and instead capture the row object.
     */
    private ViewHolder vh;
    /**
     * 12-hour display format with two spaces before the AM/PM marker, e.g. 14:05 prints "02:05
     * PM"; it uses the default zone, so GMT-parsed times show in device local time.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm  aa");
    /**
     * Last call time read for the most recently bound waiting-list row.
     */
    Date callTime = null;
    private final static int INTERVAL = 1000 * 60 * 2; // 2 minutes
    private Handler mHandler;
    private TelephonyManager manager;

    private Object obj;
    private int state;

    /**
     * This field, cal and initialTime are scratch state for header rows and are overwritten on
     * every header bind.
     */
    private Long time;
    private Calendar cal;
    private String initialTime;

    private IHistoryUi mUi;
    /**
     * Read once in the constructor; value 2 makes the time column show seated time, and any other
     * value shows the estimated wait.
     */
    private int mPrefValue ;

    /**
     * The SIM state is read once here and reused for every reservation row; waiting-list rows
     * query it again on each bind.
     */
    public UnifiedHistoryAdapter(Context context, IHistoryUi iHistory) {
        mContext = context;
        mUi = iHistory;
        mPrefValue =  FenviZaWaitApplication.getInstance().getSharedPreference("isPrefFetched");
        manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        state = manager.getSimState();
    }

    /**
     * Returns 0 once mData is null, which is the case after onDestroy.
     */
    @Override
    public int getCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns null for every position; elements are reached through mData or
     * getDeliveryListHistory instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one row in place: the branch is chosen by the element's runtime type, and each branch
     * sets every shared view it uses, because recycled rows keep what the previous element left.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Inflates and caches view lookups only for new rows; recycled rows get their holder back
        // from the tag set below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.history_list_item, null);
            vh = new ViewHolder();
            vh.customerName = (TextView) rowView.findViewById(R.id.user_name);
            vh.userCount = (TextView) rowView.findViewById(R.id.usercount);
            vh.addedTime = (TextView) rowView.findViewById(R.id.added_time);
            vh.registerTime = (TextView) rowView.findViewById(R.id.register_time);
            vh.timeSinceLatMessage = (TextView) rowView.findViewById(R.id.time_since_lastMessage);
            vh.timeSinceLastCall = (TextView) rowView.findViewById(R.id.time_since_lastcall);
            vh.message = (ImageView) rowView.findViewById(R.id.user_messsage);
            vh.phoneCall = (ImageView) rowView.findViewById(R.id.user_phonecall);
            vh.reservedTableName = (TextView) rowView.findViewById(com.app.inrestoreserveind.R.id.delete);
            // Keeps the layout's original size in pixels so single-table rows can restore it after
            // a multi-table row shrank the same recycled view to 12sp.
            vh.tableNameTextSize = vh.reservedTableName.getTextSize();
            vh.guestcomments = (TextView) rowView.findViewById(R.id.guest_comment);
            vh.restaurantTimings = (TextView) rowView.findViewById(R.id.restaurantTimingsTextView);
            vh.historyItem = (LinearLayout) rowView.findViewById(R.id.historyItem);
            vh.share = (ImageView) rowView.findViewById(R.id.rshareimg);
            vh.exclamation = (ImageView) rowView.findViewById(R.id.not_synced);
            vh.bill = (ImageView) rowView.findViewById(R.id.rbillimg);
            vh.type = (TextView) rowView.findViewById(R.id.type);
            vh.type.setVisibility(View.VISIBLE);
            vh.parent = (LinearLayout) rowView.findViewById(R.id.parent);
            vh.loyalty = (ImageView) rowView.findViewById(R.id.lyl);
            vh.visit = (TextView) rowView.findViewById(R.id.visit);

            // The call area is hidden when the call-type preference is 0; this is checked only
            // when a row is inflated, so a recycled row keeps the choice made then.
            if(FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.GUEST_PREF_CALL_TYPE) == 0){
                rowView.findViewById(R.id.phone_call_layout).setVisibility(View.GONE);
            }

            rowView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Stored in a field, so it is overwritten by each getView call.
        obj = mData.get(position);

        if(obj instanceof ReservationList){
            final ReservationList reservation = (ReservationList)obj;
            vh.restaurantTimings.setVisibility(View.GONE);
            vh.historyItem.setVisibility(View.VISIBLE);
            vh.parent.setVisibility(View.VISIBLE);
            vh.customerName.setText(reservation.getmCustomerName());
            vh.type.setText("R");
            vh.guestcomments.setText(reservation.getmComment());
            vh.userCount.setText(String.valueOf(reservation.getmGroupCount()));
            // Chooses between the estimated wait and the seated time, following the preference
            // read in the constructor.
            if (mPrefValue != 2) {
                vh.addedTime.setText(calculateEstimatedTimeInHours(((ReservationList) mData.get(position)).getmEsthrs()));
            } else {
                Calendar seatedCal = Calendar.getInstance();
                // Parses UTC timestamps shaped like "yyyy-MM-ddT14:30:00.000Z"; with the zone set
                // to GMT, sdf then prints local time, e.g. "08:00  PM" on a device at UTC+5:30.
                SimpleDateFormat ps = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                ps.setTimeZone(TimeZone.getTimeZone("GMT"));
                String seatedTime = reservation.getmSeatedTime();

                try {
                    seatedCal.setTime(ps.parse(seatedTime));
                    vh.addedTime.setTextColor(mContext.getResources().getColor(R.color.black));
                    vh.addedTime.setTypeface(null, Typeface.BOLD);
                    vh.addedTime.setText(sdf.format(seatedCal.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (java.text.ParseException e2) {
                    e2.printStackTrace();
                }
            }
            Calendar registerCal = Calendar.getInstance();
            SimpleDateFormat ps = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            ps.setTimeZone(TimeZone.getTimeZone("GMT"));
            String registeredTime = reservation.getmRegisteredTime();
            try {
                registerCal.setTime(ps.parse(registeredTime));
                vh.registerTime.setTextColor(mContext.getResources().getColor(R.color.black));
                vh.registerTime.setTypeface(null, Typeface.BOLD);
                vh.registerTime.setText(sdf.format(registerCal.getTime()));
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            // The warning mark is shown only while the reservation is not synced.
            if (!reservation.getIsSynced()) {
                vh.exclamation.setVisibility(View.VISIBLE);
            } else {
                vh.exclamation.setVisibility(View.GONE);
            }
            // Status 2 selects the seated background; the VIP check further down runs later and
            // replaces it for VIP guests.
            if (reservation.getStatus() == 2) {
                vh.parent.setBackgroundResource(R.drawable.waiting_grey_rounder_corner_seated);
            } else {
                vh.parent.setBackgroundResource(R.drawable.waiting_list_item_selected);
            }
            if (reservation.getStatus() == 2) {
                vh.reservedTableName.setVisibility(View.VISIBLE);
                // Table names are shown only for status 2 with a non-null, non-blank value other
                // than the literal "[]".
                if (reservation.getTableName()!=null&&reservation.getTableName().trim().length()!=0&&!reservation.getTableName().equalsIgnoreCase("[]")) {

                    String[] tableNames = InResturantUtility.INSTANCE.convertStringToArray(reservation.getTableName());
                    // Several tables shrink the text to 12sp, while one table restores the saved
                    // pixel size; both paths must set a size because rows are recycled.
                    if (tableNames.length>1){
                        vh.reservedTableName.setTextSize(12);
                    } else {
                        vh.reservedTableName.setTextSize(TypedValue.COMPLEX_UNIT_PX, vh.tableNameTextSize);
                    }
                    vh.reservedTableName.setText(InResturantUtility.INSTANCE.getStringFromArrayWithoutSemiColon(tableNames));

                }else {
                    vh.reservedTableName.setVisibility(View.GONE);
                }

            } else {
                vh.reservedTableName.setVisibility(View.GONE);
            }

            // The icon reflects the network at bind time; the click handler checks again because
            // the network can drop after binding.
            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                vh.message.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_notification_pending));
                vh.message.setEnabled(true);
            } else {
                vh.message.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notify_grey));
                vh.message.setEnabled(false);
            }

            vh.timeSinceLatMessage.setVisibility(View.GONE);

            // The guest id travels on the view's tag, so the shared listener reads the id of the
            // row it was clicked on.
            vh.message.setTag(R.id.user_messsage, reservation.getM_ID());
            vh.message.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String m_ID = (String) v.getTag(R.id.user_messsage);

                    if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
                        ToastHelper.showFailToast(mContext, mContext.getString(R.string.network_unavailable));
                    } else {
                        // Blank or missing ids are skipped without a toast; the second argument is
                        // 1 here and 0 in the waiting-list branch.
                        if (m_ID != null && m_ID.trim().length() > 0) {
                            mUi.sendThankUMsg(m_ID,1);
                            ToastHelper.showSuccessToast(mContext, mContext.getString(R.string.msg_success));
                        }
                    }
                }
            });

            // Any status other than not-made or success gets the failed icon; both called states
            // fill in the call time and recompute it before getTimeSinceLastCall is read below.
            if (reservation.getCallStatus() == FenviZaWaitConstants.CALL_NOT_MADE) {
                vh.phoneCall.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_call_pending));
            } else if (reservation.getCallStatus() == FenviZaWaitConstants.CALL_SUCCESS) {
                vh.phoneCall.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_call_success));
                reservation.setCallTimeIfNull();
                reservation.calculateCallTime();
            } else {
                vh.phoneCall.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_call_failed));
                reservation.setCallTimeIfNull();
                reservation.calculateCallTime();
            }
            // When this flag is false, an absent or unknown SIM state overrides the icon just set
            // with a disabled not-allowed one.
            if (!FenviZaQFlag.getIsExotleCallAvailable()) {
                getSimState(state,vh.phoneCall);
            }

            // -1 hides the last-call time; any other value shows the stored call time in sdf
            // format.
            if (reservation.getTimeSinceLastCall() == -1) {
                vh.timeSinceLastCall.setVisibility(View.GONE);
            } else {
                vh.timeSinceLastCall.setVisibility(View.VISIBLE);
                Calendar callCal = Calendar.getInstance();
                callCal.setTimeInMillis(reservation.getCallTime().getTime());
                vh.timeSinceLastCall.setText(sdf.format(callCal.getTime()));
            }

            // Tags the icon with the whole reservation under the message id key.
            vh.phoneCall.setTag(R.id.user_messsage, reservation);

            // Runs after the status background is set, so VIP rows show the VIP background
            // whatever their status.
            if(reservation.getiVip() == 1){
                vh.parent.setBackgroundResource(R.drawable.waiting_grey_rounder_corner_vip);
            }

            vh.phoneCall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When operations are not allowed, a message is shown and the handler returns
                    // before the call-activity flag is set.
                    if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                        InResturantUtility.INSTANCE.operationNotAllowedMessage();
                        return;
                    }
                    FenviZaWaitApplication.getInstance().setCallActivityIsUp(true);
                    // Climbs four parents from the icon to the row and two more to the ListView;
                    // any change to the nesting in history_list_item or its list container breaks
                    // these casts.
                    View parent = (View) v.getParent().getParent().getParent().getParent();
                    ListView listView = (ListView) parent.getParent().getParent();
                }
            });

            vh.share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    View parent = (View) v.getParent().getParent().getParent().getParent();
                    ListView listView = (ListView) parent.getParent().getParent();
                    // The list position is shifted down by one to index mData, e.g. list position
                    // 5 reads mData index 4.
                    int positionForView = listView.getPositionForView(parent) ;

                    Object obj= mData.get(positionForView-1);
                    if(obj instanceof ReservationList) {
                        ReservationList reservation = (ReservationList) obj;
                        InResturantUtility.INSTANCE.onFeebackButtonClicked(reservation, reservation.getTableName(),mContext);
                    }
                }
            });

            vh.bill.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Opens the bill dialog with the billed and paid amounts; the entered amount
                    // goes to the UI with the local id and type 1 unless operations are blocked.
                    BillDialog.INSTANCE.show(mContext, Double.toString(reservation.getmBillAmount()), Double.toString(reservation.getAmountPaid()),
                            new Function1<Double, Unit>() {
                                @Override
                                public Unit invoke(Double amount) {

                                    if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                                        InResturantUtility.INSTANCE.operationNotAllowedMessage();
                                        return null;
                                    }
                                    mUi.handleBillForItem(reservation.getLocalId(), amount.toString(), 1);
                                    return null;
                                }
                            });
                }
            });

            vh.reservedTableName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checkout is refused with a failure toast while isTorqusEnabled reports true.
                    if (FenviZaWaitApplication.getInstance().isTorqusEnabled()){
                        ToastHelper.showFailToast(mContext,mContext.getResources().getString(R.string.torqus_checkout_error));
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // The dialog cannot be cancelled; only YES or NO close it.
                    builder.setMessage("Do you want to checkout " + reservation.getmCustomerName() + " ?")
                            .setCancelable(false)
                            .setPositiveButton("YES",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialogInterface, int i) {
                                            // YES sends status 2 for every table id stored on the
                                            // reservation; a null array sends nothing.
                                            String[] selectedTableIds = InResturantUtility.INSTANCE.convertStringToArray(reservation.getTableId());
                                            if (selectedTableIds != null) {
                                                for (int j = 0; j < selectedTableIds.length; j++) {
                                                    mUi.sendTableStatus(selectedTableIds[j], 2);

                                                }
                                            }
                                        }
                                    })
                            .setNegativeButton("NO",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.dismiss();
                                        }
                                    });

                    AlertDialog alert = builder.create();

                    alert.show();
                }
            });

        }
        else if(obj instanceof WaitingList){
            // Same layout as the reservation branch, labelled "W"; callbacks pass type 0 where
            // reservations pass 1.
            vh.restaurantTimings.setVisibility(View.GONE);
            vh.historyItem.setVisibility(View.VISIBLE);
            vh.parent.setVisibility(View.VISIBLE);
            vh.type.setText("W");
            final WaitingList waitingList = (WaitingList)obj;
            vh.customerName.setText(waitingList.getmCustomerName());
            vh.guestcomments.setText(waitingList.getmComment());
            vh.userCount.setText(String.valueOf(waitingList.getmGroupCount()));
            if (mPrefValue != 2) {
                vh.addedTime.setText(calculateEstimatedTimeInHours(((WaitingList) mData.get(position)).getEstimatedTime()));
            } else {
                Calendar seatedCal = Calendar.getInstance();
                SimpleDateFormat ps = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                ps.setTimeZone(TimeZone.getTimeZone("GMT"));
                String seatedTime = waitingList.getmSeatedTime();
                try {
                    seatedCal.setTime(ps.parse(seatedTime));
                    vh.addedTime.setTextColor(mContext.getResources().getColor(R.color.black));
                    vh.addedTime.setTypeface(null, Typeface.BOLD);
                    vh.addedTime.setText(sdf.format(seatedCal.getTime()));
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                    // Clears the text so a recycled row does not show the previous element's time
                    // after a parse failure.
                    vh.addedTime.setText("");
                }
            }
            Calendar registerCal = Calendar.getInstance();
            SimpleDateFormat ps = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            ps.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The registration time comes as a Date, so no parsing is needed here.
            registerCal.setTime(waitingList.getmRegTime());
            vh.registerTime.setTextColor(mContext.getResources().getColor(R.color.black));
            vh.registerTime.setTypeface(null, Typeface.BOLD);
            vh.registerTime.setText(sdf.format(registerCal.getTime()));

            if (!waitingList.getIsSynced()) {
                vh.exclamation.setVisibility(View.VISIBLE);
            } else {
                vh.exclamation.setVisibility(View.GONE);
            }
            if (waitingList.getStatus() == 2) {
                vh.parent.setBackgroundResource(R.drawable.waiting_grey_rounder_corner_seated);
            } else {
                vh.parent.setBackgroundResource(R.drawable.waiting_list_item_selected);
            }

            // Runs after the status background, so VIP wins here as well.
            if(waitingList.getiVip() == 1){
                vh.parent.setBackgroundResource(R.drawable.waiting_grey_rounder_corner_vip);
            }
            if (waitingList.getStatus() == 2) {
                // Table names show for status 2 whenever the name is non-null and non-empty.
                if ( waitingList.getTableName()!=null&& waitingList.getTableName().length() > 0) {
                    vh.reservedTableName.setVisibility(View.VISIBLE);
                    String[] tableNames = InResturantUtility.INSTANCE.convertStringToArray(waitingList.getTableName());
                    if (tableNames.length>1){
                        vh.reservedTableName.setTextSize(12);
                    } else {
                        vh.reservedTableName.setTextSize(TypedValue.COMPLEX_UNIT_PX, vh.tableNameTextSize);
                    }
                    vh.reservedTableName.setText(InResturantUtility.INSTANCE.getStringFromArrayWithoutSemiColon(tableNames));
                } else {
                    vh.reservedTableName.setVisibility(View.GONE);
                }
            } else {
                vh.reservedTableName.setVisibility(View.GONE);
            }

            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                vh.message.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_notification_pending));
                vh.message.setEnabled(true);
            } else {
                vh.message.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notify_grey));
                vh.message.setEnabled(false);
            }

            vh.timeSinceLatMessage.setVisibility(View.GONE);

            vh.message.setTag(R.id.user_messsage, waitingList.getM_ID());
            vh.message.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String m_ID = (String) v.getTag(R.id.user_messsage);

                    if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
                        ToastHelper.showFailToast(mContext, mContext.getString(R.string.network_unavailable));
                    } else {
                        if (m_ID != null && m_ID.trim().length() > 0) {
                            mUi.sendThankUMsg(m_ID,0);
                            ToastHelper.showSuccessToast(mContext, mContext.getString(R.string.msg_success));
                        }
                    }
                }
            });

            if (waitingList.getCallStatus() == FenviZaWaitConstants.CALL_NOT_MADE) {
                vh.phoneCall.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_call_pending));
            } else if (waitingList.getCallStatus() == FenviZaWaitConstants.CALL_SUCCESS) {
                vh.phoneCall.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_call_success));
                waitingList.setCallTimeIfNull();
                waitingList.calculateCallTime();
            } else {
                vh.phoneCall.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_call_failed));
                waitingList.setCallTimeIfNull();
                waitingList.calculateCallTime();
            }
            if (!FenviZaQFlag.getIsExotleCallAvailable()) {
                // Queries the SIM state again on every bind; these locals hide the fields of the
                // same names.
                TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                int state = manager.getSimState();
                getSimState(state,vh.phoneCall);
            }


            if (waitingList.getTimeSinceLastCall() == -1) {
                vh.timeSinceLastCall.setVisibility(View.GONE);
            } else {
                // Also kept in the callTime field, so that field always holds the last
                // waiting-list call time bound.
                callTime = waitingList.getCallTime();
                Calendar callCal = Calendar.getInstance();
                callCal.setTimeInMillis(callTime.getTime());
                vh.timeSinceLastCall.setText(sdf.format(callCal.getTime()));
                vh.timeSinceLastCall.setVisibility(View.VISIBLE);
            }

            vh.phoneCall.setTag(R.id.user_messsage, waitingList);

            vh.phoneCall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                        InResturantUtility.INSTANCE.operationNotAllowedMessage();
                        return;
                    }
                    FenviZaWaitApplication.getInstance().setCallActivityIsUp(true);
                    View parent = (View) v.getParent().getParent().getParent().getParent();
                    ListView listView = (ListView) parent.getParent().getParent();
                    // Converts the list position to an mData index by subtracting one, e.g. 3
                    // becomes 2, and passes it with type 0.
                    int positionForView = listView.getPositionForView(parent);
                    mUi.handlePhoneCallItem(positionForView - 1, 0);
                }
            });
            // Tags the row itself with the waiting-list element under the usercount id.
            rowView.setTag(R.id.usercount, waitingList);

            vh.share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the captured element directly instead of resolving the row's list
                    // position.
                    InResturantUtility.INSTANCE.onFeebackButtonClicked(waitingList, waitingList.getTableName(),mContext);
                }
            });

            vh.bill.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // No paid amount is passed for waiting-list rows, so the dialog gets an empty
                    // string.
                    BillDialog.INSTANCE.show(mContext, Double.toString(waitingList.getmBillAmount()), "",
                            new Function1<Double, Unit>() {
                                @Override
                                public Unit invoke(Double amount) {

                                    if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                                        InResturantUtility.INSTANCE.operationNotAllowedMessage();
                                        return null;
                                    }
                                    mUi.handleBillForItem(waitingList.getLocalId(), amount.toString(), 0);
                                    return null;
                                }
                            });
                }
            });

            vh.reservedTableName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (FenviZaWaitApplication.getInstance().isTorqusEnabled()){
                        ToastHelper.showFailToast(mContext,mContext.getResources().getString(R.string.torqus_checkout_error));
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("Do you want to checkout " + waitingList.getmCustomerName() + " ?")
                            .setCancelable(false)
                            .setPositiveButton("YES",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialogInterface, int i) {
                                            // YES sends status 2 for each stored table id; a null
                                            // array sends nothing.
                                            String[] selectedTableIds = InResturantUtility.INSTANCE.convertStringToArray(waitingList.getTableId());
                                            if (selectedTableIds != null) {
                                                for (int j = 0; j < selectedTableIds.length; j++) {
                                                    mUi.sendTableStatus(selectedTableIds[j], 2);

                                                }
                                            }
                                        }
                                    })
                            .setNegativeButton("NO",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.dismiss();
                                        }
                                    });

                    AlertDialog alert = builder.create();

                    alert.show();
                }
            });
        }else {
            // Section header row: the item is a timestamp shown as date and time slot
            rowView.setTag(-1234, "textView");
            // Header rows drop the row background and hide both item sections so that only the
            // timings text shows.
            rowView.setBackground(null);
            vh.parent.setVisibility(View.GONE);
            vh.restaurantTimings.setVisibility(View.VISIBLE);
            vh.historyItem.setVisibility(View.GONE);
            // Any element that is neither a reservation nor a waiting entry must be a Long in
            // milliseconds, or this cast throws ClassCastException.
            time = (Long) obj;
            cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            long time = cal.getTimeInMillis();
            Date date = new Date(time);
            // Builds day of month, the full English month name and a comma, then appends the slot
            // string that the UI computes for the same instant.
            initialTime = cal.get(Calendar.DAY_OF_MONTH) + " "+cal.getDisplayName(
                    Calendar.MONTH, Calendar.LONG,Locale.ENGLISH)+", ";
            initialTime += mUi.getTimeSlotWithDate(cal.getTime());
            vh.restaurantTimings.setText(initialTime);
        }

        return rowView;
    }

    /**
     * Runs on the caller's thread and returns the iIsNotified of the first row matching the guest
     * id, or 0 when the cursor is null or empty; the cursor is closed in both cases.
     */
    protected int getIsNotifiedValue(String m_ID) {


        DatabaseWrapper database = DatabaseWrapper.Companion.getInstance(mContext);
        int iIsNotified = 0;

        Cursor cursor = database.query("deliveryListHistory", new String[]{"iIsNotified"}, "vGuestId = ?", new String[]{m_ID}, null);
        if(cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            iIsNotified = cursor.getInt(cursor.getColumnIndex("iIsNotified"));
        }

        if(cursor!=null){
            cursor.close();
        }

        return iIsNotified;
    }

    /**
     * Queues the update on DatabaseThread, so it returns before the write happens, and logs the
     * number of rows changed.
     */
    protected void updateIsNotifiedForItem(final String m_ID,final int value){


        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("iIsNotified", value);

                long rows = DatabaseWrapper.Companion.getInstance(mContext).update("deliveryListHistory", values, "vGuestId = ?", new String[]{m_ID});
                Log.i("iIsNotified", "iIsNotified" + value + " is updated : " + rows);

            }
        });

    }

    /**
     * Rows use their own per-view listeners, so the adapter-level handler has nothing to do.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Turns minutes into text: -75 gives "1h 15m" with the sign dropped, 45 gives "45 m", 135
     * gives "2h 15m", and exactly 60 falls through to "1 h".
     */
    private String calculateEstimatedTimeInHours(int mEstimatedTime) {
        String result = "";
        String hrs = "";
        String min = "";
        if (mEstimatedTime < 0) {
            int x = mEstimatedTime * (-1);
            int hours = x / 60;
            hrs = Integer.toString(hours);
            min = Integer.toString(x - hours * 60);
            result = hrs + "h" + " " + min + "m";
        } else if (mEstimatedTime >= 0 && mEstimatedTime < 60) {
            result = Integer.toString(mEstimatedTime) + " m";
        } else if (mEstimatedTime > 60) {
            int hrstime = mEstimatedTime / 60;
            hrs = Integer.toString(hrstime);
            min = Integer.toString(mEstimatedTime - hrstime * 60);
            result = hrs + "h" + " " + min + "m";
        } else {
            result = "1 h";
        }
        return result;
    }


    /**
     * Stores the caller's list itself and does not call notifyDataSetChanged; refreshing the list
     * is left to the caller.
     */
    public void setData(ArrayList<Object> unifiedListData) {
        mData = unifiedListData;
    }

    /**
     * Returns the same list object the adapter reads, so changes to it affect later binds.
     */
    public ArrayList<Object> getDeliveryListHistory() {
        return mData;
    }

    /**
     * Returns true only when there is an active network and it reports connected; with no active
     * network it returns false.
     */
    public Boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isWaitingListFetched");
        if (activeNetInfo != null && connectivityManager.getActiveNetworkInfo().isConnected() ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only absent and unknown SIM states disable the icon and swap in the not-allowed drawable;
     * every other state leaves the icon as it was set before.
     */
    private void getSimState(int state,ImageView phoneCall) {
        switch (state) {
            case TelephonyManager.SIM_STATE_ABSENT:
                phoneCall.setEnabled(false);
                phoneCall.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_call_not_allowed));
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                phoneCall.setEnabled(false);
                phoneCall.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_call_not_allowed));
                break;


        }

    }

    /**
     * One holder per inflated row, stored as that row's tag so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {

        TextView userCount;
        TextView customerName;
        TextView addedTime;
        ImageView message;
        ImageView phoneCall;
        TextView timeSinceLatMessage;
        TextView timeSinceLastCall;
        TextView status;
        TextView usercomment;
        TextView removed_seated_time;
        TextView registerTime;
        TextView reservedTableName;
        TextView visit;
        ImageView exclamation;
        TextView guestcomments;
        ImageView share;
        ImageView bill;
        TextView restaurantTimings;
        TextView type;
        public LinearLayout parent;
        public ImageView loyalty;
        LinearLayout historyItem;
        /**
         * Original pixel size of the table-name text, captured at inflation.
         */
        float tableNameTextSize;

    }

    /**
     * Clears the context, data, holder, formatter, call time and UI reference; afterwards getCount
     * returns 0, and getView has no context or data to bind with.
     */
    public void onDestroy() {
        mContext = null;
        mData = null;
        vh = null;
        sdf = null;
        callTime = null;
        mUi = null;
    }
}
