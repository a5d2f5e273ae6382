/*
 * Shows a history list of take-away orders in a RecyclerView, one row per item, with the
 * customer's name and phone number, bill, comment, the time it was added, and when it was
 * dispatched or cancelled. Each row's look and buttons are set in onBindViewHolder, mostly from
 * the item's status (2 means dispatched, any other value means cancelled), its sync flag and
 * network availability. Clicks on the row, the message, info and bill controls are passed to the
 * IHistoryUi callback. The item list is shared through setData and getDeliveryListHistory, and
 * onDestroy must be the last call because it nulls the fields that binding needs.
 */
package com.app.inreswait.admin.history.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.BillDialog;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inrestowait.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Adapter Class for List of Take Away Items
 */
public class TakeAwayHistoryAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Replaced wholesale by setData. getItemCount treats null as an empty list, which is what
     * onDestroy leaves behind.
     */
    private ArrayList<TakeAwayList> mData = new ArrayList<>();

    private Context mContext;
    private IHistoryUi mUi;
    /**
     * Simple date format to parse the date and time into hours and minutes
     */
    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm  aa");
    Date callTime = null;

    private int mPrefValue;

    public TakeAwayHistoryAdapterNew(Context context, IHistoryUi ui) {
        mContext = context;
        mUi = ui;
        // Read once at construction, so later changes to this preference are not seen by this
        // adapter.
        mPrefValue = FenviZaWaitApplication.getInstance().getSharedPreference("isPrefFetched");

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.history_list_item_new, parent, false);
        // The root view gets this adapter as its listener, but the onClick below does nothing;
        // item taps are handled by the card_view listener set in onBindViewHolder.
        view.setOnClickListener(this);
        return new TakeAwayHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TakeAwayHistoryViewHolder viewHolder = ((TakeAwayHistoryViewHolder) holder);
        final TakeAwayList takeAway = mData.get(position);

        viewHolder.customerName.setText(takeAway.getmCustomerName());
        viewHolder.customerPhoneNumber.setText(takeAway.getPhoneNumeber());

        /**
         * Bill details are shown only when the item has a bill amount
         */

        if (!TextUtils.isEmpty(takeAway.getBill())) {
            // The visibility is set in both branches because rows are recycled, and a row that
            // showed a bill before must hide it again.
            viewHolder.itemView.findViewById(R.id.billing_layout).setVisibility(View.VISIBLE);
            viewHolder.amount.setText(takeAway.getBill());
        } else viewHolder.itemView.findViewById(R.id.billing_layout).setVisibility(View.GONE);

        viewHolder.itemView.findViewById(R.id.time2Layout).setVisibility(View.VISIBLE);
        viewHolder.itemView.findViewById(R.id.infoTimeCmntsLayout).setBackgroundColor(mContext.getResources().getColor(R.color.white));
        viewHolder.itemView.findViewById(R.id.visitsLayout).setVisibility(View.GONE);

        /**
         * Comments are shown only when the item has a comment
         */
        if (!TextUtils.isEmpty(takeAway.getmComment())) {
            viewHolder.itemView.findViewById(R.id.commentsLayout).setVisibility(View.VISIBLE);
            viewHolder.guestcomments.setText(takeAway.getmComment());
            viewHolder.guestcomments.setVisibility(View.VISIBLE);
        } else viewHolder.itemView.findViewById(R.id.commentsLayout).setVisibility(View.GONE);

        // Stores the bound position on the message button so its click handler can find the row to
        // update after a message is sent.
        viewHolder.message.setTag(R.id.time_since_lastcall, position);

        if (FenviZaWaitApplication.isXlargeUI(mContext)) {
            viewHolder.addTimeTxt.setText("Added at : ");
            viewHolder.addTimeTxt.setVisibility(View.VISIBLE);
            viewHolder.addTimeImg.setImageResource(R.drawable.ic_clock_vector);
        } else {
            viewHolder.addTimeTxt.setVisibility(View.GONE);
            viewHolder.addTimeImg.setImageResource(R.drawable.arrived);
        }

        if (FenviZaWaitApplication.isXlargeUI(mContext)) {
            if (takeAway.getStatus() == 2)
                viewHolder.seatedTimeTxt.setText("Dispatched at : ");
            else
                viewHolder.seatedTimeTxt.setText("Cancelled at at : ");
            viewHolder.seatedTimeTxt.setVisibility(View.VISIBLE);
            viewHolder.seatedTimeImg.setImageResource(R.drawable.ic_clock_vector);
        } else {
            viewHolder.seatedTimeTxt.setVisibility(View.GONE);
            if(takeAway.getStatus() == 2)
              viewHolder.seatedTimeImg.setImageResource(R.drawable.dispatched);
            else viewHolder.seatedTimeImg.setImageResource(R.drawable.cancel);
        }
        final Calendar calendar = Calendar.getInstance();

        // The literal 'Z' is matched as text, not as a zone, so the GMT zone must be set for the
        // value to be read as UTC. For example, a value ending in T14:05:00.000Z is read as 14:05
        // GMT and then shown by sdf in the device zone, which is "02:05  PM" on a GMT device.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));

        String seatedTime = takeAway.getmSeatedTime();
        // On a parse failure the text is cleared, so a recycled row does not keep the time it
        // showed before.
        try {
            calendar.setTime(sdf1.parse(seatedTime));
            viewHolder.seatedTime.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.seatedTime.setTypeface(null, Typeface.BOLD);
            viewHolder.seatedTime.setText(sdf.format(calendar.getTime()));
        } catch (ParseException ex) {
            viewHolder.seatedTime.setText("");
        }

        sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
        // getmRegTime already gives a Date, so the added time is formatted directly without
        // parsing.
        calendar.setTime(takeAway.getmRegTime());
        viewHolder.addedTime.setTextColor(mContext.getResources().getColor(R.color.black));
        viewHolder.addedTime.setTypeface(null, Typeface.BOLD);
        viewHolder.addedTime.setText(sdf.format(calendar.getTime()));

        // Only dispatched items (status 2) offer the message and bill controls.
        if (takeAway.getStatus() == 2) {
            viewHolder.message.setVisibility(View.VISIBLE);
            viewHolder.bill.setVisibility(View.VISIBLE);
        } else {
            viewHolder.message.setVisibility(View.GONE);
            viewHolder.bill.setVisibility(View.GONE);
        }

        /**
         *  Without network the message button is disabled and shows NO SMS; with network it is disabled once the message has been sent
         */

        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            /**
             * If the message is not sent, button will be enabled
             */
            if (takeAway.getTySent() == 0) {
                viewHolder.message.setEnabled(true);
                viewHolder.timeSinceLatMessage.setText("");
            } else {
                viewHolder.message.setEnabled(false);
                viewHolder.timeSinceLatMessage.setText("MSG SENT");
            }
        } else {
            viewHolder.message.setEnabled(false);
            viewHolder.timeSinceLatMessage.setText("NO SMS");
        }
        // The item's id travels with the button, so the click handler uses the id of the item last
        // bound to this recycled row.
        viewHolder.message.setTag(R.id.user_messsage, takeAway.getM_ID());
        viewHolder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the item's getM_ID() value, set below. It is read as a String and
                // passed on as the id of the item to message.
                String messageId = (String) v.getTag(R.id.user_messsage);


                if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
                    ToastHelper.showFailToast(mContext, mContext.getString(R.string.network_unavailable));
                } else {

                    // A missing or blank id ends the click without a toast or any state change.
                    if (messageId == null || messageId.trim().length() <= 0) return;
                    mUi.sendThankUMsg(messageId, 3);

                    // Network is checked again after sendThankUMsg. The success toast and row
                    // update happen only if it is still available. The rebind from
                    // updateNotificationStatus then applies the getTySent rule above to the new
                    // status.
                    if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                        ToastHelper.showSuccessToast(mContext, mContext.getString(R.string.msg_success));
                        int pos = (int) v.getTag(R.id.time_since_lastcall);
                        updateNotificationStatus(pos, FenviZaWaitConstants.NOTIFICATION_SUCCESS);
                    }
                }
            }
        });

        // Keeps the bound item on the row view under the usercount key.
        viewHolder.itemView.setTag(R.id.usercount, takeAway);
        viewHolder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InResturantUtility.INSTANCE.triggerButtonEvent("IRR_INFO_LIST");
                // The listener captures takeAway, so the timeline request uses this binding's
                // phone number and name.
                mUi.getUserTimeline(takeAway.getPhoneNumeber(), takeAway.getmCustomerName(), null);
            }
        });

        /*
         * To show details of the item when a user clicks on it
         * */
        viewHolder.itemView.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, not re-read when the click happens.
                mUi.onItemClick(position);
            }
        });
        // Unsynced items get their own background whatever their status. Synced items are styled
        // by dispatched versus other status.
        if (takeAway.getIsSynced()) {
            if (takeAway.getStatus() == 2)
                viewHolder.itemView.findViewById(R.id.parent)
                        .setBackgroundResource(R.drawable.waiting_grey_rounder_corner_seated);
            else
                viewHolder.itemView.findViewById(R.id.parent)
                        .setBackgroundResource(R.drawable.rsrv_list_item_bg);
        } else {
            viewHolder.itemView.findViewById(R.id.parent)
                    .setBackgroundResource(R.drawable.nonsynced_rsrv_list_item_bg);
        }

        // The icon only shows the bill option's state at bind time. The dialog callback checks the
        // option again when the amount is confirmed.
        if (FenviZaWaitApplication.getInstance().isBillOptionEnabled())
            viewHolder.billImg.setImageResource(R.drawable.bill);
        else viewHolder.billImg.setImageResource(R.drawable.bill_disabled);
        viewHolder.bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the item's current bill. The callback runs with the
                // entered amount and must return Unit, so every branch returns null.
                BillDialog.INSTANCE.show(mContext, takeAway.getBill(), "", new Function1<Double, Unit>() {
                    @Override
                    public Unit invoke(Double number) {
                        // The operation permission check comes first, so a disallowed operation
                        // shows its message even when billing is disabled.
                        if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                            InResturantUtility.INSTANCE.operationNotAllowedMessage();
                            return null;
                        }
                        if (!FenviZaWaitApplication.getInstance().isBillOptionEnabled()) {
                            ToastHelper.showFailToast(
                                    mContext,
                                    mContext.getResources()
                                            .getString(R.string.bill_disabled));
                            return null;
                        }
                        // The amount is passed as Double.toString, so 12.5 becomes "12.5" and 12
                        // becomes "12.0".
                        mUi.handleBillForItem(takeAway.getLocalId(), number.toString(), 1);
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Method to update notification status when SMS has been sent
     *
     * @param pos    position of the item which was clicked
     * @param status the status to be changed on clicking
     */
    public void updateNotificationStatus(int pos, int status) {
        // pos must be a valid index into mData, or get throws. notifyItemChanged rebinds just that
        // row so the message button and its label reflect the new status.
        mData.get(pos).setTySent(status);
        notifyItemChanged(pos);
    }

    /**
     * @return returns the count
     */

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setData(ArrayList<TakeAwayList> takeAwayListData) {
        // Only swaps the reference and does not notify the adapter, so the caller must trigger a
        // refresh for the list to redraw.
        this.mData = takeAwayListData;
    }

    public ArrayList<TakeAwayList> getDeliveryListHistory() {
        // Returns the adapter's own list, not a copy, so changes made through it affect the rows
        // directly.
        return this.mData;
    }

    /**
     * Destroying all objects which are declared
     */
    public void onDestroy() {
        // After this, getItemCount reports 0. Any binding or click that reaches mContext, mUi or
        // sdf would then fail, so nothing may use the adapter afterward.
        this.mContext = null;
        this.mData = null;
        this.sdf = null;
        this.callTime = null;
        this.mUi = null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * view holder for the recycler view
     */
    public static class TakeAwayHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView customerName;
        TextView customerPhoneNumber;
        TextView amount, timeSinceLatMessage, guestcomments;
        LinearLayout bill;
        ImageView billImg;
        LinearLayout message;
        Button infoButton;
        TextView addTimeTxt;
        AppCompatImageView addTimeImg;
        TextView addedTime, seatedTime;
        AppCompatImageView seatedTimeImg;
        TextView seatedTimeTxt;

        /**
         * Looks up each child view once per holder so binding can set text and images without
         * searching. The layout sections toggled in onBindViewHolder are still found by id on
         * every bind.
         */
        TakeAwayHistoryViewHolder(View itemView) {
            super(itemView);
            customerName = itemView.findViewById(R.id.user_name);
            customerPhoneNumber = itemView.findViewById(R.id.disp_phno);
            amount = itemView.findViewById(R.id.amount);
            timeSinceLatMessage = itemView.findViewById(R.id.time_since_lastMessage);
            guestcomments = itemView.findViewById(R.id.guest_comment);
            bill = itemView.findViewById(R.id.rbill);
            billImg = itemView.findViewById(R.id.rbillimg);
            message = itemView.findViewById(R.id.msg_layout);
            infoButton = itemView.findViewById(R.id.infoButton);
            addTimeTxt = itemView.findViewById(R.id.timeTxt);
            addTimeImg = itemView.findViewById(R.id.timeImg);
            // This id comes from the com.app.inrestoreserveind R class rather than the app's own R
            // imported above.
            addedTime = itemView.findViewById(com.app.inrestoreserveind.R.id.est_time);
            seatedTime = itemView.findViewById(R.id.added_time);
            seatedTimeImg = itemView.findViewById(R.id.timeImg2);
            seatedTimeTxt = itemView.findViewById(R.id.timeTxt2);
        }
    }

}
