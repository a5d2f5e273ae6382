/*
 * Binds walk-in waiting history entries into list cards, showing whether each party was seated or
 * cancelled, its tables, comments, call and message state, bill amount and guest preferences.
 * Phone numbers are masked once the seated time is older than a configured number of days.
 * onBindViewHolder stores each row's position, and some data, as view tags. The single onClick
 * switch reads those tags back to find the item in mData and hands the action to the IHistoryUi
 * callbacks. The list comes from setData, the SIM state is read once in the constructor, and
 * onDestory drops the shared references.
 */
package com.app.inreswait.admin.history.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.BillDialog;
import com.app.inreswait.admin.common.BillValidator;
import com.app.inreswait.admin.common.CheckoutValidator;
import com.app.inreswait.admin.common.FeedbackValidator;
import com.app.inreswait.admin.common.FireBaseEventTracker;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.UserPreferences;
import com.app.inreswait.admin.reservation.reservationlist.view.ListViewHolder;
import com.app.inreswait.admin.reservation.reservationlist.view.MultiTableAdapter;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;
import com.app.inrestowait.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Serves as the click listener for both the row root views and the holder's child controls,
 * because `this` is passed to each ListViewHolder.
 */
public class WaitingHistoryAdapter extends RecyclerView.Adapter<ListViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Cleared in onDestory but not otherwise read by the code here.
     */
    private String timeMin = "";
    private String timeStr = "";
    private TelephonyManager manager = null;
    /**
     * SIM state captured once at construction and reused for every row, so a later SIM change
     * shows only in a newly built adapter.
     */
    private int state = -1;
    /**
     * 12-hour display format with two spaces before the AM/PM marker, used for every time shown in
     * a row.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm  aa");
    private IHistoryUi mUi;
    private ArrayList<WaitingList> mData = new ArrayList<>();
    /**
     * Stays -1 when no numeric masking setting exists, and that value turns phone masking off in
     * onBindViewHolder.
     */
    private int mdays = -1;
    private String maskingdays;
    private boolean passwordMaskPrefValue;
    /**
     * Age in milliseconds past which a phone number is masked; it is only meaningful while mdays
     * is 0 or more.
     */
    private long mDaysInMilliSecond;
    /**
     * Only one multi-table popup is tracked, so a tap on a table badge while it is showing just
     * dismisses it.
     */
    private PopupWindow mMultiTablePopupWindow;
    private RecyclerView mMultiTableRecyclerView;
    private MultiTableAdapter multiTableAdapter;
    /**
     * Parses seated timestamps sent as ISO-8601 UTC strings with a literal Z suffix.
     */
    private SimpleDateFormat formatter;

    public WaitingHistoryAdapter(Context context, IHistoryUi listUI) {
        mContext = context;
        mUi = listUI;
        manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        state = manager.getSimState();

        // The GMT zone is needed because the quoted 'Z' is matched as plain text and would
        // otherwise be read in the device zone.
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        maskingdays = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredMaskingDays");

        // A missing or non-numeric setting skips parsing and leaves mdays at -1.
        if (maskingdays != null && InResturantUtility.INSTANCE.isNumberic(maskingdays)) {
            try {
                mdays = Integer.parseInt(maskingdays);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 24*60*60 = 86,400 seconds, then ×1000 = 86,400,000 ms per day in long arithmetic; with
        // mdays 7 the threshold is 604,800,000 ms.
        long MillisInDay = 24 * 60 * 60;
        MillisInDay = MillisInDay * 1000;
        mDaysInMilliSecond = MillisInDay * mdays;

        passwordMaskPrefValue = FenviZaWaitApplication.getInstance().getPhoneNumberMaskPreferenceValue();

    }

    @Override
    public int getItemCount() {
        // Guards against onDestory having set mData to null, in which case the list reports no
        // rows.
        return (mData != null) ? mData.size() : 0;

    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every inflated row uses the reservation history layout in walk-in history mode, with the
        // adapter as click listener on the root.
        View v = LayoutInflater.from(mContext).inflate(R.layout.reservation_history_list_item, viewGroup, false);
        v.setOnClickListener(this);
        return new ListViewHolder(v, this, ListViewHolder.ViewType.WALKIN_HISTORY);
    }

    /* This method is used to show customer bday icon on his history items. */
    private boolean isCustBday(WaitingList wh) {
        // Feeds setBdayAnnivIcon, comparing the stored birthday with the current date through
        // compareDatesForBdayAnniv.
        boolean custBday = false;
        Date birthday = wh.getmBirthday();
        Date todayDate = new Date();
        if (InResturantUtility.INSTANCE.compareDatesForBdayAnniv(birthday, todayDate))
            custBday = true;
        return custBday;
    }

    /* This method is used to show customer anniv icon on his history items. */
    private boolean isCustAnniv(WaitingList wh) {
        // Same check as isCustBday, applied to the anniversary date.
        boolean custAnniv = false;
        Date annivDate = wh.getmAnnivDay();
        Date todayDate = new Date();
        if (InResturantUtility.INSTANCE.compareDatesForBdayAnniv(annivDate, todayDate))
            custAnniv = true;
        return custAnniv;
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, int i) {
        // Holders are recycled, so every visual property set in one branch below has to be reset
        // in the other, or a row keeps an earlier item's state.
        final WaitingList data = mData.get(i);

        // The card_view case in onClick reads this position back to report the tapped row.
        holder.getCardView().setTag(R.id.card_view, i);
        holder.getCustomerName().setText(data.getmCustomerName());

        holder.getPhoneLayout().setVisibility(View.GONE);

        // The verified-ID marker appears only when a membership number is present and non-empty.
        if ((data.getMemshipNo() == null || data.getMemshipNo().isEmpty())) {
            holder.getIdVerified().setVisibility(View.GONE);
        } else {
            holder.getIdVerified().setVisibility(View.VISIBLE);
        }

        final boolean custBday = isCustBday(data);
        final boolean custAnniv = isCustAnniv(data);

        // Extra-large layouts pair a text label with a clock icon, while smaller ones show a
        // status icon alone.
        if (FenviZaWaitApplication.isXlargeUI(mContext)) {
            holder.getAddTimeTxt().setText("Added at : ");
            holder.getAddTimeTxt().setVisibility(View.VISIBLE);
            holder.getTimeImg().setImageResource(R.drawable.ic_clock_vector);
        } else {
            holder.getAddTimeTxt().setVisibility(View.GONE);
            holder.getTimeImg().setImageResource(R.drawable.arrived);
        }
        holder.getTime2Layout().setVisibility(View.VISIBLE);

        Calendar currentCalender = Calendar.getInstance();
        holder.getUserCount().setText(String.valueOf(data.getmGroupCount()));
        holder.getInfoButton().setTag(R.id.infoButton, i);

        if (!FenviZaWaitApplication.isXlargeUI(mContext))
            holder.getView1().setVisibility(View.GONE);

        Calendar seated = Calendar.getInstance();
        String seatedTime = data.getmSeatedTime();
        try {
            // If the seated string does not parse, the catch only logs, leaving the added time and
            // phone number text from whatever the recycled holder showed before.
            seated.setTime(formatter.parse(seatedTime));
            holder.getAddedTime().setTextColor(mContext.getResources().getColor(R.color.black));
            holder.getAddedTime().setTypeface(null, Typeface.BOLD);
            holder.getAddedTime().setText(sdf.format(seated.getTime()));
            Calendar cdAdded = Calendar.getInstance();
            cdAdded.setTime(seated.getTime());
            // Negative for past seatings, hence the Math.abs in the masking test.
            long addedDateDiff = cdAdded.getTimeInMillis() - currentCalender.getTimeInMillis();

            // Masking needs the preference on, a configured day count and an old enough seating.
            // Example: mdays 3 gives 259,200,000 ms; a party seated 4 days ago is 345,600,000 ms
            // away, so the number is shown as password dots.
            if (passwordMaskPrefValue && mdays >= 0 && Math.abs(addedDateDiff) > mDaysInMilliSecond) {
                holder.getDispPhoneno().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                holder.getDispPhoneno().setTransformationMethod(PasswordTransformationMethod.getInstance());
                holder.getDispPhoneno().setText(data.getmPhonenumber());
            } else {
                // Clearing the transformation matters for recycled holders that previously showed
                // a masked number.
                holder.getDispPhoneno().setTransformationMethod(null);
                holder.getDispPhoneno().setText(data.getmPhonenumber());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        // Reuses the same Calendar, now holding the registration time shown as the reserved date.
        seated.setTime(data.getmRegTime());
        holder.getReservedDate().setText(sdf.format(seated.getTime()));

        // Status 2: seated
        if (data.getStatus() == 2) {
            // Status 2 is a seated party, which gets the table, checkout, message, feedback and
            // bill controls; any other status is shown as cancelled.
            holder.getMTblLayout().setVisibility(View.VISIBLE);
            holder.getCheckout().setVisibility(View.VISIBLE);
            holder.getCheckout().setTag(R.id.checkout, i);

            // Picks the checkout icon from the item's checked-out flag, so a row checked out
            // through onClick shows that state after notifyItemChanged.
            holder.setCheckoutIcon(data.getIsCheckedOut());

            String tableName;
            // A table name counts as absent when it is null, blank, or the literal "[]" of an
            // empty array.
            if (data.getTableName() != null && data.getTableName().trim().length() != 0 && !data.getTableName().equalsIgnoreCase("[]")) {

                String[] tablesList = InResturantUtility.INSTANCE.convertStringToArray(data.getTableName());

                holder.getTableImage().setVisibility(View.GONE);
                holder.getReservedTableName().setVisibility(View.VISIBLE);
                // With several tables, the layout carries the position, the card to anchor on and
                // the name array for the popup in onClick; a single table clears the array tag so
                // onClick returns early.
                if (tablesList.length > 1) {
                    holder.getMTblLayout().setTag(R.id.tableRelativeLayout, i);
                    holder.getMTblLayout().setTag(R.id.card_view, holder.getCardView());
                    holder.getMTblLayout().setTag(R.id.tableLayout, tablesList);
                    holder.getTableCount().setText(String.valueOf(tablesList.length));
                    holder.getTableCountView().setVisibility(View.VISIBLE);
                } else {
                    holder.getTableCountView().setVisibility(View.GONE);
                    holder.getMTblLayout().setTag(R.id.tableLayout, null);
                }
                // Only the first table name is shown on the card, and the count badge signals the
                // others.
                tableName = tablesList[0];
                holder.getReservedTableName().setText(tableName);
                holder.getReservedTableName().setSelected(true);
            } else {
                holder.getTableImage().setVisibility(View.VISIBLE);
                holder.getTableImage().setImageResource(R.drawable.table);
                holder.getTableCountView().setVisibility(View.GONE);
                holder.getReservedTableName().setVisibility(View.GONE);
                holder.getMTblLayout().setTag(R.id.tableLayout, null);
            }

            // Green seated background, which a VIP item later replaces at the VIP check.
            holder.getTableLayout().setBackgroundResource(R.drawable.round_bg_green);

            // On non-extra-large screens the comment layout stays visible but its text view is
            // hidden.
            if (data.getmComment() != null && (data.getmComment().trim()).length() > 0) {
                holder.getUsercommentLayout().setVisibility(View.VISIBLE);
                if (FenviZaWaitApplication.isXlargeUI(mContext)) {
                    holder.getGuestcomments().setText(data.getmComment());
                } else {
                    holder.getGuestcomments().setVisibility(View.GONE);
                }
            } else {
                holder.getUsercommentLayout().setVisibility(View.GONE);
            }

            if (FenviZaWaitApplication.isXlargeUI(mContext)) {
                holder.getTimeImg2().setImageResource(R.drawable.ic_clock_vector);
                holder.getStatusTimeTxt().setText("Seated at : ");
                holder.getStatusTimeTxt().setVisibility(View.VISIBLE);
            } else {
                holder.getStatusTimeTxt().setVisibility(View.GONE);
                holder.getTimeImg2().setImageResource(R.drawable.seated);
            }

            /* Message icon setup */
            holder.getMsgLayout().setVisibility(View.VISIBLE);
            // Message Icon Grey line on left side
            holder.getView2().setVisibility(View.VISIBLE);

            //Set Data message Icons/Enable disable/Grey line separator
            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                holder.getMessage().setImageResource(R.drawable.message);
                // A TY-sent value of 0 means no thank-you message has gone out yet, so alert
                // markers show and the button stays enabled; any other value shows MSG SENT and
                // disables it.
                if (data.getTySent() == 0) {
                    holder.getExclamation2().setVisibility(View.VISIBLE);
                    holder.getRedCircle2().setVisibility(View.VISIBLE);
                    holder.getTimeSinceLatMessage().setText("");
                    holder.getMsgLayout().setEnabled(true);
                } else {
                    holder.getExclamation2().setVisibility(View.GONE);
                    holder.getRedCircle2().setVisibility(View.GONE);
                    holder.getTimeSinceLatMessage().setText("MSG SENT");
                    holder.getMsgLayout().setEnabled(false);
                }

            } else {
                // Without a network the message button is disabled with an offline icon, whatever
                // the sent status.
                holder.getTimeSinceLatMessage().setText("NO SMS");
                holder.getMessage().setImageResource(R.drawable.msg_no_internet);
                holder.getMsgLayout().setEnabled(false);
            }

            // The customer ID and row position are read back by the user_messsage_layout case in
            // onClick.
            holder.getMsgLayout().setTag(R.id.user_messsage_layout, data.getM_ID());
            holder.getMsgLayout().setTag(R.id.time_since_lastcall, i);

            // Re-calculate the Feedback flag
            holder.setFeedbackIcon();
            // Re-calculate the Bill flag
            holder.setBillIcon();

        } else {
            holder.getShare().setImageResource(R.drawable.fb_disabled);
            holder.getBill().setImageResource(R.drawable.bill_disabled);
            // INVISIBLE rather than GONE keeps the table area's space, so cancelled and seated
            // rows line up.
            holder.getMTblLayout().setVisibility(View.INVISIBLE);
            holder.getCheckout().setVisibility(View.GONE);
            holder.getCheckout().setImageResource(R.drawable.checkout_disabled);

            if (FenviZaWaitApplication.isXlargeUI(mContext)) {
                holder.getStatusTimeTxt().setText("Cancelled at : ");
                holder.getTimeImg2().setImageResource(R.drawable.ic_clock_vector);
                holder.getStatusTimeTxt().setVisibility(View.VISIBLE);
            } else {
                holder.getStatusTimeTxt().setVisibility(View.GONE);
                holder.getTimeImg2().setImageResource(R.drawable.cancelled);
            }

            holder.getUsercommentLayout().setVisibility(View.VISIBLE);
            holder.getGuestcomments().setVisibility(View.VISIBLE);

            /* Message icon setup */
            holder.getMsgLayout().setVisibility(View.INVISIBLE);
            // Message Icon Grey line on left side
            holder.getView2().setVisibility(View.INVISIBLE);

            Calendar calDart = Calendar.getInstance();
            try {
                // Wrapped in the android.net ParseException catch, but setTime with a Date does
                // not parse text.
                calDart.setTime(data.getmRegTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Prefix built from the registration time, for example "07:15  PM : ", placed in front
            // of the standard cancel reasons.
            String cmt = sdf.format(calDart.getTime()) + " : ";
            String removeReason = data.getmComment();
            // A null comment or the literal text "null" becomes an empty string, also written back
            // into the item, so removeReason is non-null below.
            if (removeReason == null || removeReason.equalsIgnoreCase("null")) {
                data.setmComment("");
                removeReason = "";
            }
            // Delete reason codes: 100 shows the comment alone, 0 no-show, 1 user cancelled, 2
            // comment or empty, -1 restaurant denied. Any other code leaves the text from an
            // earlier binding.
            if (data.getDeleteReason() == 100) {
                holder.getGuestcomments().setText(removeReason);
            } else if (data.getDeleteReason() == 0) {
                // Example: comment "late" registered at 07:15 PM gives "late 07:15  PM : No Show
                // "; an empty comment yields a leading space before the time.
                String nosShowString = cmt + "No Show ";
                if (removeReason == null || removeReason.equalsIgnoreCase("null")) {
                    holder.getGuestcomments().setText(nosShowString);
                } else
                    holder.getGuestcomments().setText(removeReason + " " + nosShowString);
            } else if (data.getDeleteReason() == 1) {
                String userStr = cmt + "User cancelled ";
                if (removeReason == null || removeReason.equalsIgnoreCase("null")) {
                    holder.getGuestcomments().setText(userStr);
                } else
                    holder.getGuestcomments().setText(removeReason + " " + userStr);
            } else if (data.getDeleteReason() == 2) {
                if (!removeReason.equalsIgnoreCase("")) {
                    holder.getGuestcomments().setText(removeReason);
                } else {
                    holder.getGuestcomments().setText("");
                }
            } else if (data.getDeleteReason() == -1) {
                String regDeniedStr = cmt + "Restaurant denied";
                if (removeReason == null || removeReason.equalsIgnoreCase("null")) {
                    holder.getGuestcomments().setText(regDeniedStr);
                } else
                    holder.getGuestcomments().setText(removeReason + " " + regDeniedStr);
            }

        }

        // The visit count is shown only when it is non-zero.
        if (data.getmVisit() != 0) {
            holder.getVisitsLayout().setVisibility(View.VISIBLE);
            holder.getVisit().setText(String.valueOf(data.getmVisit()));
        } else
            holder.getVisitsLayout().setVisibility(View.GONE);


        holder.setSourceLayout(data);
        holder.setBdayAnnivIcon(custAnniv, custBday);

        // Resets phone state and failure markers on each bind before the call status and SIM
        // checks may change them again.
        holder.getPhoneLayout().setEnabled(true);
        holder.getExclamation1().setVisibility(View.GONE);
        holder.getRedCircle1().setVisibility(View.GONE);
        holder.getPhoneCall().setImageResource(R.drawable.phone);

        if (!TextUtils.isEmpty(data.getValetIds())) {
            holder.getMValetView().setVisibility(View.VISIBLE);
        } else {
            holder.getMValetView().setVisibility(View.GONE);
        }

        // For successful or failed calls, the item fills in its own call time and elapsed value;
        // the display step below reads those results.
        if (data.getCallStatus() == FenviZaWaitConstants.CALL_NOT_MADE) {
            holder.getTimeSinceLastCall().setText("NO CALLS");

        } else if (data.getCallStatus() == FenviZaWaitConstants.CALL_SUCCESS) {
            data.setCallTimeIfNull();
            data.calculateCallTime();

        } else if (data.getCallStatus() == FenviZaWaitConstants.CALL_FAILED) {
            holder.getExclamation1().setVisibility(View.VISIBLE);
            holder.getRedCircle1().setVisibility(View.VISIBLE);

            data.setCallTimeIfNull();
            data.calculateCallTime();

        }

        // The SIM check runs only when the flag reports Exotel calling unavailable, since the
        // device SIM is then the calling path.
        if (!FenviZaQFlag.getIsExotleCallAvailable()) {
            getSimState(state, holder.getPhoneLayout(), holder.getPhoneCall());

        }

        // -1 means no recorded call time; otherwise the stored call time is shown in the 12-hour
        // format.
        if (data.getTimeSinceLastCall() == -1) {
            holder.getTimeSinceLastCall().setText("NO CALLS");
        } else {
            Calendar cdCalAdded = Calendar.getInstance();
            cdCalAdded.setTimeInMillis(data.getCallTime().getTime());
            holder.getTimeSinceLastCall().setText(sdf.format(cdCalAdded.getTime()));
        }

        // The VIP background overrides the green seated background and any default.
        if (data.getiVip() == 1) {
            holder.getTableLayout().setBackgroundResource(R.drawable.waiting_grey_rounder_corner_vip);
        }

        // The bill is shown only when billing is enabled and the amount is positive. toPlainString
        // avoids exponent notation, so 1.0E7 is shown as 10000000.
        if (FenviZaWaitApplication.getInstance().isBillOptionEnabled() && data.getmBillAmount() > 0) {
            BigDecimal bigDecimal = BigDecimal.valueOf(data.getmBillAmount());
            holder.getBillAmount().setText(bigDecimal.toPlainString());
            holder.getBillingLayout().setVisibility(View.VISIBLE);
            // The name is given a narrower maximum width when the bill amount shares the row.
            holder.getCustomerName().setMaxWidth(dpToPx(mContext.getResources().getDimension(R.dimen.history_name_max_width_with_bill)));
        } else {
            holder.getBillingLayout().setVisibility(View.GONE);
            holder.getCustomerName().setMaxWidth(dpToPx(mContext.getResources().getDimension(R.dimen.history_name_max_width)));
        }

        // Position tags read by the phone, feedback and bill cases in onClick.
        holder.getPhoneLayout().setTag(R.id.phoneCallLayout, i);
        holder.getShare().setTag(R.id.rshare, i);
        holder.getBill().setTag(R.id.billing_layout, i);

        if (data.getEasyMember() != 0) {
            holder.setLoyality(true);
        } else {
            holder.setLoyality(false);
        }


        // Items not yet synced get a grey card, so they stand out from synced white ones.
        if (data.getIsSynced()) {
            holder.getParent().setBackgroundResource(R.drawable.rsrv_list_item_bg);
            holder.getCardView().setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.getParent().setBackgroundResource(R.drawable.nonsynced_rsrv_list_item_bg);
            holder.getCardView().setCardBackgroundColor(Color.parseColor("#C0C0C0"));
        }

        UserPreferences waitingListItemPreference;
        int mSmokeValue = data.getmSmokeValue();
        int mQuietRoom = data.getLowMusicPref();
        int mFamilyType = data.getFamilyPref();
        // Smoking, low-music and family preferences plus priority drive the holder's preference
        // icons.
        waitingListItemPreference = new UserPreferences(mSmokeValue, mQuietRoom, mFamilyType);

        waitingListItemPreference.setPriority(data.getPriority());
        holder.setPreferencesLayout(waitingListItemPreference);

        // The tray layout is enabled only for seated rows.
        if (data.getStatus() != 2) {
            holder.setTrayLayout(false, "", false, 0);
        } else {
            holder.setTrayLayout(true, "", false, 0);
        }

    }


    /**
     * Uses the logical density and rounds the result. For example, 100 at density 2.0 gives
     * 200 px.
     */
    public int dpToPx(float dp) {
        float px = dp * mContext.getResources().getDisplayMetrics().density;
        return Math.round(px);
    }

    /**
     * Stores the given list by reference without notifying, so the caller must trigger a refresh
     * for the new rows to show.
     */
    public void setData(ArrayList<WaitingList> data) {
        this.mData = data;
    }


    //API to update call status
    public void updateCallStatus(int position, int status) {
        // Updates the item in place, then rebinds just that row so the call labels and markers are
        // recomputed.
        mData.get(position).setCallStatus(status);
        notifyItemChanged(position);
    }

    //API to update notification status
    public void updateNotificationStatus(int position, int status) {
        // Same pattern for the thank-you message status, which decides whether the message button
        // is enabled on rebind.
        mData.get(position).setTySent(status);
        notifyItemChanged(position);
    }

    /**
     * Only an absent or unknown SIM disables the phone button and swaps its icon. Locked, PIN, PUK
     * and ready states leave the button as the bind set it.
     */
    private void getSimState(int simState, RelativeLayout phoneLayout, ImageView phoneCall) {
        /*1: SIM_STATE_ABSENT
          5: SIM_STATE_READY
          0: SIM_STATE_UNKNOWN
          4: SIM_STATE_NETWORK_LOCKED
          2: SIM_STATE_PIN_REQUIRED
          3: SIM_STATE_PUK_REQUIRED
         */
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                phoneLayout.setEnabled(false);
                phoneCall.setImageResource(R.drawable.phon_no_internet);
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                break;
            case TelephonyManager.SIM_STATE_READY:
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                phoneLayout.setEnabled(false);
                phoneCall.setImageResource(R.drawable.phon_no_internet);
                break;

        }
    }

    /**
     * Returns the live backing list, so changes made through it affect what the adapter shows.
     */
    public ArrayList<WaitingList> getWaitingListHistory() {
        return mData;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and each case recovers its row from the position
        // tag set during binding.
        switch (v.getId()) {
            case R.id.card_view:
                mUi.onItemClick((int) v.getTag(R.id.card_view));
                break;
            case R.id.rbill:
                // Bill edits first pass BillValidator. The dialog is prefilled with the current
                // amount, and the entered value is forwarded by local ID only if operations are
                // allowed at that moment.
                if (!BillValidator.INSTANCE.isValidOperation(mContext))
                    return;
                int position = (Integer) v.getTag(R.id.billing_layout);
                final WaitingList waiting = mData.get(position);

                BillDialog.INSTANCE.show(mContext, BigDecimal.valueOf(waiting.getmBillAmount()).toPlainString(), "", new Function1<Double, Unit>() {
                    @Override
                    public Unit invoke(Double bill) {
                        if (InResturantUtility.INSTANCE.canPerformOperation()) {
                            mUi.handleBillForItem(waiting.getLocalId(), bill.toString(), 1);
                        } else
                            InResturantUtility.INSTANCE.operationNotAllowedMessage();
                        // Returning null is accepted for the Kotlin Unit result.
                        return null;
                    }
                });

                break;
            case R.id.rshare:

                // Feedback is gated by FeedbackValidator before the item is passed to the UI.
                if (!FeedbackValidator.INSTANCE.isValidOperation(mContext))
                    return;

                position = (Integer) v.getTag(R.id.rshare);

                final WaitingList item = mData.get(position);
                mUi.onFeedBackClicked(item);
                break;
            case R.id.checkout:

                position = (Integer) v.getTag(R.id.checkout);
                final WaitingList rsrv = mData.get(position);

                final int cout = position;
                // The validator gets the current checked-out flag and decides whether checkout may
                // proceed.
                if (!CheckoutValidator.INSTANCE.isValidOperation(mContext, rsrv.getIsCheckedOut()))
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Do you want to checkout " + rsrv.getmCustomerName() + " ?").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Checkout needs assigned tables. The ID string is split on semicolons,
                        // for example "t1;t2" becomes [t1, t2], and the UI is asked to set those
                        // tables to status 2.
                        if (!TextUtils.isEmpty(rsrv.getTableId())) {

                            Bundle params = new Bundle();
                            params.putString("Seated vs Checked-out", "Customer Checkedout");
                            params.putString("APP_NAME", "IRR");
                            FireBaseEventTracker.INSTANCE.captureEvent("Seated vs Checked-out", params);

                            String tableIds = rsrv.getTableId();
                            String tableIdArray[] = tableIds.split(";");
                            List tablesList = Arrays.asList(tableIdArray);

                            mUi.sendTableStatusByCheckoutId(rsrv.getM_ID(), rsrv.getLocalId(), tablesList, 2);
                            // Marks the row checked out locally and rebinds it, so the checkout
                            // icon updates without waiting for a reload.
                            rsrv.setIsCheckedOut(1);
                            notifyItemChanged(cout);
                        } else {
                            ToastHelper.showFailToast(mContext,
                                    "Table is not assigned");

                        }
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.phoneCallLayout:

                if (InResturantUtility.INSTANCE.canPerformOperation()) {
                    // The call-activity flag is set before the UI starts the call for that row.
                    FenviZaWaitApplication.getInstance().setCallActivityIsUp(true);
                    mUi.handlePhoneCallItem((int) v.getTag(R.id.phoneCallLayout), 1);
                } else {
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                }

                break;
            case R.id.infoButton:
                InResturantUtility.INSTANCE.triggerButtonEvent("IRR_INFO_LIST");
                position = (int) v.getTag(R.id.infoButton);
                WaitingList waitingItem = mData.get(position);
                // Opens the guest timeline keyed by phone number, with name and tags.
                mUi.getUserTimeline(waitingItem.getmPhonenumber(), waitingItem.getmCustomerName(), waitingItem.getmTags());

                break;
            case R.id.tableRelativeLayout:

                String[] tableNamesList = (String[]) v.getTag(R.id.tableLayout);
                // Returns unless the tag holds two or more table names; binding stores null for
                // single-table or tableless rows.
                if (tableNamesList == null || tableNamesList.length <= 1) {
                    return;
                }
                int tposition = (int) v.getTag(R.id.tableRelativeLayout);
                CardView cardViewAnchor = (CardView) v.getTag(R.id.card_view);
                // A second tap while the popup is showing just closes it.
                if (mMultiTablePopupWindow != null && mMultiTablePopupWindow.isShowing()) {
                    mMultiTablePopupWindow.dismiss();
                    return;
                }
                int drawableId;
                WaitingList waitingListItem = mData.get(tposition);
                // The popup's table chips use the VIP background for VIP items and the green
                // seated one otherwise.
                if (waitingListItem.getiVip() == 1) {
                    drawableId = R.drawable.waiting_grey_rounder_corner_vip;
                } else {
                    drawableId = R.drawable.round_bg_green;
                }

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.multitable_recyclerview, null);
                mMultiTableRecyclerView = (RecyclerView) popupView.findViewById(R.id.tablelist);
                multiTableAdapter = new MultiTableAdapter(tableNamesList, drawableId);

                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                mMultiTableRecyclerView.setLayoutManager(layoutManager);
                mMultiTableRecyclerView.setAdapter(multiTableAdapter);
                mMultiTablePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mMultiTablePopupWindow.setOutsideTouchable(true);
                mMultiTablePopupWindow.setFocusable(true);
                mMultiTablePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Anchored on the row's card, shifted 35 px right and raised by the card height
                // plus 20 px so it overlaps the card.
                mMultiTablePopupWindow.showAsDropDown(cardViewAnchor, 35, -cardViewAnchor.getHeight() - 20);
                InResturantUtility.INSTANCE.dimBehind(mMultiTablePopupWindow);

                break;
            case R.id.user_messsage_layout:

                // Offline taps only show a failure toast. Otherwise a non-blank customer ID sends
                // the thank-you message and records success locally, and rebinding that row
                // refreshes the message button.
                String customerUdid = (String) v.getTag(R.id.user_messsage_layout);
                if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
                    ToastHelper.showFailToast(mContext, mContext.getString(R.string.network_unavailable));
                } else {
                    if (customerUdid != null && customerUdid.trim().length() > 0) {
                        mUi.sendThankUMsg(customerUdid, 1);
                        ToastHelper.showSuccessToast(mContext, mContext.getString(R.string.msg_success));
                        updateNotificationStatus((int) v.getTag(R.id.time_since_lastcall), FenviZaWaitConstants.NOTIFICATION_SUCCESS);
                    }
                }
                break;
        }
    }


    /**
     * Releases the context, list, telephony manager and UI callback; after this getItemCount
     * returns zero.
     */
    public void onDestory() {
        mContext = null;
        mData = null;
        timeMin = null;
        timeStr = null;
        manager = null;
        mUi = null;
    }
}
