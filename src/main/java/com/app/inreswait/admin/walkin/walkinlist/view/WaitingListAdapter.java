/*
 * Binds walk-in waiting-list entries to reservation-style cards in a RecyclerView and sends row
 * taps back to the screen through IWLMainUI. Each bind reads one WaitingList entry and sets text,
 * icons, visibility and tags on a ListViewHolder. The tags hold the row position, and for
 * multi-table rows the name array and card view, which onClick reads to find the tapped entry. A
 * table-ready message goes through a confirmation dialog, writes iIsNotified to the waitingList
 * table, and schedules a reset two minutes later. The list, the guest-count categories, the dialog
 * and the popup are mutable state held in fields and shared across these calls.
 */
package com.app.inreswait.admin.walkin.walkinlist.view;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.DeleteValidator;
import com.app.inreswait.admin.common.FireBaseEventTracker;
import com.app.inreswait.admin.common.GuestInfo;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.SeatingValidator;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.UserPreferences;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.reservation.reservationlist.view.ListViewHolder;
import com.app.inreswait.admin.reservation.reservationlist.view.MultiTableAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WaitingListAdapter extends RecyclerView.Adapter<ListViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * The rows being shown, indexed directly by the positions stored in view tags. setWaitingList
     * and initWaitingList replace it as a whole, so a stored tag only points to the right entry
     * for the list that was bound.
     */
    private ArrayList<WaitingList> mWaitingList = new ArrayList<>();
    /**
     * Screen callback that receives the timeline, seated, delete, call, notification and card
     * actions, mostly by position.
     */
    private IWLMainUI mUi;
    private MultiTableAdapter multiTableAdapter;
    private RecyclerView mMultiTableRecyclerView;
    /**
     * Created lazily on the first message lock, so it uses the looper of the thread that first
     * schedules a reset. From the dialog button that is the main thread.
     */
    private Handler mHandler;

    /**
     * Delay in milliseconds before a notified entry is unlocked: 120000 ms is two minutes.
     */
    private static final int INTERVAL = 120000;
    /**
     * SIM state, read once in the constructor. onBindViewHolder uses it to decide whether the
     * phone button depends on internet and a network calling option.
     */
    private int mSimState;
    /**
     * Only one multi-table popup is tracked; tapping a table badge while it shows closes it
     * instead of opening another.
     */
    private PopupWindow mMultiTablePopupWindow;
    /**
     * The dialog last built by confirmNotification; both of its button handlers dismiss it through
     * this field.
     */
    private AlertDialog alert;
    /**
     * Guest-count categories from setWaitingListCtgFilter. calculateEstTimeGuestFilter reads it
     * directly, so it has to be set before that method runs.
     */
    private ArrayList<GuestInfo> mGuestCountCtg;
    Calendar cal;

    /**
     * Needs a context that provides the telephony service. The SIM state captured here is not read
     * again later, so only a new adapter sees a SIM change.
     */
    public WaitingListAdapter(Context ctx, IWLMainUI ui) {
        mContext = ctx;
        mUi = ui;
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mSimState = telephonyManager.getSimState();
    }

    public ArrayList<WaitingList> getWaitingList() {
        return mWaitingList;
    }

    public void setWaitingList(ArrayList<WaitingList> waitlist) {
        mWaitingList = waitlist;
    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets this adapter as its click listener. onClick dispatches on the view id, so
        // each view wired to it must carry the position tag its case reads.
        View view = LayoutInflater.from(mContext).inflate(R.layout.reservation_list_item, parent, false);
        view.setOnClickListener(this);
        return new ListViewHolder(view, this, ListViewHolder.ViewType.WALKIN);
    }

    String initialTime;

    /**
     * True when compareDatesForBdayAnniv matches the stored birthday against today's date; the
     * result goes to setBdayAnnivIcon during binding.
     */
    private boolean isCustBday(WaitingList waitingList) {

        Date custBday = waitingList.getmBirthday();
        Date currentDate = new Date();
        if (InResturantUtility.INSTANCE.compareDatesForBdayAnniv(custBday, currentDate)) {
            return true;
        }
        return false;
    }

    /**
     * Same check as isCustBday, applied to the anniversary date.
     */
    private boolean isCustAnniv(WaitingList waitingList) {
        Date custAnniv = waitingList.getmAnnivDay();
        Date currentDate = new Date();
        if (InResturantUtility.INSTANCE.compareDatesForBdayAnniv(custAnniv, currentDate)) {
            return true;
        }
        return false;
    }

    /**
     * Holders are recycled, so most branches set both the shown and the hidden state. A view left
     * untouched would keep the state of the entry bound before it.
     */
    @SuppressWarnings("ResourceAsColor")
    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        WaitingList item = mWaitingList.get(position);
        holder.getSerialNo().setText(String.valueOf(item.getmSNo()));
        // The card's position tag is what the card_view case of onClick reads back to pick the
        // entry.
        holder.getCardView().setTag(R.id.card_view, position);
        holder.getReservationItem().setVisibility(View.VISIBLE);
        WaitingList items = mWaitingList.get(position);
        holder.getCustomerName().setVisibility(View.VISIBLE);
        holder.getSerialNo().setVisibility(View.VISIBLE);
        holder.getDisp_phno().setVisibility(View.VISIBLE);
        holder.getCustomerName().setText(items.getmCustomerName());
        holder.getUsergroup().setText(String.valueOf(items.getmGroupCount()));
        holder.getDelete().setBackgroundResource(R.drawable.round_bg_grey);
        boolean isCustBday = isCustBday(item);
        boolean isCustAnniv = isCustAnniv(item);
        String comment = items.getmComment();
        // A comment made only of whitespace counts as empty: "x" shows the comment row and " "
        // hides it.
        if (comment != null && comment.trim().length() > 0) {
            holder.getUsercommentLayout().setVisibility(View.VISIBLE);
            holder.getUsercomment().setText(comment);
        } else {
            holder.getUsercommentLayout().setVisibility(View.GONE);
        }

        // The verified badge depends only on the membership number being non-null and non-empty.
        if (items.memshipNo != null && !items.memshipNo.isEmpty()) {
            holder.getIdVerified().setVisibility(View.VISIBLE);
        } else {
            holder.getIdVerified().setVisibility(View.GONE);
        }

        holder.getInfoButton().setTag(R.id.infoButton, position);
        // The table field is a list string. A null or empty value, or the literal [] in any letter
        // case, means no table and takes the else branch.
        if (items.getTableName() != null && items.getTableName().length() > 0 && !items.getTableName().equalsIgnoreCase("[]")) {

            holder.getTableLayout().setVisibility(View.VISIBLE);
            String[] tableNames = InResturantUtility.INSTANCE.convertStringToArray(items.getTableName());
            holder.getTableImage().setVisibility(View.GONE);
            holder.getMTblLayout().setTag(R.id.tableLayout, tableNames);
            holder.getMTblLayout().setTag(R.id.tableRelativeLayout, position);
            holder.getMTblLayout().setTag(R.id.card_view, holder.getCardView());
            holder.getTableLayout().setVisibility(View.VISIBLE);
            holder.getReservedTableName().setVisibility(View.VISIBLE);
            // With two or more tables, the row shows the first name plus a count badge; for three
            // tables that is the first name and 3. Only these rows open the popup in onClick.
            if (tableNames.length > 1) {
                holder.getMTblLayout().setTag(R.id.tableRelativeLayout, position);
                holder.getMTblLayout().setTag(R.id.card_view, holder.getCardView());
                holder.getMTblLayout().setTag(R.id.tableLayout, tableNames);
                holder.getTableCount().setText(String.valueOf(tableNames.length));
                holder.getTableCountView().setVisibility(View.VISIBLE);
            } else {
                holder.getTableCountView().setVisibility(View.GONE);
            }
            holder.getReservedTableName().setText(tableNames[0]);
            holder.getReservedTableName().setSelected(true);

        } else {
            // Clearing the tags keeps a recycled row without tables from opening the popup of the
            // entry bound before it, because onClick checks the name array for null.
            holder.getMTblLayout().setTag(R.id.tableLayout, null);
            holder.getMTblLayout().setTag(R.id.tableRelativeLayout, -1);
            holder.getMTblLayout().setTag(R.id.card_view, null);
            holder.getTableImage().setVisibility(View.VISIBLE);
            holder.getTableImage().setImageResource((R.drawable.table));
            holder.getTableCountView().setVisibility(View.GONE);
            holder.getReservedTableName().setVisibility(View.GONE);
        }
        // Without network, the message button is disabled and the failure markers are hidden
        // whatever the notification status.
        if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
            holder.getMessage().setImageResource(R.drawable.msg_no_internet);
            holder.getMsgLayout().setEnabled(false);
            holder.getExclamation2().setVisibility(View.GONE);
            holder.getRedCircle2().setVisibility(View.GONE);
        } else {
            holder.getMsgLayout().setEnabled(true);
            holder.getMessage().setImageResource(R.drawable.message);
            // Only a failed notification shows the exclamation and red circle. The three other
            // listed statuses hide them, and any other status value leaves them as they were.
            if (item.getNotificationStatus() == FenviZaWaitConstants.NOTIFICATION_FAILURE) {
                holder.getExclamation2().setVisibility(View.VISIBLE);
                holder.getRedCircle2().setVisibility(View.VISIBLE);
            } else if (item.getNotificationStatus() == FenviZaWaitConstants.NOTIFICATION_NOT_SENT || item.getNotificationStatus() == FenviZaWaitConstants.NOTIFICATION_PENDING || item.getNotificationStatus() == FenviZaWaitConstants.NOTIFICATION_SUCCESS) {
                holder.getExclamation2().setVisibility(View.GONE);
                holder.getRedCircle2().setVisibility(View.GONE);
            }
        }
        // A value of -1 from getTimeSinceLastMessage, or a missing notification time, both show NO
        // SMS.
        if (item.getTimeSinceLastMessage() == -1 || item.getNotificationTime() == null) {
            holder.getTimeSincePhoneMessage().setText("NO SMS");

        } else {
            // Shows the clock time of the last notification in 12-hour form with the default
            // locale's marker, such as 07:05  PM with two spaces.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm  aa");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(item.getNotificationTime().getTime());
            holder.getTimeSincePhoneMessage().setText(format.format(cal.getTime()));
        }
        holder.getMsgLayout().setTag(androidx.preference.R.id.message, position);
        holder.getPhoneLayout().setTag(R.id.user_phonecall, position);
        // The call markers are hidden first; only the failed-call branch below shows them again.
        holder.getExclamation1().setVisibility(View.GONE);
        holder.getRedCircle1().setVisibility(View.GONE);
        // With a ready SIM, the phone button is always enabled. Otherwise it needs internet and at
        // least one of the two network calling options; if either is missing, the no-internet icon
        // is shown.
        if (mSimState == TelephonyManager.SIM_STATE_READY) {
            holder.getPhoneLayout().setEnabled(true);
            holder.getPhonecall().setImageResource(R.drawable.phone);
        } else {
            if (!InResturantUtility.isInternetAvailable(mContext) || !(FenviZaQFlag.getIsExotleCallAvailable() || FenviZaWaitApplication.getInstance().getUbonaPreferenceValue())) {
                holder.getPhoneLayout().setEnabled(false);
                holder.getPhonecall().setImageResource(R.drawable.phon_no_internet);
            } else {
                holder.getPhoneLayout().setEnabled(true);
                holder.getPhonecall().setImageResource(R.drawable.phone);
            }
        }
        // Both successful and other non-zero call statuses fill in a call time when none exists
        // and recompute the time since the call. Only statuses other than success show the red
        // marker.
        if (item.getCallStatus() == FenviZaWaitConstants.CALL_NOT_MADE) {
            holder.getTimeSincePhoneCall().setText("NO CALLS");
        } else if (item.getCallStatus() == FenviZaWaitConstants.CALL_SUCCESS) {
            item.setCallTimeIfNull();
            item.calculateCallTime();
        } else {
            holder.getExclamation1().setVisibility(View.VISIBLE);
            holder.getRedCircle1().setVisibility(View.VISIBLE);
            item.setCallTimeIfNull();
            item.calculateCallTime();
        }
        // Call time text is written here while the call flag is off, or once a call has been made.
        if (item.getCallStatus() != FenviZaWaitConstants.CALL_NOT_MADE || !FenviZaQFlag.getIsExotleCallAvailable()) {
            if (item.getTimeSinceLastCall() == -1) {
                holder.getTimeSincePhoneCall().setText("NO CALLS");
            } else {
                SimpleDateFormat format = new SimpleDateFormat("hh:mm  aa");
                Calendar cal = Calendar.getInstance();
                if (item.getCallTime() != null) {
                    cal.setTimeInMillis(item.getCallTime().getTime());
                    holder.getTimeSincePhoneCall().setVisibility(View.VISIBLE);
                    holder.getTimeSincePhoneCall().setText(format.format(cal.getTime()));
                }

            }
        }
        // This calendar is also used for the masking check below. With no registration time it
        // stays at the current time, so the difference is about zero and the number is not masked.
        Calendar cal = Calendar.getInstance();
        if (item.getmRegTime() != null) {
            cal.setTimeInMillis(item.getmRegTime().getTime());
            // Converts the 24-hour registration time by hand: 00:07 becomes 12:07 AM, 12:30
            // becomes 12:30 PM, 14:05 becomes 2:05PM and 09:40 becomes 9:40AM.
            timeHr = cal.get(Calendar.HOUR_OF_DAY);
            timeMin = Integer.toString(cal.get(Calendar.MINUTE));
            // Single-digit minutes get a leading zero, so 5 becomes 05.
            if (timeMin.length() < 2)
                timeMin = "0" + timeMin;
            timeStr = "";
            if (timeHr == 0)
                timeStr = "12:" + timeMin + " AM";
            else if (timeHr == 12)
                timeStr = "12:" + timeMin + " PM";
            else if (timeHr > 12) {
                timeHr -= 12;
                timeStr = Integer.toString(timeHr) + ":" + timeMin + "PM";
            } else {
                timeStr = Integer.toString(timeHr) + ":" + timeMin + "AM";
            }
            holder.getReservedDate().setText(timeStr);
        } else {
            holder.getReservedDate().setText("");
        }
        int getmSmokeValue = item.getmSmokeValue();
        int lowMusicPref = item.getLowMusicPref();
        int familyPref = item.getFamilyPref();

        // Smoking, low-music and family preferences and the priority are handed to the holder in
        // one object.
        UserPreferences prefs = new UserPreferences(getmSmokeValue, lowMusicPref, familyPref);
        prefs.setPriority(item.getPriority());

        holder.setPreferencesLayout(prefs);

        holder.getDisp_phno().setText(item.getmPhonenumber());

        Calendar now = Calendar.getInstance();
        int maskReseravationPivotTime = -1;
        // The masking age in days comes from shared preferences. A missing or non-numeric value
        // leaves -1, which fails the >= 0 check and turns masking off.
        String maskingDays = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredMaskingDays");
        if (maskingDays != null && InResturantUtility.INSTANCE.isNumberic(maskingDays)) {
            maskReseravationPivotTime = Integer.parseInt(maskingDays);
        }

        // Phone numbers of entries older than the configured number of days are masked
        long diff = cal.getTimeInMillis() - now.getTimeInMillis();
        // With a 3-day setting, the limit is 3 * 24 * 60 * 60 * 1000 = 259200000 ms. The 24L
        // literal makes the product a long, so settings above 24 days do not overflow int.
        // Math.abs makes a future registration time count the same as a past one.
        if (FenviZaWaitApplication.getInstance().getPhoneNumberMaskPreferenceValue() && maskReseravationPivotTime >= 0 && Math.abs(diff) > (maskReseravationPivotTime * 24L * 60 * 60 * 1000)) {
            // Masking uses a password transformation, so the view still holds the real number. The
            // else branch removes the transformation, so a recycled masked row shows digits again.
            holder.getDisp_phno().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            holder.getDisp_phno().setTransformationMethod(PasswordTransformationMethod.getInstance());
            holder.getDisp_phno().setText(item.getmPhonenumber());
        } else {
            holder.getDisp_phno().setTransformationMethod(null);
            holder.getDisp_phno().setText(item.getmPhonenumber());
        }

        // Any non-zero easyMember value shows the loyalty mark.
        if (item.easyMember != 0) {
            holder.setLoyality(true);
        } else {
            holder.setLoyality(false);
        }

        // A visit count of zero hides the visits row; any other value is shown as a number.
        if (item.getmVisit() != 0) {
            holder.getVisitsLayout().setVisibility(View.VISIBLE);
            holder.getVisit().setText(String.valueOf(item.getmVisit()));
        } else {
            holder.getVisitsLayout().setVisibility(View.GONE);
        }


        holder.setSourceLayout(item);
        holder.setBdayAnnivIcon(isCustAnniv, isCustBday);
        // The seated and delete buttons carry the position under their own tag ids, billLeft and
        // rbill, which the seated and confirm_delete cases of onClick read.
        holder.getSeated().setTag(R.id.billLeft, position);
        holder.getDelete().setTag(R.id.rbill, position);

        // The valet icon shows only when the valet id text is non-null and non-empty.
        if (!TextUtils.isEmpty(item.getValetIds())) {
            holder.getMValetView().setVisibility(View.VISIBLE);
        } else
            holder.getMValetView().setVisibility(View.GONE);

        // VIP entries, those with iVip of 1, use the VIP background on both the table badge and
        // the seated button. onClick uses the same check to style the multi-table popup.
        if (items.getiVip() == 1) {
            holder.getTableLayout().setBackgroundResource(R.drawable.waiting_grey_rounder_corner_vip);
            holder.getSeated().setBackgroundResource(R.drawable.waiting_grey_rounder_corner_vip);
        } else {
            holder.getTableLayout().setBackgroundResource(R.drawable.round_bg_green);
            holder.getSeated().setBackgroundResource(R.drawable.round_bg_green);
        }

        // Entries not yet synced get the non-synced frame and a grey card; synced ones get the
        // normal frame and a white card.
        if (items.getIsSynced()) {
            holder.getParent().setBackgroundResource(R.drawable.rsrv_list_item_bg);
            holder.getCardView().setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.getParent().setBackgroundResource(R.drawable.nonsynced_rsrv_list_item_bg);
            holder.getCardView().setCardBackgroundColor(Color.parseColor("#C0C0C0"));
        }
        holder.setTrayLayout(true, "", false, 0);
    }

    /**
     * Scratch fields for the registration-time formatting in onBindViewHolder; after binding they
     * hold only the last bound row's values.
     */
    int timeHr;
    String timeMin;
    String timeStr;
    long time;

    @Override
    public int getItemCount() {
        return mWaitingList.size();
    }

    /**
     * Asks before sending a table-ready message. On YES it sets the message lock, stores
     * iIsNotified as 1 in the database and in memory, lets the screen handle the entry, and starts
     * the two-minute reset. The position is fixed when the dialog opens, so the YES handler
     * indexes the list as it is at that moment.
     */
    public void confirmNotification(String customerName, final int position, final String mId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder
                (mContext);
        // Because of setCancelable(false), back presses do not close the dialog; only the two
        // buttons close it.
        builder.setMessage("Do you want to send table ready sms to " + customerName + " ?")
                .setCancelable(false)
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // The flags are set before handleNotificationItem runs, so the
                                // screen already sees the entry as notified. The timer starts
                                // last.
                                mWaitingList.get(position).setmMessageLockFlag(1);
                                updateIsNotifiedForItem(mId, 1);
                                mWaitingList.get(position).setmIsNotified(1);
                                mUi.handleNotificationItem(position);
                                startMessageLockTimer(position);
                                alert.dismiss();
                            }
                        })
                .setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                alert.dismiss();
                            }
                        });
        alert = builder.create();
        alert.show();
    }

    /**
     * Reads iIsNotified for the guest id on the caller's thread and reads only the first matching
     * row. With no matching row it returns 0, so an unknown guest counts as not yet notified.
     */
    protected int getIsNotifiedValue(String m_ID) {
        DatabaseWrapper dbWrapper = DatabaseWrapper.Companion.getInstance(mContext);
        String[] columns = new String[]{"iIsNotified"};
        String selection = "vGuestId = ?";
        Cursor cursor = dbWrapper.query("waitingList",
                columns,
                selection,
                new String[]{m_ID},
                null);
        int value = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int icol = cursor.getColumnIndex("iIsNotified");
            value = cursor.getInt(icol);
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * Hands the write to DatabaseThread instead of running it inline. It sets iIsNotified on every
     * waitingList row with this guest id and logs the value that update returns.
     */
    protected void updateIsNotifiedForItem(final String m_ID, final int value) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();
                cv.put("iIsNotified", value);
                DatabaseWrapper dbWrapper = DatabaseWrapper.Companion.getInstance(mContext);
                long ret = dbWrapper.update("waitingList", cv, "vGuestId = ?", new String[]{m_ID});
                Log.i("iIsNotified", "iIsNotified" + value + " is updated : " + ret);
            }
        });

    }

    /**
     * True when the guest message-type preference reads 0.
     */
    private boolean isMsgDisabled() {
        return FenviZaWaitApplication
                .getInstance()
                .getSharedPreference(InRestaurantCommonResultData
                        .GUEST_PREF_MSG_TYPE) == 0;
    }

    // Clears the notified flag after INTERVAL so the guest can be notified again
    void startMessageLockTimer(final int position) {

        final String id = mWaitingList.get(position).getM_ID();
        // One handler is kept for the whole adapter, so several pending resets, one for each
        // notified entry, can be queued on it at once.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        final Runnable mHandlerTask = new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list can shrink during the two-minute wait, so the position is
                        // bounds-checked before use. The database reset always runs; it and the
                        // in-memory reset use the id captured at scheduling time.
                        updateIsNotifiedForItem(id, 0);
                        if (position < mWaitingList.size() && mWaitingList.get(position) != null) {
                            mUi.checkNotificationStatus(id);
                            for (WaitingList waiting : mWaitingList) {
                                if (waiting != null && TextUtils.equals(waiting.getM_ID(), id)) {
                                    waiting.setmIsNotified(0);
                                    break;
                                }
                            }
                        }
                    }
                }, INTERVAL);
            }
        };
        // The outer runnable only posts the delayed one. Running it directly schedules the reset
        // now, and the two-minute delay comes from postDelayed alone.
        mHandlerTask.run();
    }

    /**
     * Formats minutes as text. 45 gives "45 m", 135 gives "2h 15m", exactly 60 falls to the last
     * branch and gives "1 h", and a negative value such as -75 is made positive and gives "1h
     * 15m".
     */
    private String calculateEstimatedTimeInHours(int totalAverageWaitTime) {
        String timeStr;
        int hr, minute;
        if (totalAverageWaitTime < 0) {
            totalAverageWaitTime *= -1;
            hr = totalAverageWaitTime / 60;
            minute = totalAverageWaitTime - 60 * hr;
            timeStr = Integer.toString(hr) + "h " + Integer.toString(minute) + "m";
        } else if (totalAverageWaitTime >= 0 && totalAverageWaitTime < 60) {
            timeStr = Integer.toString(totalAverageWaitTime) + " m";
        } else if (totalAverageWaitTime > 60) {
            hr = totalAverageWaitTime / 60;
            minute = totalAverageWaitTime - 60 * hr;
            timeStr = Integer.toString(hr) + "h " + Integer.toString(minute) + "m";
        } else
            timeStr = "1 h";
        return timeStr;
    }

    /**
     * Dispatches on the tapped view's id and reads the position from the tag key that
     * onBindViewHolder stored for that view. clickedPosition starts at 0 only as a placeholder.
     */
    @Override
    public void onClick(View view) {
        int clickedPosition = 0;
        switch (view.getId()) {
            case R.id.infoButton:
                InResturantUtility.INSTANCE.triggerButtonEvent("IRR_INFO_LIST");
                // The info button opens the guest timeline using the tapped entry's phone number,
                // name and tags.
                clickedPosition = (int) view.getTag(R.id.infoButton);
                WaitingList item = mWaitingList.get(clickedPosition);
                mUi.getUserTimeline(item.getmPhonenumber(), item.getmCustomerName(), item.getmTags());
                break;
            case R.id.seated:
                // Seating and deleting first pass a validator. If it refuses, nothing reaches the
                // screen, and for seating no analytics event is recorded.
                if (!SeatingValidator.INSTANCE.isValidOperation(mContext)) {
                    return;
                }
                Bundle params = new Bundle();
                params.putString("Seated vs Checked-out", "Customer seated");
                params.putString("APP_NAME", "IRR");
                FireBaseEventTracker.INSTANCE.captureEvent("Seated vs Checked-out", params);
                clickedPosition = (int) view.getTag(R.id.billLeft);
                mUi.handleSeatedItem(clickedPosition);
                break;
            case R.id.confirm_delete:
                if (!DeleteValidator.INSTANCE.isValidOperation(mContext)) {
                    return;
                }
                clickedPosition = (int) view.getTag(R.id.rbill);
                mUi.handleDeleteItem(clickedPosition);
                break;

            case R.id.tableRelativeLayout:

                // Only rows with two or more tables open the popup. Single-table rows and rows
                // without tables carry a one-name or null array and do nothing.
                String[] tableStr = (String[]) view.getTag(R.id.tableLayout);
                if (tableStr != null && tableStr.length > 1) {
                    int pos = (int) view.getTag(R.id.tableRelativeLayout);
                    CardView cardView = (CardView) view.getTag(R.id.card_view);
                    // A tap while the popup is showing only closes it.
                    if (mMultiTablePopupWindow != null && mMultiTablePopupWindow.isShowing()) {
                        mMultiTablePopupWindow.dismiss();
                        break;
                    }
                    int backgroundResource;
                    if (mWaitingList.get(pos).getiVip() == 1) {
                        backgroundResource = R.drawable.waiting_grey_rounder_corner_vip;
                    } else
                        backgroundResource = R.drawable.round_bg_green;
                    //initiating the view of popup window
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.multitable_recyclerview, null);
                    mMultiTableRecyclerView = (RecyclerView) popupView.findViewById(R.id.tablelist);
                    multiTableAdapter = new MultiTableAdapter(tableStr, backgroundResource);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                    mMultiTableRecyclerView.setLayoutManager(layoutManager);
                    mMultiTableRecyclerView.setAdapter(multiTableAdapter);

                    //creating a popup window
                    mMultiTablePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    //make the background dismiss to popup window
                    mMultiTablePopupWindow.setOutsideTouchable(true);
                    mMultiTablePopupWindow.setFocusable(true);
                    // A transparent background is set along with the outside-touchable and
                    // focusable flags, so a touch outside the popup closes it.
                    mMultiTablePopupWindow.setBackgroundDrawable(new ColorDrawable(0));

                    //showing the popup window
                    mMultiTablePopupWindow.showAsDropDown(cardView, 35, -20 - cardView.getHeight());
                    InResturantUtility.INSTANCE.dimBehind(mMultiTablePopupWindow);
                }
                break;
            case R.id.user_messsage_layout:
                // Messaging stops here when canPerformOperation refuses, and the not-allowed
                // message is shown instead.
                if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    return;
                }

                clickedPosition = (int) view.getTag(androidx.preference.R.id.message);

                // An empty list ends the case before the tagged position is used as an index.
                if (mWaitingList.isEmpty()) {
                    break;
                }

                item = mWaitingList.get(clickedPosition);
                if (item.getM_ID() == null) {
                    return;
                }
                String m_ID = item.getM_ID();
                // The notified state is read from the database rather than the in-memory entry.
                // Any non-zero value shows "Already Notified."; 0 opens the confirmation dialog.
                int isNotified = getIsNotifiedValue(m_ID);
                if (isNotified == 0) {
                    confirmNotification(mWaitingList.get(clickedPosition).getmCustomerName(), clickedPosition, m_ID);
                } else
                    ToastHelper.showFailToast(mContext, "Already Notified.");
                break;

            case R.id.phoneCallLayout:

                if (mWaitingList.isEmpty()) {
                    break;
                }

                clickedPosition = (int) view.getTag(R.id.user_phonecall);
                item = mWaitingList.get(clickedPosition);


                // When the network calling option is on, a call needs stored credentials, or a
                // settings hint is shown instead. In both paths the time since the last call is
                // set to 0 before the screen handles the call.
                if (FenviZaQFlag.getIsExotleCallAvailable()) {
                    if (mUi.isExtoelCredentialsAvailable()) {
                        item.setTimeSinceLastCall(0);
                        mUi.handlePhoneCallItem(clickedPosition);
                    } else
                        ToastHelper.showFailToast(mContext, "Kindly set the calling information in call settings");
                } else {
                    item.setTimeSinceLastCall(0);
                    mUi.handlePhoneCallItem(clickedPosition);
                }
                break;

            case R.id.card_view:
                // A card tap passes the whole entry to the screen rather than its position, and
                // only when the list is non-empty.
                int pos = (int) view.getTag(R.id.card_view);
                if (!mWaitingList.isEmpty()) {
                    mUi.setOnItemClickListener(mWaitingList.get(pos));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sets one entry's call status and rebinds only that row, which runs the call-marker logic of
     * onBindViewHolder again.
     */
    public void updateCallStatus(int clickedPosition, int callSuccess) {
        mWaitingList.get(clickedPosition).setCallStatus(callSuccess);
        notifyItemChanged(clickedPosition);
    }

    /**
     * Replaces the list instead of clearing it, so a list passed earlier to setWaitingList or
     * returned by getWaitingList keeps its contents.
     */
    public void initWaitingList() {
        mWaitingList = new ArrayList<WaitingList>();
    }

    /**
     * Returns true only when there is an active network that reports itself connected; no active
     * network gives false.
     */
    public Boolean isConnected() {
        ConnectivityManager connManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isWaitingListFetched");
        if (netInfo != null && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Estimates a wait for the entry mID within a party-size category. It finds the category whose
     * range holds size, counts non-priority entries in that category up to and including mID, and
     * turns that rank into minutes using the category's increments. If mID is not in the list, the
     * count covers every matching entry.
     */
    int calculateEstTimeGuestFilter(String mID, int size) {
        int count = 0;

        int indexToCategory = 0;
        int indexCtgCount = mWaitingList.size();

        // The search starts at index 1, so category 0 is only the default. When ranges overlap,
        // the last matching category wins.
        for (int i = 1; i < mGuestCountCtg.size(); i++) {
            if (size >= mGuestCountCtg.get(i).getStart() && size <= mGuestCountCtg.get(i).getEnd()) {
                indexToCategory = i;
            }
        }

        // Parties over 99 always use category 4, so the category list needs at least five entries
        // for such sizes.
        if (size > 99) {
            indexToCategory = 4;
        }

        for (int i = 0; i < indexCtgCount; i++) {
            // An entry counts when its party size is within the category range, or is above 99 and
            // at least the category start. Entries with a non-zero priority are skipped.
            if (mWaitingList.get(i).getPriority() == 0 && mWaitingList.get(i).getmGroupCount() >= mGuestCountCtg.get(indexToCategory).getStart() && (mWaitingList.get(i).getmGroupCount() <= mGuestCountCtg.get(indexToCategory).getEnd() || mWaitingList.get(i).getmGroupCount() > 99)) {
                count++;
                // The entry matches on its server id or its local id, both compared ignoring case;
                // counting stops at the match.
                if ((mWaitingList.get(i).getM_ID() != null && mWaitingList.get(i).getM_ID().equalsIgnoreCase(mID)) || mWaitingList.get(i).getLocalId().equalsIgnoreCase(mID)) {
                    break;
                }
            }
        }
        if (count > 0) {
            // With rank 3, inc 10 and basicInc 15 the result is (3 - 1) * 10 + 15 = 35, so the
            // first entry in a category waits only basicInc. A count of 0 stays 0.
            count = (count - 1) * mGuestCountCtg.get(indexToCategory).getInc() + mGuestCountCtg.get(indexToCategory).getBasicInc();
        }
        return count;
    }

    /**
     * Stores the category list by reference, so later changes to that list are seen by
     * calculateEstTimeGuestFilter.
     */
    public void setWaitingListCtgFilter(ArrayList<GuestInfo> mGctg) {
        mGuestCountCtg = mGctg;
    }

    /**
     * Item ids are positions, so an id stays with the slot rather than the entry when the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
