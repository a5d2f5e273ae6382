/*
 * Shows call-alert guests as list rows with name and phone, the later of walk-in and reservation
 * last visits, visit counts, a loyalty icon and arrival time. setCallList supplies the backing
 * list and getView binds each row through a cached ViewHolder. The delete icon removes the guest's
 * rows from the callalerthistory table on MainQueue and drops the guest from the list. The confirm
 * button marks the alert read on DatabaseThread and opens AddReservationActivity prefilled with
 * the guest's details.
 */
package com.app.inreswait.callNotification;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.MainQueue;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.reservation.reservationform.view.AddReservationActivity;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CallFragmentAdapter extends BaseAdapter {

	private ArrayList<UserDetails> mUserDetailsList = new ArrayList<UserDetails>();
	/**
	 * Reassigned on every getView call, so the click handlers read the guest from the clicked
	 * view's tag rather than from this field.
	 */
	private ViewHolder vh;
	private Context mContext;

	public CallFragmentAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mUserDetailsList.size();

	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gcm_call_history_item, null);

			vh = new ViewHolder();
			vh.userName = (TextView) convertView.findViewById(R.id.userName);
			vh.wlLastVisitedText = (TextView) convertView
					.findViewById(R.id.wlLastVisitedText);
			vh.confirm_delete = (ImageView) convertView
					.findViewById(R.id.confirm_delete);
			vh.wlcount = (TextView) convertView.findViewById(R.id.wlcount);
			vh.rlcount = (TextView) convertView.findViewById(R.id.rlcount);
			vh.dialog_ok = (TextView) convertView.findViewById(R.id.dialog_ok);
			// The title colour set on each bind reads on the action bar's colour, as in the popup.
			vh.dialog_ok.setBackground(new ThemeUtils(mContext).generateStateListDrawable());
			vh.loyalty = (ImageView) convertView.findViewById(R.id.lyl);

			vh.arrivedTime = (TextView) convertView.findViewById(R.id.arrivedTime);
			if (FenviZaWaitApplication.isXlargeUI(mContext)) {

				vh.userName.setTextSize(18);
			} else {
				vh.userName.setTextSize(15);
			}

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final UserDetails userDetails = mUserDetailsList.get(position);
		// A null name is shown as "New User"; the phone number is appended even if it is null.
		String Name = userDetails.getName() == null ? "New User" : userDetails
				.getName();
		vh.userName.setText(Name + "   -   " + userDetails.getPhno());

		// Holds the raw ISO string of the later visit, or null when neither visit date parses.
		String wlrlTime = compareWLRLTime(userDetails);
		vh.wlLastVisitedText.setText("Last Visit : " + (wlrlTime == null ? "none" : convertToDate(wlrlTime)));
		vh.wlcount.setText(Integer.toString(userDetails.getWlCount())+" Walk-Ins");

		vh.rlcount.setText(Integer.toString(userDetails.getRlCount())+" Reservation");
		// The guest is stored as a tag because recycled rows keep their listeners, so each click
		// must find the guest currently bound to that row.
		vh.dialog_ok.setTag(userDetails);

		if(userDetails.getLoyalty()==1)
			vh.loyalty.setVisibility(View.VISIBLE);
		else
			vh.loyalty.setVisibility(View.GONE);

		Long arrivedTime=userDetails.getmArrivalTime();
		// Zero means no arrival time, so the view is hidden. For 14:05, "hh:mm" gives "02:05" and
		// HOUR_OF_DAY 14 is not below 12, so "02:05 PM" is shown.
		if(arrivedTime!=0){
			SimpleDateFormat simpleFormat = new SimpleDateFormat("hh:mm");
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(arrivedTime);
			if(cal.get(Calendar.HOUR_OF_DAY)<12){
				vh.arrivedTime.setText(simpleFormat.format(cal.getTime())+" AM");
			}else{
				vh.arrivedTime.setText(simpleFormat.format(cal.getTime())+" PM");
			}
			vh.arrivedTime.setVisibility(View.VISIBLE);
		}else{
			vh.arrivedTime.setVisibility(View.GONE);
		}

		vh.confirm_delete.setTag(userDetails);

		vh.confirm_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deleting by phone removes every stored alert for that number, but only this one
				// object leaves the in-memory list.
				UserDetails userDetails = (UserDetails) v.getTag();
				deleteItem(userDetails.getPhno());
				mUserDetailsList.remove(userDetails);
				notifyDataSetChanged();
			}
		});

		vh.dialog_ok
				.setTextColor(Color.parseColor(FenviZaWaitApplication
						.getInstance().getSharedPreferenceItem(
								InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)));
		// Calling findViewById on dialog_ok returns dialog_ok itself, so the listener is set on
		// that button.
		vh.dialog_ok.findViewById(R.id.dialog_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserDetails userDetails = (UserDetails) v.getTag();
						// The read flag is written on a background thread and the activity starts
						// at once, without waiting for the update.
						updateReadStatus(userDetails.getId());
						Intent intent=new Intent(mContext, AddReservationActivity.class);
						Bundle bundle=new Bundle();
						ReservationList list=new ReservationList();
						list.setmCustomerName(userDetails.getName());
						list.setmPhonenumber(userDetails.getPhno());
						list.setmCustomerMail(userDetails.getEmail());
						list.setLoyalty(userDetails.getLoyalty());
						bundle.putParcelable("addUser",list);
						intent.putExtras(bundle);
						// NEW_TASK is needed so startActivity still works when mContext is not an
						// Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});

		return convertView;
	}

	/**
	 * Returns the later visit string. If the walk-in date is missing or fails to parse, the
	 * reservation string is returned unchecked, and it may be null. When both dates are equal, the
	 * reservation string wins.
	 */
	private String compareWLRLTime(UserDetails mUserDetails) {
		Date wlDate = convertISOToDate(mUserDetails.getWllastVisit());
		if (wlDate == null)
			return mUserDetails.getRllastvisit();

		Date rlDate = convertISOToDate(mUserDetails.getRllastvisit());
		if (rlDate == null)
			return mUserDetails.getWllastVisit();


		return wlDate.after(rlDate) ? mUserDetails.getWllastVisit() : mUserDetails
				.getRllastvisit();
	}

	/**
	 * Expects UTC timestamps with milliseconds and a literal Z. A parse failure returns null, the
	 * same as a missing value.
	 */
	private Date convertISOToDate(String dateTime) {
		if (dateTime == null) {
			return null;
		} else {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

			try {
				return simpleDateFormat.parse(dateTime);
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Parses the value as UTC and then formats it with a formatter that has no time zone set, so
	 * it shows in the device's default zone as "MMM dd,yyyy HH:mm" in 24-hour time.
	 */
	private String convertToDate(String dateTime) {
		if (dateTime == null)
			return "none";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {

			Date mDateGot = simpleDateFormat.parse(dateTime);
			SimpleDateFormat simpleFormat = new SimpleDateFormat(
					"MMM dd,yyyy HH:mm");
			return simpleFormat.format(new Date(mDateGot.getTime()));
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return "none";
	}

	/**
	 * Keeps the caller's list itself, so removals in getView also change it. The caller must call
	 * notifyDataSetChanged after replacing it.
	 */
	public void setCallList(ArrayList<UserDetails> mCallAlertData) {
		mUserDetailsList = mCallAlertData;
	}

	private void updateReadStatus(final long id) {
		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();
				// A value of 1 marks the alert in iCallId as read.
				values.put("iRead", 1);
				int mCount = DatabaseWrapper.Companion.getInstance(mContext).update(
						"callalerthistory", values,
						" iCallId = " + id, null);
				Log.i("456", "updateReaStatus :::: " + mCount);

			}
		});

	}

	class ViewHolder {
		public TextView arrivedTime;
		TextView userName, wlcount, rlcount, dialog_ok, wlLastVisitedText;
		ImageView confirm_delete,loyalty;
	}


	private void deleteItem(final String phoneno) {
		// A missing phone skips the database delete, but the caller still removes the item from
		// the list.
		if(phoneno == null || phoneno.isEmpty()) return;
		MainQueue.post(new Runnable() {

			@Override
			public void run() {
				// The LIKE pattern has no wildcards, so it deletes every history row whose phone
				// value matches the number.
				long count = DatabaseWrapper.Companion.getInstance(mContext)
						.delete("callalerthistory",
								"vGuestPhoneNo LIKE ?",
								new String[] { phoneno });

				Log.i("456", "deleteCALLcItem :::: " + count);

			}
		});
	}

}
