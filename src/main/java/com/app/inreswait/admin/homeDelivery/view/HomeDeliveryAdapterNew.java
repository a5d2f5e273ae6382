/*
 * Binds delivery orders to the rows of a RecyclerView and routes each row's buttons to an
 * IHomeDeliveryUI. setItems swaps in the list that getItemCount and onBindViewHolder read. The
 * click listeners made at bind time keep the item and position of that bind. Each action first
 * asks InResturantUtility whether operations are allowed. The message button reads the iIsNotified
 * column of the deliveryList table for the guest, sets it to 1 on DatabaseThread and tells the UI,
 * then posts a reset to 0 two minutes later on one Handler that every such timer shares.
 */
package com.app.inreswait.admin.homeDelivery.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HomeDeliveryAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    /**
     * Delay that startMessageLockTimer waits before it clears a guest's notified flag, both in the
     * database and in memory.
     */
    private static final int INTERVAL = 2 * 60 * 1000; // 2 minutes in milliseconds
    /**
     * Created on the first message lock and then reused, so every pending reset is posted to the
     * same Handler.
     */
    private Handler mHandler;
    private int mSimState;
    private int mPrefValue;

    /**
     * Backing list for every bind, every click check and the item count. It starts empty, and
     * setItems replaces it by reference.
     */
    private ArrayList<DeliveryList> mDeliveryList=new ArrayList<>();
    private Context mContext;
    /**
     * Receives every row action: timeline lookup, dispatch, delete, notification, notification
     * status refresh and row selection.
     */
    private IHomeDeliveryUI mUi;

    /**
     * public constructor to init the delivery list adapter
     *
     * @param context the context of usage
     */
    public HomeDeliveryAdapterNew(final Context context, IHomeDeliveryUI ui) {
        mContext = context;
        mUi = ui;
        mPrefValue = FenviZaWaitApplication.getInstance().getSharedPreference("isPrefFetched");
        TelephonyManager telephoneManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mSimState = telephoneManager.getSimState();
    }
    /**
     * Keeps the caller's list itself rather than a copy, and does not notify the adapter, so rows
     * change only once the caller triggers a refresh.
     */
    public  void setItems(ArrayList<DeliveryList> deliveryList) {
        this.mDeliveryList = deliveryList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.deliverylist_item_new, parent, false);
        v.setOnClickListener(this);
        return new HomeDeliveryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HomeDeliveryViewHolder hDViewHolder = (HomeDeliveryViewHolder) holder;
        // The item and the position are captured here, so each listener below acts on this bind's
        // values even if the list changes before a click.
        final DeliveryList item = mDeliveryList.get(position);
        hDViewHolder.serialNo.setText(""+mDeliveryList.get(position).getmSNo());
        hDViewHolder.customerName.setText(mDeliveryList.get(position).getmCustomerName());
        hDViewHolder.customerPhoneNumber.setText(mDeliveryList.get(position).getPhoneNumeber());
        // Rows are recycled, so each state this method sets is set again on every bind, starting
        // with a white background for the info panel.
        hDViewHolder.itemView.findViewById(R.id.infoTimeCmntsLayout).setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // A value of -1 from getTimeSinceLastMessage means there is no message time. The label
        // shows only when there is one and the notification time is present; for example, 14:05
        // shows as 02:05  PM.
        if (mDeliveryList.get(position).getTimeSinceLastMessage() != -1 && mDeliveryList.get(position).getNotificationTime() != null) {
            hDViewHolder.timeSincePhoneMessage.setVisibility(View.VISIBLE);
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm  aa");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mDeliveryList.get(position).getNotificationTime().getTime());
            String notificationDate = timeFormat.format(cal.getTime());
            hDViewHolder.timeSincePhoneMessage.setText(notificationDate);
        } else {
            hDViewHolder.timeSincePhoneMessage.setVisibility(View.GONE);
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm  aa");
        Calendar cal = Calendar.getInstance();
        // The registration time is read without a null check, so every item needs one.
        cal.setTimeInMillis(mDeliveryList.get(position).getmRegTime().getTime());
        String regDate = timeFormat.format(cal.getTime());
        hDViewHolder.orderTime.setText(regDate);
        // An estimate of 15 shows as 15 Mins.
        hDViewHolder.waitTime.setText(mDeliveryList.get(position).getEstimatedTime()+" Mins");

        // A null or empty comment hides the comment view.
        if (!TextUtils.isEmpty(mDeliveryList.get(position).getmComment())) {
            hDViewHolder.customerComments.setText(mDeliveryList.get(position).getmComment());
            hDViewHolder.customerComments.setVisibility(View.VISIBLE);
        } else {
            hDViewHolder.customerComments.setVisibility(View.GONE);
        }
        // Reports the button event, then asks the UI for the guest's timeline using the phone
        // number and name captured at bind.
        hDViewHolder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InResturantUtility.INSTANCE.triggerButtonEvent("IRR_INFO_LIST");
                mUi.getUserTimeline(item.getPhoneNumeber(), item.getmCustomerName());
            }
        });
        hDViewHolder.dispatch.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Each action below starts with this gate. When the gate fails, the action only
                // shows the not-allowed message.
                if (!InResturantUtility.INSTANCE.canPerformOperation()){
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    return;
                }
                Log.i("456","item name :::: "+item.getmCustomerName());
                // Dispatch hands over the captured item itself, not a position.
                mUi.handleSeatedItem(item);
            }
        });

        hDViewHolder.delete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                if (!InResturantUtility.INSTANCE.canPerformOperation()){
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    return;
                }

                // Delete hands over the bind-time position, not the item.
                mUi.handleDeleteItem(position);
            }
        });

        hDViewHolder.message.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (!InResturantUtility.INSTANCE.canPerformOperation()){
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    return;
                }
                // The row passed to the UI and to the timer is the clicked view's
                // great-grandparent, so this depends on how deep msg_layout sits inside the row
                // layout.
                View parentRow = (View) v.getParent().getParent().getParent();
                // The bind-time position may be past the end, or hold another item, if the list
                // changed before the click.
                if (!InResturantUtility.INSTANCE.isInBounds(mDeliveryList, position) || mDeliveryList.get(position) != item) {
                    return;
                }
                // Without an M_ID there is no vGuestId to key the database flag by, so the click
                // does nothing.
                if (mDeliveryList.get(position).getM_ID() == null) {

                    Log.i("456", "item not synce..not sending msg");
                    return;
                }
                String guestId = mDeliveryList.get(position).getM_ID();
                // A stored 0, or no row at all, means the guest has not been notified yet. In that
                // case the flag goes to 1 in memory at once while the database write runs on
                // DatabaseThread, then the UI handles the notification and the two-minute reset is
                // scheduled. Any other value shows the already-notified toast.
                if (getIsNotifiedValue(guestId) == 0) {
                    mDeliveryList.get(position).setmMessageLockFlag(1);
                    updateIsNotifiedForItem(guestId, 1);
                    mDeliveryList.get(position).setmIsNotified(1);
                    mUi.handleNotificationItem(position, parentRow);
                    startMessageLockTimer(position, parentRow);
                } else {
                    ToastHelper.showFailToast(mContext, "Already Notified.");
                }
            }
        });

        hDViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InResturantUtility.INSTANCE.canPerformOperation()){
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    return;
                }
                // Only the position is checked here before the item at that position is passed to
                // the UI.
                if (InResturantUtility.INSTANCE.isInBounds(mDeliveryList,position))
                mUi.setOnItemClickListener(mDeliveryList.get(position));
            }
        });

        // Both branches set both backgrounds, so a recycled row never keeps the colours of its
        // previous sync state: white when synced, grey #C0C0C0 otherwise.
        if (mDeliveryList.get(position).getIsSynced()){
            hDViewHolder.parent.setBackgroundResource(R.drawable.rsrv_list_item_bg);
            hDViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));

        } else {
            hDViewHolder.parent.setBackgroundResource(R.drawable.nonsynced_rsrv_list_item_bg);
            hDViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#C0C0C0"));
        }
    }
    /**
     * Returns at once. The update runs later on DatabaseThread and sets iIsNotified on every
     * deliveryList row whose vGuestId matches; when none match, the log reports 0 rows.
     */
    protected void updateIsNotifiedForItem(final String guestId, final int value) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("iIsNotified", value);
                String whereClause = "vGuestId" + " = ?";
                String[] args = {guestId};
                long lRowsAffected = DatabaseWrapper.Companion.getInstance(mContext).update("deliveryList", values, whereClause, args);
                Log.i("iIsNotified", "iIsNotified" + value + " is updated : " + lRowsAffected);

            }
        });
    }

    // Resets the notified flag of the item once the lock interval has passed
    void startMessageLockTimer(final int position, final View parentRow) {
        final String id = mDeliveryList.get(position).getM_ID();
        final DeliveryList lockedItem = mDeliveryList.get(position);
        // new Handler() binds to the looper of the calling thread, so the first lock has to start
        // on a thread that has one, such as the main thread that runs click listeners.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // The Runnable runs at once, so the reset is posted before this method returns. The
        // database reset uses the id captured above, and the in-memory reset uses the item captured above.
        new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The timer fires two minutes later, so the list may have shrunk by then.
                        // The stored flag is always reset, and the row is refreshed only if the
                        // item is still in the list.
                        updateIsNotifiedForItem(id, 0);
                        lockedItem.setmIsNotified(0);
                        if (mDeliveryList.contains(lockedItem)){
                            mUi.checkNotificationStatus(id,parentRow);
                        }

                    }
                }, INTERVAL);
            }
        }.run();

    }

    // Reads the current notified flag of the item from the database
    protected int getIsNotifiedValue(String guestId) {
        // Stays 0 when no row matches, so an unknown guest reads as not notified.
        int valueToReturn = 0;
        String[] projection = {
                "iIsNotified"};
        String selection = "vGuestId" + " = ?";
        String[] selectionArgs = {guestId};

        // The query runs on the calling thread, which for the message click is the main thread.
        Cursor c = DatabaseWrapper.Companion.getInstance(mContext).query("deliveryList",
                projection,
                selection,
                selectionArgs,
                null);
        // When several rows match, only the flag of the first one is read.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            valueToReturn = c.getInt(c.getColumnIndex("iIsNotified"));
        }
        // The cursor is closed whether or not it had rows.
        if (c != null) {
            c.close();
        }
        return valueToReturn;
    }

    @Override
    public int getItemCount() {
         // Reads the same list that onBindViewHolder indexes into, so the count matches the
         // positions bound.
         return getDeliveryList().size();
    }

    @Override
    public void onClick(final View v) {

    }

    /**
     * Looks up each child view once per inflated row so that every bind reuses the references.
     */
    public static class HomeDeliveryViewHolder extends RecyclerView.ViewHolder {

        TextView serialNo;
        TextView customerName;
        TextView customerPhoneNumber;
        TextView customerWitingTime;
        public ImageView source;
        TextView reservedTableName;
        TextView orderTime;
        TextView timeText, waitTime;
        TextView timeSincePhoneMessage;
        TextView customerComments;
        RelativeLayout parent;
        LinearLayout delete;
        Button infoButton;
        LinearLayout message;
        CardView cardView;
        LinearLayout dispatch;
        HomeDeliveryViewHolder(View itemView) {
            super(itemView);

            serialNo =(TextView)itemView.findViewById(R.id.s_no);
            customerName = (TextView) itemView.findViewById(R.id.user_name);
            customerPhoneNumber= (TextView) itemView.findViewById(R.id.disp_phno);
            customerWitingTime = (TextView) itemView.findViewById(R.id.user_name);
            timeSincePhoneMessage = (TextView) itemView.findViewById(R.id.time_since_lastMessage);
            orderTime = (TextView) itemView.findViewById(com.app.inrestoreserveind.R.id.est_time);
            // The order time label is forced visible and the visits panel is hidden once, here,
            // because no bind changes either of them.
            orderTime.setVisibility(View.VISIBLE);
            timeText = (TextView) itemView.findViewById(R.id.timeTxt);
 parent = (RelativeLayout) itemView.findViewById(R.id.parent);
            waitTime=(TextView) itemView.findViewById(R.id.wait_time);
            customerComments=(TextView) itemView.findViewById(R.id.guest_comment);
            itemView.findViewById(R.id.visitsLayout).setVisibility(View.GONE);
              message = (LinearLayout) itemView.findViewById(R.id.msg_layout);
            delete = (LinearLayout) itemView.findViewById(R.id.confirm_delete);
            dispatch=(LinearLayout) itemView.findViewById(R.id.ll_dispatch);
            infoButton =(Button) itemView.findViewById(R.id.infoButton);
            cardView = (CardView)itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Returns the live backing list, not a copy, so callers see and change the adapter's data
     * directly.
     */
    public ArrayList<DeliveryList> getDeliveryList() {
        return mDeliveryList;
    }
}
