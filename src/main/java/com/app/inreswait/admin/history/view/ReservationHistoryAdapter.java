/*
 * Binds a list of reservation history rows to cards and handles every tap on those cards. The
 * constructor reads settings once: SIM state, phone-masking days, the masking preference, the call
 * type and the call-provider flag. onBindViewHolder then lays out each row from its
 * ReservationList and stores the row position in view tags. onClick reads those tags back to find
 * the reservation and passes the action to the IHistoryUi callback. The update methods change one
 * reservation field and rebind only that row. onDestory drops the context, list and UI references,
 * after which getItemCount reports zero.
 */
package com.app.inreswait.admin.history.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.BillDialog;
import com.app.inreswait.admin.common.BillValidator;
import com.app.inreswait.admin.common.CheckoutValidator;
import com.app.inreswait.admin.common.FeedbackValidator;
import com.app.inreswait.admin.common.FireBaseEventTracker;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.UserPreferences;
import com.app.inreswait.admin.reservation.reservationlist.view.ListViewHolder;
import com.app.inreswait.admin.reservation.reservationlist.view.MultiTableAdapter;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;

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
 * Acts as its own click listener, so one onClick switch handles every tappable view and tells them
 * apart by view id.
 */
public class ReservationHistoryAdapter extends RecyclerView.Adapter<ListViewHolder> implements View.OnClickListener {
    private Context mContext;
    private IHistoryUi mUi;
    /**
     * Shared by every bind call. The adapter binds on the main thread, so the shared formatters
     * and Calendar are never used by two callers at once.
     */
    String timeMin = "", timeStr = "";
    TelephonyManager manager = null;
    /**
     * SIM state is read once in the constructor and is not refreshed, so a SIM inserted or removed
     * later does not change how rows are drawn.
     */
    int state = -1;
    private ArrayList<ReservationList> mData = new ArrayList<>();
    /**
     * Formats parsed times for display in the device's default time zone as a 12-hour clock with
     * an AM/PM marker.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm  aa");
    /**
     * Parses server timestamps that end in a literal 'Z'. The constructor sets this formatter to
     * GMT so those times are read as UTC.
     */
    private SimpleDateFormat formatter;
    private MultiTableAdapter multiTableAdapter;
    private RecyclerView mMultiTableRecyclerView;
    private PopupWindow mMultiTablePopupWindow;
    private String maskingdays;
    private long mDaysInMilliSecond;
    /**
     * Stays -1 when the masking setting is missing or not numeric, and -1 turns phone masking off
     * in onBindViewHolder.
     */
    private int mdays = -1;
    private boolean passwordMaskPrefValue;
    /**
     * Reused on every bind to avoid creating a Calendar per row.
     */
    private final Calendar cal = Calendar.getInstance();
    private final int guestPrefCallType;
    private boolean isExotelCallAvailable;

