/*
 * Binds a list of TakeAwayList records to recycled history rows and routes each row action to an
 * IHistoryUi callback. setData supplies the list that getCount and getView read. getView fills a
 * cached ViewHolder with name, phone, bill, an optional comment and two clock times, enables
 * messaging from network state and the record's sent flag, and attaches listeners for message,
 * info, card and bill taps. Separate helpers read and write the iIsNotified column of the
 * takeawayListHistory table, and startMessageLockTimer resets that flag to 0 two minutes after it
 * is called. onDestroy clears the shared fields, which ends use of the adapter.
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

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.BillDialog;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TakenAwayHistoryAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Holder of the row being bound; getView reassigns it on each call, so it holds no meaning
	 * between calls.
	 */
	private ViewHolder vh;
	private Object obj;
	private Long time;
	private String initialTime;
	private Calendar cal;
	private Context mContext;
	private ArrayList<TakeAwayList> mData = new ArrayList<TakeAwayList>();
	private IHistoryUi mUi;
	private int mPrefValue;
	/**
	 * Shared 12-hour display format with two spaces before the AM/PM marker, in the device zone;
	 * an instant at 14:05 local time reads "02:05  PM". Both row times use it.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("hh:mm  aa");
	Date callTime = null;
	private Handler mHandler;
	/**
	 * Delay for startMessageLockTimer: 1000 × 60 × 2 = 120000 ms, which is two minutes.
	 */
	private static final int INTERVAL = 1000 * 60 * 2;

	public TakenAwayHistoryAdapter(Context context, IHistoryUi uI) {
		this.mContext = context;
		this.mUi = uI;
		mPrefValue = FenviZaWaitApplication.getInstance().getSharedPreference("isPrefFetched");
	}


	@Override
	public int getCount() {
		// mData is null after onDestroy or setData(null); reporting 0 rows then keeps the list
		// from calling getView.
		if (mData != null) {
			return mData.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Always null; the bound record is reachable through the row's R.id.usercount tag or
		// through getDeliveryListHistory instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Left empty; each tappable view gets its own listener in getView.
	 */
	@Override
	public void onClick(View v) {

	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its views are looked up once, then the holder rides on the
		// row's tag so that recycled rows skip findViewById.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_list_item_new, null);
			vh = new ViewHolder();

			vh.customerName = (TextView) convertView.findViewById(R.id.user_name);
			vh.customerPhoneNumber = (TextView) convertView.findViewById(R.id.disp_phno);
			vh.amount = (TextView) convertView.findViewById(R.id.amount);
			vh.timeSinceLatMessage = (TextView) convertView.findViewById(R.id.time_since_lastMessage);
			vh.guestcomments = (TextView) convertView.findViewById(R.id.guest_comment);
			vh.bill=(LinearLayout)convertView.findViewById(R.id.rbill);

			vh.message = (LinearLayout) convertView.findViewById(R.id.msg_layout);
			convertView.findViewById(R.id.time2Layout).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.time2Layout).setVisibility(View.VISIBLE);
			// These layout changes are made only at inflation; recycled rows keep them because the
			// bind step never changes them.
			convertView.findViewById(R.id.infoTimeCmntsLayout).setBackgroundColor(mContext.getResources().getColor(R.color.white));
			convertView.findViewById(R.id.visitsLayout).setVisibility(View.GONE);

			vh.addedTime = (TextView) convertView.findViewById(R.id.added_time);
			vh.registerTime = (TextView) convertView.findViewById(com.app.inrestoreserveind.R.id.est_time);
			vh.infoButton = (Button) convertView.findViewById(R.id.infoButton);
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		obj = mData.get(position);
		if (obj instanceof TakeAwayList) {

			final TakeAwayList takeAway = (TakeAwayList) obj;
			vh.customerName.setText(takeAway.getmCustomerName());
			vh.customerPhoneNumber.setText(takeAway.getPhoneNumeber());
			vh.amount.setText(takeAway.getBill());

			// A null or empty comment hides the view, so a recycled row never shows the previous
			// guest's text.
			if(!TextUtils.isEmpty(takeAway.getmComment())) {
				vh.guestcomments.setText(takeAway.getmComment());
				vh.guestcomments.setVisibility(View.VISIBLE);
			} else {
				vh.guestcomments.setVisibility(View.GONE);
			}

			Calendar cal = Calendar.getInstance();
			// The seated time is a UTC string with a literal Z, parsed in GMT and then shown by
			// sdf in device time; on a UTC+5:30 device a time part of T18:30:00.000Z shows as
			// "12:00  AM".
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));

			String seatedTime = takeAway.getmSeatedTime();
			// On a ParseException the added-time view is cleared.
			try {
				cal.setTime(sdf1.parse(seatedTime));

				vh.addedTime.setTextColor(mContext.getResources().getColor(R.color.black));
				vh.addedTime.setTypeface(null, Typeface.BOLD);
				vh.addedTime.setText(sdf.format(cal.getTime()));

			} catch (ParseException e) {
				vh.addedTime.setText("");
			}

			sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
			// The registration time is already a Date, so it skips parsing and reuses cal before
			// formatting.
			cal.setTime(takeAway.getmRegTime());
			vh.registerTime.setTextColor(mContext.getResources().getColor(R.color.black));
			vh.registerTime.setTypeface(null, Typeface.BOLD);
			vh.registerTime.setText(sdf.format(cal.getTime()));

			// Offline always disables messaging; online enables it only when getTySent() is 0 and
			// otherwise disables it.
			if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
				if (takeAway.getTySent() == 0) {
					vh.message.setEnabled(true);
				} else {
					vh.message.setEnabled(false);
				}
			} else {
				vh.message.setEnabled(false);
			}

			vh.timeSinceLatMessage.setVisibility(View.GONE);
			// The click handler reads the guest id back from this tag rather than from takeAway.
			vh.message.setTag(R.id.user_messsage, takeAway.getM_ID());
			vh.message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String id = (String) v.getTag(R.id.user_messsage);
					if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
						ToastHelper.showFailToast(mContext, mContext.getString(R.string.network_unavailable));
						return;
					}

					// A null, empty or blank id sends nothing. Otherwise sendThankUMsg gets type
					// 3, and the success toast follows a second network check without waiting on
					// any result from that call.
					if (id != null && id.trim().length() > 0) {
						mUi.sendThankUMsg(id, 3);
						if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
							ToastHelper.showSuccessToast(mContext, mContext.getString(R.string.msg_success));
						}
					}
				}
			});

			// Keeps the bound record on the row under R.id.usercount for code that holds only the
			// view.
			convertView.setTag(R.id.usercount, takeAway);

			vh.infoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					InResturantUtility.INSTANCE.triggerButtonEvent("IRR_INFO_LIST");
					// Logs the info event first, then asks the UI for this guest's timeline by
					// phone and name, with null as the third argument.
					mUi.getUserTimeline(takeAway.getPhoneNumeber(), takeAway.getmCustomerName(), null);
				}
			});

			convertView.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured at bind time; getView replaces this listener on every
					// bind, so a recycled row reports its current position.
					mUi.onItemClick(position);
				}
			});

			vh.bill.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//handle bill
					BillDialog.INSTANCE.show(mContext, takeAway.getBill(), "", new Function1<Double, Unit>() {
                            @Override
                            public Unit invoke(Double amount) {
                                if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                                    return null;
                                }
                                mUi.handleBillForItem(takeAway.getLocalId(),amount.toString(),1);
                                return null;
                            }
                        });


				}
			});

		} else {

			convertView.setTag(-1234,"textView");
			time = (Long) obj;
			cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			Date localTime = new Date(cal.getTimeInMillis());

			// Header text is the day number, the English month name and a comma, followed by the
			// slot text that mUi returns for that date.
			initialTime = cal.get(Calendar.DATE) + " " + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + ", ";

			initialTime = initialTime + mUi.getTimeSlotWithDate(cal.getTime());

		}

		return convertView;
	}

	/**
	 * Reads iIsNotified on the calling thread from the first takeawayListHistory row whose
	 * vGuestId matches id. It returns 0 when the query gives no cursor or no rows, and it closes
	 * any cursor it gets.
	 */
	protected int getIsNotifiedValue(String id) {
		Cursor mCursor = DatabaseWrapper.Companion.getInstance(mContext).query("takeawayListHistory", new String[] { "iIsNotified" },
		                                                                        "vGuestId = ?", new String[] { id }, null);
		int isNotified = 0;
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			isNotified = mCursor.getInt(mCursor.getColumnIndex("iIsNotified"));
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return isNotified;
	}

	/**
	 * Queues the write on DatabaseThread and returns before the write runs; the logged number is
	 * the count that update returns for rows matching vGuestId.
	 */
	protected void updateIsNotifiedForItem(final String m_ID, final int value) {
		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("iIsNotified", value);
				long res = DatabaseWrapper.Companion.getInstance(mContext).update("takeawayListHistory",
				                                                                  values, "vGuestId = ?",
				                                                                  new String[]{m_ID});
				Log.i("iIsNotified", "iIsNotified" + value + " is updated : " + res);
			}
		});
	}

	/**
	 * Formats a minute count: 45 gives "45 m", exactly 60 gives "1 h" and 125 gives "2h 5m". A
	 * negative count uses its magnitude, so -75 gives "1h 15m" and -30 gives "0h 30m".
	 */
	private String calculateEstimatedTimeInHours(int min) {
		int hours = 0;
		String time = null;
		if (min < 0) {
			min = -min;
			hours = min / 60;
			time = Integer.toString(hours) + "h " + Integer.toString(min - (hours * 60)) + "m";
		} else if (min >= 0 && min < 60) {
			return Integer.toString(min) + " m";
		} else if (min >  60) {
			hours = min / 60;
			time = Integer.toString(hours) + "h " + Integer.toString(min - (hours * 60)) + "m";
		} else {
			return  "1 h";
		}

		return time;

	}

	/**
	 * Stores the caller's list itself, so later edits to that list show up in getCount and
	 * getView; this method does not call notifyDataSetChanged.
	 */
	public void setData(ArrayList<TakeAwayList> takeAwayListData) {
		mData = takeAwayListData;
	}

	public ArrayList<TakeAwayList> getDeliveryListHistory() {
		return mData;
	}


	/**
	 * Returns true only when an active network exists and reports itself connected, and false
	 * otherwise. The preference read has no effect on the result.
	 */
	public Boolean isConnected() {
		ConnectivityManager connectionManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectionManager.getActiveNetworkInfo();
		FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isWaitingListFetched");

		if ((netInfo != null) && (connectionManager.getActiveNetworkInfo().isConnected())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * SIM_STATE_UNKNOWN falls through to SIM_STATE_ABSENT, so both states disable the call icon
	 * and show the not-allowed drawable. Every other state leaves the icon as it is.
	 */
	private void getSimState(int simState, ImageView call) {
		switch (simState) {

			case TelephonyManager.SIM_STATE_UNKNOWN:

			case TelephonyManager.SIM_STATE_ABSENT:
				call.setEnabled(false);
				call.setImageDrawable(mContext.getResources().getDrawable(R.drawable.inres_wait_call_not_allowed));
				break;

			default:
				break;
		}

	}

	/**
	 * Drops references to the context, data, holder, formatter and UI. Afterwards getCount returns
	 * 0, and getView or any row callback must not run, because they use these fields.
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
	 * Creates the Handler lazily on the calling thread's looper, so the first call must come from
	 * a thread that has one. The wrapping Runnable runs at once and only schedules the delayed
	 * task. id is taken now, but position is looked up again when the timer fires, so that item
	 * must still sit at that position two minutes later.
	 */
	void startMessageLockTimer(final int position, final View parentRow) {
		final String id = mData.get(position).getM_ID();
		if (mHandler == null) {
			mHandler = new Handler();
		}
		new Runnable() {

			@Override
			public void run() {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// When the timer fires, the stored flag is reset in the background, the UI
						// rechecks this row's notification state, and the in-memory record is set
						// to 0 to match.
						updateIsNotifiedForItem(id, 0);
						mUi.checkNotificationStatus(id, parentRow);
						mData.get(position).setmIsNotified(0);
					}
				}, INTERVAL);

			}
		}.run();
	}


	/**
	 * Views looked up once per inflated row and reused across binds.
	 */
	class ViewHolder {
		TextView timeSinceLatMessage;
		TextView customerName, customerPhoneNumber, amount;
		LinearLayout bill,message;
		TextView guestcomments;
		TextView addedTime;
		TextView registerTime;
		Button infoButton;
	}

	/**
	 * Returns true when the GUEST_PREF_MSG_TYPE preference reads 0, and false for any other value.
	 */
	private boolean isMsgDisabled() {
		int prefVal = FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.GUEST_PREF_MSG_TYPE);
		if (prefVal == 0) {
			return true;
		}
		return false;
	}

}
