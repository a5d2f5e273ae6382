/*
 * Binds delivery history entries (DeliveryList) into RecyclerView cards showing customer, phone,
 * bill, comment, added time and dispatched or cancelled time. Layout depends on whether the device
 * uses the extra-large UI: large screens show text labels with a clock icon, while smaller ones
 * hide the labels and use status icons. Status 2 counts as dispatched; it alone shows the message
 * and bill buttons and its own synced background. User actions go to the IHistoryUi given to the
 * constructor: thank-you message, timeline, item click and bill entry. The list is replaced
 * through setData, and onDestroy clears the fields, so the adapter must not be bound after it.
 */
package com.app.inreswait.admin.history.view;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.BillDialog;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inrestowait.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DeliveryHistoryAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * Two minutes in milliseconds: 1000 * 60 * 2 = 120000.
     */
    private static final int INTERVAL = 1000 * 60 * 2;
    /**
     * 12-hour clock with an AM/PM marker and two spaces before it, so 14:05 formats as "02:05  PM"
     * in the device's default time zone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm  aa");
    Date callTime = null;
    private Context mContext;
    private Handler mHandler;
    private ArrayList<DeliveryList> mData = new ArrayList<>();
    private IHistoryUi mUi;
    private String initialTime;
    private Object obj;
    private Long time;
    /**
     * Read once from the shared preference "isPrefFetched" when the adapter is built.
     */
    private int mPrefValue;

    public DeliveryHistoryAdapterNew(Context context, IHistoryUi ui) {
        mContext = context;
        mUi = ui;
        mPrefValue = FenviZaWaitApplication.getInstance().getSharedPreference("isPrefFetched");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.history_list_item_new, parent, false);
        // Taps on the card itself are handled by the card_view listener set in onBindViewHolder.
        view.setOnClickListener(this);
        return new HomeDeliveryHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates HomeDeliveryHistoryViewHolder.
        HomeDeliveryHistoryViewHolder viewHolder = (HomeDeliveryHistoryViewHolder) holder;
        final DeliveryList deliveryList = mData.get(position);
        viewHolder.customerName.setText(deliveryList.getmCustomerName());
        viewHolder.customerPhoneNumber.setText(deliveryList.getPhoneNumeber());

        // Each branch sets visibility explicitly because recycled rows keep the state of the item
        // they showed before; TextUtils.isEmpty treats a null bill as empty, which hides the
        // section.
        if (!TextUtils.isEmpty(deliveryList.getBill())) {
            viewHolder.itemView.findViewById(R.id.billing_layout).setVisibility(View.VISIBLE);
            viewHolder.amount.setText(deliveryList.getBill());
        } else {
            viewHolder.itemView.findViewById(R.id.billing_layout).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(deliveryList.getmComment())) {
            viewHolder.itemView.findViewById(R.id.commentsLayout).setVisibility(View.VISIBLE);
            viewHolder.guestcomments.setText(deliveryList.getmComment());
            viewHolder.guestcomments.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemView.findViewById(R.id.commentsLayout).setVisibility(View.GONE);
        }

        // On large screens the added-time row gets a text label and clock icon; otherwise the
        // label is hidden and the arrived icon stands alone.
        if (FenviZaWaitApplication.isXlargeUI(mContext)) {
            viewHolder.addTimeTxt.setText("Added at : ");
            viewHolder.addTimeTxt.setVisibility(View.VISIBLE);
            viewHolder.addTimeImg.setImageResource(R.drawable.ic_clock_vector);
        } else {
            viewHolder.addTimeTxt.setVisibility(View.GONE);
            viewHolder.addTimeImg.setImageResource(R.drawable.arrived);
        }
        if (FenviZaWaitApplication.isXlargeUI(mContext)) {
            // Only status 2 reads as dispatched; every other status, whatever its value, is
            // labelled as cancelled.
            if(deliveryList.getStatus() == 2) {
                viewHolder.seatedTimeTxt.setText("Dispatched at : ");
            }
            else {
                viewHolder.seatedTimeTxt.setText("Cancelled at : ");
            }

            viewHolder.seatedTimeTxt.setVisibility(View.VISIBLE);
            viewHolder.seatedTimeImg.setImageResource(R.drawable.ic_clock_vector);
        } else {
            viewHolder.seatedTimeTxt.setVisibility(View.GONE);
            // Same status split as the large-screen branch, shown through the dispatched or cancel
            // icon instead of a label.
            if(deliveryList.getStatus() == 2) {
                viewHolder.seatedTimeImg.setImageResource(R.drawable.dispatched);
            }
            else {
                viewHolder.seatedTimeImg.setImageResource(R.drawable.cancel);
            }
        }

        // Seated time comes from the server as an ISO timestamp in GMT
        Calendar calendar = Calendar.getInstance();
        // The pattern needs three millisecond digits and a literal trailing Z. A timestamp without
        // them throws ParseException, and seatedTime is then left empty.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeStr = deliveryList.getmSeatedTime();
        try {
            // The instant is parsed in GMT but shown through sdf in the default zone, so the
            // displayed hour shifts by the device's offset from GMT.
            calendar.setTime(dateFormat.parse(timeStr));
            viewHolder.seatedTime.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.seatedTime.setTypeface(null, Typeface.BOLD);
            viewHolder.seatedTime.setText(sdf.format(calendar.getTime()));
        } catch (ParseException e) {
            viewHolder.seatedTime.setText("");
        }
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The registration time is already a Date, so it goes straight into the calendar with no
        // parsing and shares sdf's format.
        calendar.setTime(deliveryList.getmRegTime());
        viewHolder.addedTime.setTextColor(mContext.getResources().getColor(R.color.black));
        viewHolder.addedTime.setTypeface(null, Typeface.BOLD);
        viewHolder.addedTime.setText(sdf.format(calendar.getTime()));
        // The message and bill buttons appear only for dispatched orders (status 2).
        if (deliveryList.getStatus() == 2) {
            viewHolder.message.setVisibility(View.VISIBLE);
            viewHolder.bill.setVisibility(View.VISIBLE);
        } else {
            viewHolder.message.setVisibility(View.GONE);
            viewHolder.bill.setVisibility(View.GONE);
        }

        // Without a network the button is disabled and shows "NO SMS"; with one, a tySent of 0
        // leaves it enabled, and any other value disables it and shows "MSG SENT".
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            if (deliveryList.getTySent() == 0) {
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

        // The message id and bind-time position are stored as view tags so the click listener
        // reads them from the clicked view instead of the captured item.
        viewHolder.message.setTag(R.id.user_messsage, deliveryList.getM_ID());
        viewHolder.message.setTag(R.id.time_since_lastcall, position);

        viewHolder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked again at click time, since it may have dropped after the
                // row was bound.
                String messageId = (String) v.getTag(R.id.user_messsage);
                if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
                    ToastHelper.showFailToast(mContext, mContext.getString(R.string.network_unavailable));
                } else {
                    // A null or blank message id does nothing, with no toast.
                    if (messageId != null && messageId.trim().length() > 0) {
                        // The delivery screen always passes 2 as the isSent value.
                        mUi.sendThankUMsg(messageId, 2);
                        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                            ToastHelper.showSuccessToast(mContext, mContext.getString(R.string.msg_success));
                            // Marking the item with NOTIFICATION_SUCCESS sets its tySent and
                            // rebinds the row, so the network branch above redraws the button from
                            // the new status.
                            updateNotificationStatus((int) v.getTag(R.id.time_since_lastcall), FenviZaWaitConstants.NOTIFICATION_SUCCESS);
                        }
                    }
                }
            }
        });

        // The whole DeliveryList is kept on the item view under the usercount tag.
        viewHolder.itemView.setTag(R.id.usercount, deliveryList);
        viewHolder.itemView.findViewById(R.id.time2Layout).setVisibility(View.VISIBLE);
        viewHolder.itemView.findViewById(R.id.infoTimeCmntsLayout).setBackgroundColor(mContext.getResources().getColor(R.color.white));
        viewHolder.itemView.findViewById(R.id.visitsLayout).setVisibility(View.GONE);

        viewHolder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InResturantUtility.INSTANCE.triggerButtonEvent("IRR_INFO_LIST");

                // Delivery entries carry no tags, so null is passed for the third argument.
                mUi.getUserTimeline(deliveryList.getPhoneNumeber(), deliveryList.getmCustomerName(), null);
            }
        });

        viewHolder.itemView.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when this row was bound.
                mUi.onItemClick(position);
            }
        });

        // Rows not yet synced get their own background whatever their status; synced rows are
        // coloured by whether they were dispatched.
        if (deliveryList.getIsSynced()) {


            if(deliveryList.getStatus() == 2) {
                viewHolder.itemView.findViewById(R.id.parent).setBackgroundResource(R.drawable.waiting_grey_rounder_corner_seated);
            }
            else
            {
                viewHolder.itemView.findViewById(R.id.parent).setBackgroundResource(R.drawable.rsrv_list_item_bg);
            }
        } else {
            viewHolder.itemView.findViewById(R.id.parent).setBackgroundResource(R.drawable.nonsynced_rsrv_list_item_bg);
        }

        // The icon only shows whether the bill option is on; the button stays clickable, and the
        // setting is checked again when a value is entered.
        if (FenviZaWaitApplication.getInstance().isBillOptionEnabled()) {
            viewHolder.billImg.setImageResource(R.drawable.bill);
        } else {
            viewHolder.billImg.setImageResource(R.drawable.bill_disabled);
        }
        viewHolder.bill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // The dialog opens with the current bill text and calls back with the entered
                // amount as a Double.
                BillDialog.INSTANCE.show(mContext, deliveryList.getBill(), "", new Function1<Double, Unit>() {
                    @Override
                    public Unit invoke(Double value) {
                        // The operation permission is checked before the bill setting, so a
                        // blocked operation shows its own message even when bills are disabled.
                        if(InResturantUtility.INSTANCE.canPerformOperation()) {
                            if (FenviZaWaitApplication.getInstance().isBillOptionEnabled()
                                ) {
                            // The amount is sent as Double.toString, so 12.5 becomes "12.5" and 20
                            // becomes "20.0", with 1 passed as the fromNotification value.
                            mUi.handleBillForItem(deliveryList.getLocalId(),value.toString(), 1);
                        } else {
                            ToastHelper.showFailToast(mContext, mContext.getResources().getString(R.string.bill_disabled));
                        }} else {
                            InResturantUtility.INSTANCE.operationNotAllowedMessage();
                        }
                        return null;
                    }
                });
            }
        });

    }


    /**
     * pos must be a valid index into mData or get throws IndexOutOfBoundsException;
     * notifyItemChanged then rebinds just that row.
     */
    public void updateNotificationStatus(int pos, int status) {
        mData.get(pos).setTySent(status);
        super.notifyItemChanged(pos);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Returns 0 once onDestroy has set mData to null.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Keeps the caller's list by reference and issues no notify call, so the caller must refresh
     * the adapter to show new data.
     */
    public void setData(ArrayList<DeliveryList> deliveryListData) {
        this.mData = deliveryListData;
    }
    /**
     * Returns the live list, not a copy, so changes made through it affect what the adapter shows.
     */
    public ArrayList<DeliveryList> getDeliveryListHistory() {
        return mData;
    }

    /**
     * True only when there is an active network and it reports itself connected.
     */
    public Boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isWaitingListFetched");
        if (networkInfo != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else
            return false;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Drops references to the context, data, formatter and UI; binding after this fails, though
     * getItemCount then reports 0.
     */
    public void onDestroy() {
        mContext = null;
        mData = null;
        sdf = null;
        callTime = null;
        mUi = null;
    }

    /**
     * Looks up each child view once per inflated row so binding does no repeated searches, apart
     * from the layouts that onBindViewHolder still finds by id.
     */
    public static class HomeDeliveryHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView customerName;
        TextView customerPhoneNumber;
        public ImageView source;
        TextView amount;
        TextView addedTime;
        TextView seatedTime;
        TextView timeSinceLatMessage;
        TextView guestcomments;
        LinearLayout bill;
        ImageView billImg;
        LinearLayout message;
        TextView addTimeTxt;
        AppCompatImageView addTimeImg;
        TextView seatedTimeTxt;
        AppCompatImageView seatedTimeImg;
        Button infoButton;

        HomeDeliveryHistoryViewHolder(View itemView) {
            super(itemView);
            customerName = itemView.findViewById(R.id.user_name);
            customerPhoneNumber = itemView.findViewById(R.id.disp_phno);
            amount = itemView.findViewById(R.id.amount);
            timeSinceLatMessage = itemView.findViewById(R.id.time_since_lastMessage);
            guestcomments = itemView.findViewById(R.id.guest_comment);
            bill = itemView.findViewById(R.id.rbill);
            billImg = itemView.findViewById(R.id.rbillimg);
            message = itemView.findViewById(R.id.msg_layout);
            addTimeTxt = itemView.findViewById(R.id.timeTxt);
            addTimeImg = itemView.findViewById(R.id.timeImg);
            addedTime = itemView.findViewById(com.app.inrestoreserveind.R.id.est_time);
            seatedTime = itemView.findViewById(R.id.added_time);
            seatedTimeImg = itemView.findViewById(R.id.timeImg2);
            seatedTimeTxt = itemView.findViewById(R.id.timeTxt2);
            infoButton = itemView.findViewById(R.id.infoButton);
        }
    }

}
