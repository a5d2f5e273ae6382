/*
 * Binds take-away orders from a list of TakeAwayList to recycled card rows showing serial number,
 * name, phone, order time, estimated wait and comments. Taps on a row's controls are first checked
 * against canPerformOperation and then passed to the ITakeAwayUI given to the constructor.
 * Notifying a guest is guarded by the iIsNotified column of the takeawayList table: a tap reads
 * it, sets it to 1 and starts a two-minute timer. When the timer fires, the column and the item
 * flag are reset to 0 and the UI is asked to recheck the row. The list is swapped in through
 * setItems, and the adapter and its caller share the same list object.
 */
package com.app.inreswait.admin.takeaway.view;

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

import androidx.annotation.NonNull;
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

public class TakeAwayAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
    /**
     * Length of the message lock in milliseconds: 120000 ms / 60000 = 2 minutes.
     */
    private static final int INTERVAL = 120000; //2 minutes
    private Handler mHandler;

    /**
     * Shared by reference with whoever called setItems or getTakeAwayList, so changes made there
     * are what getItemCount and onBindViewHolder see.
     */
    private ArrayList<TakeAwayList> mDeliveryList = new ArrayList<>();
    private Context mContext;
    private ITakeAwayUI mUi;
    private int mPrefValue;
    private int mSimState;

    /**
     * Holds the child views of one card, looked up once per inflated row, so rebinding only sets
     * text and visibility.
     */
    public static class TakeAwayViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView source;
        TextView serialNo;
        TextView customerName;
        TextView timeSincePhoneMessage, customerPhoneNumber;
        TextView customerWitingTime;
        TextView waitTime;
        TextView orderTime;
        TextView timeText;
        TextView customerComments;
        RelativeLayout parent;
        LinearLayout dispatch, message, delete;
        Button infoButton;
        CardView cardView;

        TakeAwayViewHolder(View v)
        {
            super(v);
            this.serialNo = (TextView) v.findViewById(R.id.s_no);
            this.customerName = (TextView) v.findViewById(R.id.user_name);
            this.customerPhoneNumber = (TextView) v.findViewById(R.id.disp_phno);
            this.customerWitingTime = (TextView) v.findViewById(R.id.user_name);
            this.timeSincePhoneMessage = (TextView) v.findViewById(R.id.time_since_lastMessage);
            this.orderTime = (TextView) v.findViewById(com.app.inrestoreserveind.R.id.est_time);
            orderTime.setVisibility(View.VISIBLE);
            this.timeText = (TextView) v.findViewById(R.id.timeTxt);
            this.parent = (RelativeLayout) v.findViewById(R.id.parent);
            this.waitTime = (TextView) v.findViewById(R.id.wait_time);
            this.customerComments = (TextView) v.findViewById(R.id.guest_comment);
            customerComments.setVisibility(View.VISIBLE);
            // The visits section of the shared row layout is hidden for every take-away row.
            v.findViewById(R.id.visitsLayout).setVisibility(View.GONE);

            this.message = (LinearLayout) v.findViewById(R.id.msg_layout);
            this.delete = (LinearLayout) v.findViewById(R.id.confirm_delete);
            this.dispatch = (LinearLayout) v.findViewById(R.id.ll_dispatch);

            this.infoButton=(Button) v.findViewById(R.id.infoButton);
            this.cardView=(CardView)v.findViewById(R.id.card_view);

        }
    }

    public TakeAwayAdapterNew(final Context context, ITakeAwayUI Ui)
    {
        this.mContext = context;
        this.mUi = Ui;
        mPrefValue = FenviZaWaitApplication.getInstance().getSharedPreference("isPrefFetched");
        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Read once at construction, so later SIM changes are not reflected here.
        mSimState = telMgr.getSimState();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; attaching
        // here would add it twice.
        View v = LayoutInflater.from(mContext).inflate(R.layout.deliverylist_item_new, viewGroup, false);
        v.setOnClickListener(this);
        return new TakeAwayViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position)
    {
        TakeAwayViewHolder holder = (TakeAwayViewHolder) viewHolder;

        // Captured so the click listeners below act on the order this row was bound to.
        final TakeAwayList item = mDeliveryList.get(position);
        holder.serialNo.setText("" + mDeliveryList.get(position).getmSNo());
        holder.customerName.setText(mDeliveryList.get(position).getmCustomerName());
        holder.customerPhoneNumber.setText(mDeliveryList.get(position).getPhoneNumeber());
        // Reset on every bind because rows are recycled and may carry colours from an earlier
        // item.
        holder.itemView.findViewById(R.id.infoTimeCmntsLayout).setBackgroundColor(mContext.getResources().getColor(R.color.white));

        // The notification time is shown only when both values are present; otherwise the view is
        // hidden so a recycled row does not keep an old time.
        if (mDeliveryList.get(position).getTimeSinceLastMessage() != -1 && mDeliveryList.get(position).getNotificationTime() != null)
        {
            holder.timeSincePhoneMessage.setVisibility(View.VISIBLE);
            // Twelve-hour clock with two spaces before the marker, e.g. 14:05 is shown as "02:05
            // PM".
            SimpleDateFormat dataformat = new SimpleDateFormat("hh:mm  aa");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mDeliveryList.get(position).getNotificationTime().getTime());
            holder.timeSincePhoneMessage.setText(dataformat.format(cal.getTime()));
        } else
        {
            holder.timeSincePhoneMessage.setVisibility(View.GONE);
        }

        SimpleDateFormat dataformat = new SimpleDateFormat("hh:mm  aa");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mDeliveryList.get(position).getmRegTime().getTime());
        holder.orderTime.setText(dataformat.format(cal.getTime()));
        // The estimated time is shown as minutes, e.g. 15 becomes "15 Mins".
        holder.waitTime.setText(mDeliveryList.get(position).getEstimatedTime() + " Mins");

        if (!TextUtils.isEmpty(mDeliveryList.get(position).getmComment()))
        {
            holder.customerComments.setText(mDeliveryList.get(position).getmComment());
            holder.customerComments.setVisibility(View.VISIBLE);
        } else
        {
            holder.customerComments.setVisibility(View.GONE);
        }

        // Logs an analytics event and asks the UI for the guest's timeline, keyed by the bound
        // item's phone number and name.
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InResturantUtility.INSTANCE.triggerButtonEvent("IRR_INFO_LIST");
                mUi.getUserTimeline(item.getPhoneNumeber(),item.getmCustomerName());
            }
        });

        // Marking an order dispatched passes the bound item itself, not a position, so it does not
        // depend on the list staying unchanged.
        holder.dispatch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!InResturantUtility.INSTANCE.canPerformOperation())
                {
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    return;
                }
                Log.i("456", "item name :::: " + item.getmCustomerName());
                mUi.handleSeatedItem(item);
            }
        });

        // Unlike dispatch, delete passes only the position captured at bind time, leaving the
        // lookup to the UI.
        holder.delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!InResturantUtility.INSTANCE.canPerformOperation())
                {
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    return;
                }
                mUi.handleDeleteItem(position);
            }
        });

        // The card tap checks the bind-time position against the current list and passes whatever
        // item is there now.
        holder.cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!InResturantUtility.INSTANCE.canPerformOperation())
                {
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    return;
                }

                if (InResturantUtility.INSTANCE.isInBounds(mDeliveryList, position))
                {
                    mUi.setOnItemClickListener(mDeliveryList.get(position));
                }
            }
        });

        // Sends a notification for the row; the steps below must run in order, since the lock
        // flags are set before the UI sends and the timer is started last.
        holder.message.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!InResturantUtility.INSTANCE.canPerformOperation())
                {
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    return;
                }
                // The row view three parents up is passed to the UI and to the timer so they can
                // update this row later.
                View parent = (View) v.getParent().getParent().getParent();
                // The bind-time position may be past the end, or hold another item, if the list
                // changed before the click.
                if (!InResturantUtility.INSTANCE.isInBounds(mDeliveryList, position) || mDeliveryList.get(position) != item)
                {
                    return;
                }
                // An order not yet synced has no server ID, so there is nothing to look up in the
                // database and no message is sent.
                if (mDeliveryList.get(position).getM_ID() == null)
                {
                    Log.i("456", "item not synce..not sending msg");
                    return;
                }
                String id = mDeliveryList.get(position).getM_ID();
                // Reads the stored flag synchronously on the calling thread; 0 means no
                // notification is pending. The write to 1 below is queued on the database thread,
                // while the in-memory flag is set at once.
                if (getIsNotifiedValue(id) == 0)
                {
                    mDeliveryList.get(position).setmMessageLockFlag(1);
                    updateIsNotifiedForItem(id, 1);
                    mDeliveryList.get(position).setmIsNotified(1);
                    mUi.handleNotificationItem(position, parent);
                    startMessageLockTimer(position, parent);
                } else
                    ToastHelper.showFailToast(mContext, "Already Notified.");
            }
        });

        // Synced orders get a white card; unsynced ones get a grey card (#C0C0C0) and a different
        // background.
        if (mDeliveryList.get(position).getIsSynced())
        {
            holder.parent.setBackgroundResource(R.drawable.rsrv_list_item_bg);
            holder.cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        } else
        {
            holder.parent.setBackgroundResource(R.drawable.nonsynced_rsrv_list_item_bg);
            holder.cardView.setCardBackgroundColor(Color.parseColor("#C0C0C0"));
        }

    }

    /**
     * Looks up the iIsNotified value of the first takeawayList row whose vGuestId equals id. It
     * returns 0 when the cursor is null or empty, e.g. for an ID with no stored row, and closes
     * the cursor in every case.
     */
    protected int getIsNotifiedValue(String id)
    {
        DatabaseWrapper databaseHelper = DatabaseWrapper.Companion.getInstance(mContext);
        Cursor cursor = databaseHelper.query("takeawayList", new String[]{"iIsNotified"}, "vGuestId = ?", new String[]{id}, null);
        int isNotifiedValue = 0;
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            isNotifiedValue = cursor.getInt(cursor.getColumnIndex("iIsNotified"));
        }
        if (cursor != null) cursor.close();
        return isNotifiedValue;
    }

    /**
     * Queues an update of iIsNotified on the database thread and returns at once, so a read
     * straight after may still see the old value. Rows are matched on vGuestId, and the number of
     * rows changed is only logged.
     */
    protected void updateIsNotifiedForItem(final String m_ID, final int value)
    {
        DatabaseThread.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ContentValues contentValues1 = new ContentValues();
                contentValues1.put("iIsNotified", value);
                long updatedValueCount = DatabaseWrapper.Companion.getInstance(mContext).update("takeawayList", contentValues1, "vGuestId = ?", new String[]{m_ID});
                Log.i("iIsNotified", "iIsNotified" + value + " is updated : " + updatedValueCount);
            }
        });

    }


    /**
     * The Handler is created lazily on the thread that first calls this, normally the UI thread,
     * and delayed work runs there. The guest ID is captured now, so the database reset targets the
     * original guest. The in-memory reset applies to the item captured now.
     */
    void startMessageLockTimer(final int position, final View parentRow)
    {
        final String id = mDeliveryList.get(position).getM_ID();
        final TakeAwayList lockedItem = mDeliveryList.get(position);
        if (mHandler == null)
            mHandler = new Handler();
        Runnable timer = new Runnable()
        {
            @Override
            public void run()
            {
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updateIsNotifiedForItem(id, 0);
                        lockedItem.setmIsNotified(0);
                        if (mDeliveryList.contains(lockedItem))
                        {
                            mUi.checkNotificationStatus(id, parentRow);
                        }
                    }
                }, INTERVAL);
            }
        };

        // Runs at once on the calling thread; it only posts the delayed reset and does not wait
        // for it.
        timer.run();
    }

    /**
     * Replaces the list reference without copying and without notifying RecyclerView, so the
     * caller must trigger a refresh for the change to show.
     */
    public void setItems(ArrayList<TakeAwayList> deliveryList)
    {
        this.mDeliveryList = deliveryList;
    }

    @Override
    public int getItemCount()
    {
        return mDeliveryList.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it affect what is bound.
     */
    public ArrayList<TakeAwayList> getTakeAwayList()
    {
        return mDeliveryList;
    }

    @Override
    public void onClick(View v)
    {

    }
}
