/*
 * Binds a list of UserTimeline records to rows of a list. Even positions show details on the left
 * and the time on the right; odd positions mirror this. getView takes each record's reserved time
 * as a GMT timestamp, re-expresses it in the device zone as a date line and a time line, and then
 * fills the comments, bill and type label for the row's side. The viewHolder field holds the
 * holder of the row being bound, and setCircleColor writes through it, so it is only meaningful
 * during getView. setData must be called before any row can render.
 */
package com.app.inreswait.admin.usertimeline.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.usertimeline.controller.UserTimeline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter whose row count follows the list passed to setData.
 */
public class UserTimelineAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<UserTimeline> mData;
	/**
	 * Reassigned on every getView call to the current row's holder, so helpers like setCircleColor
	 * paint that row.
	 */
	private ViewHolder viewHolder;

	public UserTimelineAdapter(Activity activity) {
		mContext = activity;
	}

	@Override
	public int getCount() {
		// Reports zero rows until setData supplies a list, so getView is never asked for a row
		// before then.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg2) {
		
		// Inflates and looks up views only for a new row. A recycled row gets its holder back from
		// the tag, which skips the findViewById calls.
		if (v == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			v = mInflater.inflate(R.layout.user_timeline_item_view, null);
			viewHolder = new ViewHolder();
			viewHolder.reservedTimeLeft = (TextView) v.findViewById(R.id.reservedTimeLeft);
			viewHolder.commentsLeft = (TextView) v.findViewById(R.id.commentsLeft);
			viewHolder.billLeft = (TextView) v.findViewById(R.id.billLeft);
			viewHolder.billRight = (TextView) v.findViewById(R.id.billRight);
			viewHolder.reservedTimeRight = (TextView) v.findViewById(R.id.reservedTimeRight);
			viewHolder.commentsRight = (TextView) v.findViewById(R.id.commentsRight);
			viewHolder.reservedDayRight = (TextView) v.findViewById(R.id.reservedDayRight);
			viewHolder.reservedDayLeft = (TextView) v.findViewById(R.id.reservedDayLeft);
			viewHolder.userDetailsLeft=(LinearLayout)v.findViewById(R.id.userDetailsLeft);
			viewHolder.userDetailsRight=(LinearLayout)v.findViewById(R.id.userDetailsRight);
			viewHolder.circleWaitinglist=(View)v.findViewById(R.id.circle_waitinglist);
			FenviZaWaitApplication sessionDb = FenviZaWaitApplication.getInstance();
			// The call layout is hidden when this preference is 0. This happens only at inflation,
			// so every row built from this view keeps that visibility.
			if (sessionDb.getSharedPreference(InRestaurantCommonResultData.GUEST_PREF_CALL_TYPE) == 0) {
				View calls = v
						.findViewById(R.id.phoneCallLayout);
				calls.setVisibility(View.GONE);
			}
			v.setTag(viewHolder);
		} else {
			
			viewHolder = (ViewHolder) v.getTag();
			
		}
		
		// The 'Z' is quoted and so is matched as a literal letter rather than as a zone. The GMT
		// zone set on the next line is what makes the text read as UTC.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date;
		String WaitDate = "";
		String WaitTime="";
		try {
			date = dateFormat.parse(mData.get(pos).getReservedTime());
			dateFormat.setTimeZone(TimeZone.getDefault());
			date = dateFormat.parse(dateFormat.format(date));
			// Gives the day line in US English, for example "March 05, Tuesday", in the device
			// zone.
			SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, EEEE",
					Locale.US);
			formatter.setTimeZone(TimeZone.getDefault());
			WaitDate = formatter.format(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Builds the time from the 24-hour clock, pads minutes under 10 with a zero, then adds
			// AM or PM by hour >= 12. For example 9:07 gives "9:07 AM" and 14:05 gives "14:05 PM".
			WaitTime = cal.get(Calendar.HOUR_OF_DAY) + ":";
			if (cal.get(Calendar.MINUTE) < 10)
				WaitTime += "0";
			WaitTime += cal.get(Calendar.MINUTE);

			if (cal.get(Calendar.HOUR_OF_DAY) >= 12) {
				WaitTime += " PM";

			} else {
				WaitTime += " AM";

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Double bill=mData.get(pos).getBill();
		// Parity picks the side: positions 0, 2, 4 use the left detail block, and 1, 3, 5 use the
		// right one. Both blocks' visibilities are set each time because a recycled view may come
		// from a row of the other parity.
		if(pos%2==0){
			viewHolder.userDetailsLeft.setVisibility(View.VISIBLE);
			viewHolder.reservedTimeRight.setVisibility(View.VISIBLE);
			viewHolder.reservedTimeLeft.setVisibility(View.GONE);
			viewHolder.userDetailsRight.setVisibility(View.GONE);
		viewHolder.reservedDayLeft.setText(WaitDate);
		viewHolder.reservedTimeRight.setText(WaitTime);

		// The bill line appears only for an amount strictly above zero. It is set to GONE
		// otherwise so that a recycled view does not keep the previous row's bill.
		if (Double.compare(bill, 0.0) > 0) {
			viewHolder.billLeft.setText("\nBill amount : "
					+Double.toString(mData.get(pos).getBill()));
			viewHolder.billLeft.setVisibility(View.VISIBLE);
		}else{
			viewHolder.billLeft.setVisibility(View.GONE);
		}
		
		// Type codes map to labels: 0 Walk-In, 1 Reservation, 2 TakeAway, 3 Home Delivery, 4
		// Catering, 100 Feedback. Only 0 and 1 append the pax line. Any other code leaves the time
		// label without a suffix.
		if(mData.get(pos).getType()==0){
			setCircleColor(mData.get(pos).getStatus());
			viewHolder.commentsLeft.setText(getComments(pos)+getPax(pos));
			viewHolder.reservedTimeRight.setText(WaitTime+" (Walk-In)");
		}else if(mData.get(pos).getType()==1){
			setCircleColor(mData.get(pos).getStatus());
			viewHolder.commentsLeft.setText(getComments(pos)+getPax(pos));
			viewHolder.reservedTimeRight.setText(WaitTime+" (Reservation)");
		}else if(mData.get(pos).getType()==3){
			setCircleColor(mData.get(pos).getStatus());
			viewHolder.commentsLeft.setText(getComments(pos));
			viewHolder.reservedTimeRight.setText(WaitTime+" (Home Delivery)");
		}else if(mData.get(pos).getType()==2){;
			setCircleColor(mData.get(pos).getStatus());
			viewHolder.commentsLeft.setText(getComments(pos));
			viewHolder.reservedTimeRight.setText(WaitTime+" (TakeAway)");
		}else if(mData.get(pos).getType()==4){
			setCircleColor(mData.get(pos).getStatus());
			viewHolder.commentsLeft.setText(getComments(pos));
			viewHolder.reservedTimeRight.setText(WaitTime+" (Catering)");
		}else if(mData.get(pos).getType()==100){
			viewHolder.circleWaitinglist.setBackground(mContext.getResources().getDrawable(R.drawable.circle_blue));
			
			viewHolder.commentsLeft.setText("\nComments : "+mData.get(pos).getFeedbackComments());
			
			viewHolder.billLeft.setText(getRating(pos)+getTables(pos));
			viewHolder.billLeft.setVisibility(View.VISIBLE);
			viewHolder.reservedTimeRight.setText(WaitTime+" (Feedback)");
		}
		}else{
			viewHolder.userDetailsLeft.setVisibility(View.GONE);
			viewHolder.reservedTimeRight.setVisibility(View.GONE);
			viewHolder.userDetailsRight.setVisibility(View.VISIBLE);
			viewHolder.reservedTimeLeft.setVisibility(View.VISIBLE);
			
			viewHolder.reservedDayRight.setText(WaitDate);
			viewHolder.reservedTimeLeft.setText(WaitTime);
			
			if (Double.compare(bill, 0.0) > 0) {
				viewHolder.billRight.setText("\n Bill amount : "
						+Double.toString(mData.get(pos).getBill()));
				viewHolder.billRight.setVisibility(View.VISIBLE);
			}else{
				viewHolder.billRight.setVisibility(View.GONE);
			}
			
			if(mData.get(pos).getType()==0){
				setCircleColor(mData.get(pos).getStatus());
				viewHolder.commentsRight.setText(getComments(pos)+getPax(pos));
				viewHolder.reservedTimeLeft.setText(WaitTime+" (Walk-In)");
			}else if(mData.get(pos).getType()==1){
				setCircleColor(mData.get(pos).getStatus());
				viewHolder.commentsRight.setText(getComments(pos)+getPax(pos));
				viewHolder.reservedTimeLeft.setText(WaitTime+" (Reservation)");
			}else if(mData.get(pos).getType()==3){
				setCircleColor(mData.get(pos).getStatus());
				viewHolder.commentsRight.setText(getComments(pos));
				viewHolder.reservedTimeLeft.setText(WaitTime+" (Home Delivery)");
			}else if(mData.get(pos).getType()==2){;
				setCircleColor(mData.get(pos).getStatus());
				viewHolder.commentsRight.setText(getComments(pos));
				viewHolder.reservedTimeLeft.setText(WaitTime+" (TakeAway)");
			}else if(mData.get(pos).getType()==4){
				setCircleColor(mData.get(pos).getStatus());
				viewHolder.commentsRight.setText(getComments(pos));
				viewHolder.reservedTimeLeft.setText(WaitTime+" (Catering)");
			}else if(mData.get(pos).getType()==100){
				viewHolder.circleWaitinglist.setBackground(mContext.getResources().getDrawable(R.drawable.circle_blue));
				
				viewHolder.billRight.setText(getRating(pos)+getTables(pos));
				viewHolder.billRight.setVisibility(View.VISIBLE);
				viewHolder.commentsRight.setText("\nComments : "+mData.get(pos).getFeedbackComments());
				viewHolder.reservedTimeLeft.setText(WaitTime+" (Feedback)");
			}
		}
		return v;
	}

	/**
	 * Status 2 paints green and 3 paints red; any other value paints blue.
	 */
	private void setCircleColor(int status) {
		if(status==2){
			viewHolder.circleWaitinglist.setBackground(mContext.getResources().getDrawable(R.drawable.circle_green));
		}else if(status==3){
			viewHolder.circleWaitinglist.setBackground(mContext.getResources().getDrawable(R.drawable.circle_red));
		}else{
			viewHolder.circleWaitinglist.setBackground(mContext.getResources().getDrawable(R.drawable.circle_blue));
		}
	}
	/**
	 * Adds a pax line only when the group count is above zero. It puts a blank line before it when
	 * comments are present. For example, comment "x" with count 4 gives "\nComments : x\n\n Pax :
	 * 4"; with no comment it gives "\nPax : 4".
	 */
	private String getPax(int pos) {
		if(mData.get(pos).getGroupCount()>0){
			if(getComments(pos).isEmpty()){
				return "\nPax : "+mData.get(pos).getGroupCount();
			}else{
				return "\n\n Pax : "+mData.get(pos).getGroupCount();
			}
			
		}else{
			return "";
		}
	}
	

	/**
	 * Treats null and empty comments the same, returning "" so no label is shown.
	 */
	private String getComments(int pos) {
		if (mData.get(pos).getComments() != null
				&& !mData.get(pos).getComments().isEmpty()) {
			return "\nComments : "+mData.get(pos).getComments();
		} else {
			return "";
		}
	}

	/**
	 * Only a rating strictly above 0.0 produces a line; zero hides it.
	 */
	private String getRating(int pos) {
		if (Double.compare(mData.get(pos).getOverAllRating(), 0.0) > 0) {
			return "\nOverAllRating : "+mData.get(pos).getOverAllRating();
		} else {
			return "";
		}
	}
	
	/**
	 * Follows the same spacing rule as getPax, but keyed on whether a rating line precedes it.
	 * Null or empty table names give "".
	 */
	private String getTables(int pos) {
		if (mData.get(pos).getTbaleNames() != null
				&& !mData.get(pos).getTbaleNames().isEmpty()) {
			if (getRating(pos).isEmpty()) {
				return "\nTable : " + mData.get(pos).getTbaleNames();
			} else {
				return "\n\n Table : " + mData.get(pos).getTbaleNames();
			}
		} else {
			return "";
		}
	}

	/**
	 * Views of one row, cached on the row view through its tag.
	 */
	class ViewHolder {
		TextView reservedTimeLeft;
		TextView commentsLeft;
		TextView reservedTimeRight;
		TextView commentsRight;
		TextView billRight;
		TextView billLeft;
		TextView reservedDayLeft;
		TextView reservedDayRight;
		LinearLayout userDetailsLeft;
		LinearLayout userDetailsRight;
		View lineLong;
		View circleWaitinglist;
	}

	/**
	 * Keeps the caller's list itself, not a copy. It does not notify the list, so the caller must
	 * trigger a refresh afterwards.
	 */
	public void setData(ArrayList<UserTimeline> arrData) {
		mData = arrData;
	}
}