    public ReservationHistoryAdapter(Context context, IHistoryUi ui) {
        this.mContext = context;
        this.mUi = ui;
        manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        state = manager.getSimState();
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The masking window comes from shared preferences and is read once, so a changed setting
        // only applies to adapters built after the change.
        maskingdays = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredMaskingDays");
        if ((maskingdays != null) && (InResturantUtility.INSTANCE.isNumberic(maskingdays)))
            mdays = Integer.parseInt(maskingdays);
        // The 24L forces long arithmetic. For example, 30 days is 2,592,000,000 ms, which would
        // overflow an int (max 2,147,483,647). With mdays left at -1 the result is negative, but
        // the bind check mdays >= 0 keeps masking off in that case.
        mDaysInMilliSecond = (mdays * 24L * 60 * 60 * 1000); // Converting No. of Days into Millisecond
        passwordMaskPrefValue = FenviZaWaitApplication.getInstance().getPhoneNumberMaskPreferenceValue();
        guestPrefCallType = FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.GUEST_PREF_CALL_TYPE);
        isExotelCallAvailable = FenviZaQFlag.getIsExotleCallAvailable();
    }

    @Override
    public int getItemCount() {
        // Checks for null because onDestory sets mData to null.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.reservation_history_list_item, parent, false);
        view.setOnClickListener(this);
        // Passes the adapter to the holder so the holder's views can send their clicks to this
        // onClick.
        return new ListViewHolder(view, this, ListViewHolder.ViewType.RESERVATION_HISTORY);
    }

    /**
     * Returns true when InResturantUtility says the stored birthday matches the reservation's
     * reserved date. The result drives the birthday icon.
     */
    private boolean isCustBday(ReservationList reservation) {
        boolean isBdayAniv = false;
        Date bDay = reservation.getmBirthday();
        Date reservedDate = new Date(reservation.getReservedTimeInMillis());
        if (InResturantUtility.INSTANCE.compareDatesForBdayAnniv(bDay, reservedDate)) {
            isBdayAniv = true;
        }
        return isBdayAniv;
    }

    /**
     * Same check as isCustBday, but uses the anniversary date.
     */
    private boolean isCustAnniv(ReservationList reservation) {
        boolean isBdayAniv = false;
        Date annivDay = reservation.getmAnnivDay();
        Date reservedDate = new Date(reservation.getReservedTimeInMillis());
        if (InResturantUtility.INSTANCE.compareDatesForBdayAnniv(annivDay, reservedDate)) {
            isBdayAniv = true;
        }
        return isBdayAniv;
    }


    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {

        // Holders are recycled, so every visibility and image set below must be set on both
        // branches, or values from an earlier row would remain.
        final ReservationList reservation = mData.get(position);
        // The position is stored as a tag so onClick can find the reservation behind the card.
        holder.getCardView().setTag(R.id.card_view, position);
        holder.getCustomerName().setText(reservation.getmCustomerName());
        holder.getPhoneLayout().setVisibility(View.GONE);

        boolean isBirthdayCust = isCustBday(reservation);
        boolean isAnnivCust = isCustAnniv(reservation);

        if (!(FenviZaWaitApplication.isXlargeUI(mContext))) {
            holder.getView1().setVisibility(View.GONE);
        }

        if (reservation.getMemshipNo() != null && !reservation.getMemshipNo().isEmpty()) {
            holder.getIdVerified().setVisibility(View.VISIBLE);
        } else
            holder.getIdVerified().setVisibility(View.GONE);

        // timeDiff is positive for future reservations and negative for past ones. Only its
        // absolute value is compared with the masking window.
        cal.setTimeInMillis(reservation.getReservedTimeInMillis());
        long reservedTime = cal.getTimeInMillis();
        long cms = Calendar.getInstance().getTimeInMillis();
        long timeDiff = reservedTime - cms;
        // Masks the number only when masking is on, a window is configured, and the reservation is
        // more than mdays away in either direction. Example: with mdays 3 the window is
        // 259,200,000 ms, so a reservation 4 days old is masked and one 2 days old is shown.
        if (passwordMaskPrefValue == true) {
            if ((mdays >= 0) && (Math.abs(timeDiff) > mDaysInMilliSecond)) {
                holder.getDispPhoneno().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                holder.getDispPhoneno().setTransformationMethod(PasswordTransformationMethod.getInstance());
                holder.getDispPhoneno().setText(reservation.getmPhonenumber());
            } else {
                // Clears the transformation so a recycled view that was masked for an earlier row
                // shows the number in plain text.
                holder.getDispPhoneno().setTransformationMethod(null);
                holder.getDispPhoneno().setText(reservation.getmPhonenumber());
            }
        } else {
            holder.getDispPhoneno().setTransformationMethod(null);
            holder.getDispPhoneno().setText(reservation.getmPhonenumber());
        }

        holder.getUserCount().setText(String.valueOf(reservation.getmGroupCount()));
        holder.getInfoButton().setTag(R.id.infoButton, position);

        // Reused for the registered, seated and last-call times. Each use sets its time again
        // before formatting.
        final Calendar timeCal = Calendar.getInstance();
        String registeredTime = reservation.getmRegisteredTime();
        if (FenviZaWaitApplication.isXlargeUI(mContext)) {
            holder.getAddTimeTxt().setText("Added at : ");
            holder.getAddTimeTxt().setVisibility(View.VISIBLE);
            holder.getTimeImg().setImageResource(R.drawable.ic_clock_vector);
        } else {
            holder.getAddTimeTxt().setVisibility(View.GONE);
            holder.getTimeImg().setImageResource(R.drawable.arrived);
        }
        holder.getTime2Layout().setVisibility(View.VISIBLE);
        try {
            // Converts the UTC registration timestamp to local 12-hour time. If parsing fails, the
            // exception is only logged and the text view is not updated.
            timeCal.setTime(formatter.parse(registeredTime));
            holder.getReservedDate().setText(sdf.format(timeCal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        String strSeated = reservation.getmSeatedTime();
        try {
            // The seated time is converted the same way; a parse failure again leaves the text as
            // it was.
            timeCal.setTime(formatter.parse(strSeated));
            holder.getAddedTime().setText(sdf.format(timeCal.getTime()));
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        // Status 2 rows get the seated layout (table, checkout, messaging, feedback and bill
        // icons). Every other status gets the cancelled layout with those actions disabled or
        // hidden.
        if (reservation.getStatus() == 2) {
            holder.getMTblLayout().setVisibility(View.VISIBLE);
            holder.getCheckout().setVisibility(View.VISIBLE);
            holder.getCheckout().setTag(R.id.checkout, position);
            holder.setCheckoutIcon(reservation.getIsCheckedOut());
            holder.getMTblLayout().setTag(R.id.tableRelativeLayout, position);
            // An empty, blank or "[]" table name counts as no table, and the row then shows a
            // generic table icon.
            if (reservation.getTableName() != null && reservation.getTableName().trim().length() != 0 && !reservation.getTableName().equalsIgnoreCase("[]")) {
                String[] cTables = InResturantUtility.INSTANCE.convertStringToArray(reservation.getTableName());
                holder.getTableImage().setVisibility(View.GONE);
                holder.getReservedTableName().setVisibility(View.VISIBLE);
                // For more than one table, the card view and table array are stored on the table
                // layout so a tap can open the multi-table popup. For a single table the array tag
                // is cleared, which makes onClick ignore the tap.
                if (cTables.length > 1) {
                    holder.getMTblLayout().setTag(R.id.tableRelativeLayout, position);
                    holder.getMTblLayout().setTag(R.id.card_view, holder.getCardView());
                    holder.getMTblLayout().setTag(R.id.tableLayout, cTables);
                    holder.getTableCount().setText(String.valueOf(cTables.length));
                    holder.getTableCountView().setVisibility(View.VISIBLE);
                } else {
                    holder.getMTblLayout().setTag(R.id.tableLayout, null);
                    holder.getTableCountView().setVisibility(View.GONE);
                }
                // The first table name is always the one shown on the card. setSelected(true) lets
                // a marquee-style text view scroll a long name.
                holder.getReservedTableName().setText(cTables[0]);
                holder.getReservedTableName().setSelected(true);
            } else {
                holder.getTableImage().setVisibility(View.VISIBLE);
                holder.getTableImage().setImageResource(R.drawable.table);
                holder.getTableCountView().setVisibility(View.GONE);
                holder.getReservedTableName().setVisibility(View.GONE);
            }

            holder.getTableLayout().setBackgroundResource(R.drawable.round_bg_green);

            if (reservation.getmComment() != null && reservation.getmComment().trim().length() > 0) {
                holder.getUsercommentLayout().setVisibility(View.VISIBLE);
                // Newlines are flattened to spaces first, then "<br>" becomes a newline, so only
                // explicit breaks remain. Example: "a\nb<br>c" becomes "a b" then a line break
                // then "c".
                String userComment = reservation.getmComment().replaceAll("\n", " ");
                userComment = userComment.replaceAll("<br>", "\n");

                if (FenviZaWaitApplication.isXlargeUI(mContext)) {
                    holder.getGuestcomments().setText(userComment);
                    holder.getGuestcomments().setVisibility(View.VISIBLE);
                } else {
                    holder.getGuestcomments().setVisibility(View.GONE);
                }

            } else {
                holder.getUsercommentLayout().setVisibility(View.GONE);
            }
            holder.getMsgLayout().setVisibility(View.VISIBLE);
            holder.getView2().setVisibility(View.VISIBLE);


            // With no network, the message action is disabled and labelled NO SMS. With a network,
            // tySent 0 shows the red alert and keeps the message button enabled; any other value
            // shows MSG SENT and disables it.
            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                holder.getMsgLayout().setEnabled(true);
                holder.getMessage().setImageResource(R.drawable.message);
                if (reservation.getTySent() == 0) {
                    holder.getExclamation2().setVisibility(View.VISIBLE);
                    holder.getRedCircle2().setVisibility(View.VISIBLE);
                    holder.getTimeSinceLatMessage().setText("");
                    holder.getMessage().setEnabled(true);
                } else {
                    holder.getExclamation2().setVisibility(View.GONE);
                    holder.getRedCircle2().setVisibility(View.GONE);
                    holder.getTimeSinceLatMessage().setText("MSG SENT");
                    holder.getMessage().setEnabled(false);
                }

            } else {
                holder.getTimeSinceLatMessage().setText("NO SMS");
                holder.getMessage().setImageResource(R.drawable.msg_no_internet);
                holder.getMsgLayout().setEnabled(false);
            }

            // The reservation id and position are stored on the message layout for the
            // user_messsage_layout case in onClick.
            holder.getMsgLayout().setTag(R.id.user_messsage_layout, reservation.getM_ID());
            holder.getMsgLayout().setTag(R.id.time_since_lastcall, position);
            holder.getPhoneMsgLayout().setVisibility(View.VISIBLE);

            if (FenviZaWaitApplication.isXlargeUI(mContext)) {
                holder.getStatusTimeTxt().setText("Seated at : ");
                holder.getStatusTimeTxt().setVisibility(View.VISIBLE);
                holder.getTimeImg2().setImageResource(R.drawable.ic_clock_vector);
            } else {
                holder.getStatusTimeTxt().setVisibility(View.GONE);
                holder.getTimeImg2().setImageResource(R.drawable.seated);
            }

            // The holder chooses the feedback and bill icons for seated rows; cancelled rows set
            // the disabled images directly below.
            holder.setFeedbackIcon();
            holder.setBillIcon();

        } else {
            holder.getCheckout().setVisibility(View.GONE);
            holder.getCheckout().setImageResource(R.drawable.checkout_disabled);
            holder.getShare().setImageResource(R.drawable.fb_disabled);
            holder.getBill().setImageResource(R.drawable.bill_disabled);

            holder.getMTblLayout().setVisibility(View.INVISIBLE);
            if (FenviZaWaitApplication.isXlargeUI(mContext)) {
                holder.getStatusTimeTxt().setText("Cancelled at : ");
                holder.getStatusTimeTxt().setVisibility(View.VISIBLE);
                holder.getTimeImg2().setImageResource(R.drawable.ic_clock_vector);
            } else {
                holder.getStatusTimeTxt().setVisibility(View.GONE);
                holder.getTimeImg2().setImageResource(R.drawable.cancelled);
            }
            holder.getUsercommentLayout().setVisibility(View.VISIBLE);
            holder.getPhoneMsgLayout().setVisibility(View.GONE);
            holder.getView2().setVisibility(View.INVISIBLE);
            if (FenviZaWaitApplication.isXlargeUI(mContext)) {
                holder.getGuestcomments().setVisibility(View.VISIBLE);
                String comment = reservation.getmComment();
                // A null or literal "null" comment is normalised to an empty string and written
                // back to the reservation, so later reads get "".
                if (comment == null || comment.equalsIgnoreCase("null")) {
                    comment = "";
                    reservation.setmComment("");
                }
                if (reservation.getDeleteReason() == 100) {
                    holder.getGuestcomments().setText(comment);
                } else {
                    holder.getGuestcomments().setText(comment);
                }

            } else {
                holder.getGuestcomments().setVisibility(View.GONE);
            }

        }

        // Only values 1 and 0 are handled; any other value leaves the border visibility unchanged.
        if (reservation.getmAutoConfirmed() == 1) {
            holder.getAutocmnfrmBorder().setVisibility(View.VISIBLE);
        } else if (reservation.getmAutoConfirmed() == 0) {
            holder.getAutocmnfrmBorder().setVisibility(View.GONE);
        }

        int userCommentSmoking = reservation.getmSmokeValue();
        int userPreferencesNoisePref = reservation.getLowMusicPref();
        int userPreferencesfamilyPref = reservation.getFamilyPref();

        // Collects the three preference flags for the holder's preference layout.
        UserPreferences userPreferences = new UserPreferences(userCommentSmoking, userPreferencesNoisePref, userPreferencesfamilyPref);

        holder.setPreferencesLayout(userPreferences);

        /* Showing the Loyalty Icon for EasyDinner Member */
        if (reservation.getEasyMember() != 0)
            holder.setLoyality(true);
        else
            holder.setLoyality(false);

        // A visit count of zero hides the visits badge.
        if (reservation.getmVisit() != 0) {
            holder.getVisitsLayout().setVisibility(View.VISIBLE);
            holder.getVisit().setText(String.valueOf(reservation.getmVisit()));
        } else {
            holder.getVisitsLayout().setVisibility(View.GONE);
        }

        holder.setSourceLayout(reservation);
        holder.setBdayAnnivIcon(isAnnivCust, isBirthdayCust);

        // The phone action is re-enabled and its alert markers are reset on every bind; the
        // call-status and SIM checks below may then change them again.
        holder.getPhoneLayout().setEnabled(true);
        holder.getExclamation1().setVisibility(View.GONE);
        holder.getRedCircle1().setVisibility(View.GONE);
        holder.getPhoneCall().setImageResource(R.drawable.phone);

        if (!TextUtils.isEmpty(reservation.getValetIds())) {
            holder.getMValetView().setVisibility(View.VISIBLE);
        } else {
            holder.getMValetView().setVisibility(View.GONE);
        }

        // For successful or failed calls, the reservation fills in a missing call time and
        // recalculates timeSinceLastCall. Only failed calls show the red alert markers.
        if (reservation.getCallStatus() == FenviZaWaitConstants.CALL_NOT_MADE) {
            holder.getTimeSinceLastCall().setText("NO CALLS");
        } else if (reservation.getCallStatus() == FenviZaWaitConstants.CALL_SUCCESS) {
            reservation.setCallTimeIfNull();
            reservation.calculateCallTime();
        } else if (reservation.getCallStatus() == FenviZaWaitConstants.CALL_FAILED) {
            holder.getExclamation1().setVisibility(View.VISIBLE);
            holder.getRedCircle1().setVisibility(View.VISIBLE);
            reservation.setCallTimeIfNull();
            reservation.calculateCallTime();
        }
        // When the other call route is available, the SIM state is ignored and the phone action
        // stays enabled.
        if (!isExotelCallAvailable) {
            getSimState(state, holder.getPhoneLayout(), holder.getPhoneCall());
        }

        // A timeSinceLastCall of -1 means no call time is known, so the label falls back to NO
        // CALLS even when the status says a call was made.
        if (reservation.getTimeSinceLastCall() == -1) {
            holder.getTimeSinceLastCall().setText("NO CALLS");
        } else {
            timeCal.setTimeInMillis(reservation.getCallTime().getTime());
            holder.getTimeSinceLastCall().setText(sdf.format(timeCal.getTime()));
        }

        // VIP rows replace the green table background set earlier, whatever their status.
        if (reservation.getiVip() == 1) {
            holder.getTableLayout().setBackgroundResource(R.drawable.waiting_grey_rounder_corner_vip);
        }

        // The bill block appears only when billing is enabled and bill plus paid amount is above
        // zero. The name's maximum width shrinks to make room for it.
        if (FenviZaWaitApplication.getInstance().isBillOptionEnabled() && (reservation.getmBillAmount()+reservation.getAmountPaid()) > 0) {
            String amtToDisplay = "";
            if (reservation.getmBillAmount() > 0) {
                amtToDisplay = InResturantUtility.getDisplayFormatForCost(reservation.getmBillAmount());
            }
            // When both amounts are positive, the paid amount is added in parentheses without
            // currency after the formatted bill, for example bill 500 and paid 200 gives the
            // formatted 500 followed by "(200)". When only the paid amount is positive, it is
            // shown alone with the full display format.
            if (reservation.getAmountPaid() > 0) {
                String amtPaid = InResturantUtility.getDisplayFormatForCost(reservation.getAmountPaid());
                amtPaid = amtToDisplay.isEmpty() ? amtPaid : "(" + InResturantUtility.formatForCostWithoutCurrency(reservation.getAmountPaid()) + ")";
                amtToDisplay += amtPaid;
            }
            holder.getBillAmount().setText(amtToDisplay);
            holder.getBillingLayout().setVisibility(View.VISIBLE);
            holder.getCustomerName().setMaxWidth(
                    InResturantUtility.INSTANCE.dpToPx(mContext, mContext.getResources()
                            .getDimension(R.dimen.history_name_max_width_with_bill)));

        } else {
            holder.getBillingLayout().setVisibility(View.GONE);
            holder.getCustomerName().setMaxWidth(
                    InResturantUtility.INSTANCE.dpToPx(mContext, mContext.getResources()
                            .getDimension(R.dimen.history_name_max_width)));
        }
        // Positions are stored under different tag keys per view so onClick can read each one back
        // using that view's key.
        holder.getPhoneLayout().setTag(R.id.phoneCallLayout, position);
        holder.getShare().setTag(R.id.rshare, position);
        holder.getBill().setTag(R.id.billing_layout, position);
        holder.getTableLayout().setTag(R.id.tableLayout, position);

        // Rows not yet synced get a separate background drawable and a different card colour so
        // they stand out.
        if (reservation.getIsSynced()) {
            holder.getParent().setBackgroundResource(R.drawable.rsrv_list_item_bg);
            holder.getCardView().setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.getParent().setBackgroundResource(R.drawable.nonsynced_rsrv_list_item_bg);
            holder.getCardView().setCardBackgroundColor(Color.parseColor("#C0C0C0"));
        }
        // Passes whether the row is seated, together with its doType, to the holder's tray layout.
        holder.setTrayLayout((reservation.getStatus() == 2), "", false, reservation.getDoType());
    }

    /**
     * Replaces the list reference without notifying; callers must refresh the RecyclerView
     * themselves.
     */
    public void setData(ArrayList<ReservationList> listData) {
        this.mData = listData;
    }

    /**
     * The state parameter is the new call status for that reservation, not the SIM state field of
     * the same name.
     */
    public void updateCallStatus(int pos, int state) {
        mData.get(pos).setCallStatus(state);
        notifyItemChanged(pos);
    }

    /**
     * The new tySent value decides on rebind whether the message button shows MSG SENT or the
     * unsent alert.
     */
    public void updateNotificationStatus(int position, int status) {
        mData.get(position).setTySent(status);
        notifyItemChanged(position);
    }

    /**
     * Only unknown and absent SIM states change the view: they disable the phone action and swap
     * in the no-service icon. Every other state leaves the view as it is.
     */
    private void getSimState(int state, RelativeLayout pLayout, ImageView phoneIcon) {
        switch (state) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                pLayout.setEnabled(false);
                phoneIcon.setImageResource(R.drawable.phon_no_internet);
                return;
            case TelephonyManager.SIM_STATE_ABSENT:
                pLayout.setEnabled(false);
                phoneIcon.setImageResource(R.drawable.phon_no_internet);
                return;
            case TelephonyManager.SIM_STATE_READY:
                break;
            default:
                break;
        }
    }

    public ArrayList<ReservationList> getReservationListListHistory() {
        return mData;
    }

    @Override
    public void onClick(final View view) {
        String reservationID;
        // Each case reads the position or id that onBindViewHolder stored under that view's tag
        // key, so the tag keys here must match the ones used there.
        switch (view.getId()) {
            case R.id.card_view:
                mUi.onItemClick((int) view.getTag(R.id.card_view));
                break;
            case R.id.checkout:
                int pos = (int) view.getTag(R.id.checkout);
                ReservationList rsrv = mData.get(pos);

                // The validator sees the current checked-out flag and can stop the checkout before
                // the confirmation dialog opens.
                if (!CheckoutValidator.INSTANCE.isValidOperation(mContext, rsrv.getIsCheckedOut())) return;

                final ReservationList reserv = rsrv;
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);

                builder.setMessage("Do you want to checkout " + rsrv.getmCustomerName() + " ?")
                        .setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Checkout needs an assigned table. The semicolon-separated table
                                // ids are sent with status 2, and the row is marked checked out
                                // locally and rebound right away, without waiting for a result.
                                if (!TextUtils.isEmpty(reserv.getTableId())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Seated vs Checked-out", "Customer Checkedout");
                                    bundle.putString("APP_NAME", "IRR");
                                    FireBaseEventTracker.INSTANCE.captureEvent("Seated vs Checked-out", bundle);

                                    // For example, "t1;t2" becomes the list [t1, t2].
                                    List<String> mTIdList = Arrays.asList(reserv.getTableId().split(";"));
                                    mUi.sendTableStatusByCheckoutId(reserv.getM_ID(), reserv.getLocalId(), mTIdList, 2);
                                    reserv.setIsCheckedOut(1);
                                    notifyItemChanged(pos);
                                } else {
                                    ToastHelper.showFailToast(mContext,"Table is not assigned");
                                }

                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.infoButton:
                InResturantUtility.INSTANCE.triggerButtonEvent("IRR_INFO_LIST");
                final int infoPos = (int) view.getTag(R.id.infoButton);
                final ReservationList currObj = mData.get(infoPos);
                // Opens the guest's timeline, keyed by phone number, name and tags.
                mUi.getUserTimeline(currObj.getmPhonenumber(), currObj.getmCustomerName(), currObj.getmTags());
                break;

            case R.id.phoneCallLayout:
                // When operations are not allowed, a message is shown and no call is started.
                if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    return;
                }
                // Sets the application's call-activity flag before the UI handles the call for
                // this row.
                FenviZaWaitApplication.getInstance().setCallActivityIsUp(true);
                mUi.handlePhoneCallItem((int) view.getTag(R.id.phoneCallLayout), 1);
                break;

            case R.id.user_messsage_layout:
                reservationID = (String) view.getTag(R.id.user_messsage_layout);
                // The network is checked at tap time, even though binding already disabled the
                // layout when offline, because the network can change between binding and the tap.
                if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
                    ToastHelper.showFailToast(mContext,mContext.getString(R.string.network_unavailable));
                    return;
                }
                if (reservationID != null && reservationID.trim().length() > 0) {
                    // The success toast and the status update happen right after the send request,
                    // not after any reply, and the row rebinds as sent.
                    mUi.sendThankUMsg(reservationID, 1);
                    ToastHelper.showSuccessToast(mContext,mContext.getString(R.string.msg_success));
                    int position = (int) view.getTag(R.id.time_since_lastcall);
                    updateNotificationStatus(position, FenviZaWaitConstants.NOTIFICATION_SUCCESS);
                }
                break;

            case R.id.tableRelativeLayout:
                String[] cTables = (String[]) view.getTag(R.id.tableLayout);
                // The table-array tag is only set for rows with more than one table, so taps on
                // single-table rows do nothing here.
                if (cTables != null && cTables.length > 1) {
                    int tablePos = (int) view.getTag(R.id.tableRelativeLayout);
                    int status = mData.get(tablePos).getReservationStatus();
                    CardView mCardView = (CardView) view.getTag(R.id.card_view);
                    // Tapping again while the popup is showing closes it instead of opening a
                    // second one.
                    if (mMultiTablePopupWindow != null && mMultiTablePopupWindow.isShowing()) {
                        mMultiTablePopupWindow.dismiss();
                    } else {
                        // The popup tables are coloured by getReservationStatus, with green as the
                        // default; a VIP row always uses the VIP background.
                        int drawableId = R.drawable.round_bg_green;
                        switch (status) {
                            case FenviZaWaitConstants.ARRIVED_RESERVATION_STATUS:
                                drawableId = R.drawable.rsrv_bg_arrived_table;
                                break;
                            case FenviZaWaitConstants.PARTIAL_RESERVATION_STATUS:
                                drawableId = R.drawable.reservation_partial_highlight;
                                break;
                            case FenviZaWaitConstants.WAITLISTED_RESERVATION_STATUS:
                                drawableId = R.drawable.reservation_bg_waitlisted_rsvr;
                                break;
                            default:
                                break;
                        }
                        if (mData.get(tablePos).getiVip() == 1)
                            drawableId = R.drawable.waiting_grey_rounder_corner_vip;
                        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View popUpView = inflater.inflate(R.layout.multitable_recyclerview, null);
                        mMultiTableRecyclerView = popUpView.findViewById(R.id.tablelist);
                        multiTableAdapter = new MultiTableAdapter(cTables, drawableId);
                        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                        mMultiTableRecyclerView.setLayoutManager(horizontalLayoutManagaer);
                        mMultiTableRecyclerView.setAdapter(multiTableAdapter);
                        // Focusable and outside-touchable, with a transparent background drawable,
                        // so a touch outside the popup closes it.
                        mMultiTablePopupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mMultiTablePopupWindow.setOutsideTouchable(true);
                        mMultiTablePopupWindow.setFocusable(true);
                        mMultiTablePopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        // showAsDropDown places the popup under the card's bottom-left corner. The
                        // negative offset lifts it by the card height plus 20 px, so it starts 20
                        // px above the card's top, 35 px in from the left. Example: a 120 px card
                        // gives a y offset of -140.
                        mMultiTablePopupWindow.showAsDropDown(mCardView, 35, -mCardView.getHeight() - 20);
                        InResturantUtility.INSTANCE.dimBehind(mMultiTablePopupWindow);
                    }
                }
                break;

            case R.id.rshare:
                // The validator can block feedback before the reservation is looked up.
                if (!FeedbackValidator.INSTANCE.isValidOperation(mContext)) return;
                ReservationList reservationList = mData.get((int) view.getTag(R.id.rshare));
                mUi.onFeedBackClicked(reservationList);
                break;

            case R.id.rbill:
                if (!BillValidator.INSTANCE.isValidOperation(mContext)) return;
                // The bill tag key is billing_layout, the same key used when binding the bill
                // view.
                final ReservationList reservation = mData.get((int) view.getTag(R.id.billing_layout));

                // The dialog is prefilled with the current bill and paid amounts as strings. The
                // callback receives the amount entered.
                BillDialog.INSTANCE.show(mContext,
                        Double.toString(reservation.getmBillAmount()),
                        Double.toString(reservation.getAmountPaid()),
                        new Function1<Double, Unit>() {
                            @Override
                            public Unit invoke(Double amount) {
                                // Permission is checked again when the amount is confirmed, since
                                // it is checked at confirm time and not when the dialog opened.
                                // The Function1 returns null as its Unit result.
                                if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                                    return null;
                                }
                                // The bill is saved against the reservation's local id, with the
                                // amount passed as a string.
                                mUi.handleBillForItem(reservation.getLocalId(), amount.toString(), 1);
                                return null;
                            }
                        });
                break;
        }
    }

    /**
     * Releases the context, data, telephony and UI references. After this call getItemCount
     * returns 0, and no row may be bound or clicked again.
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
