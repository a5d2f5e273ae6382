/*
 * A spinner adapter over reservation status labels, with one dot tinted per status. The closed and
 * drop-down views both come from the private `getView`. It ignores `convertView` and inflates a
 * fresh row on every call. `setStatus` must be called before the spinner is shown, because
 * `getCount` reads the array length directly.
 */
package com.app.inreswait.admin.reservation.reservationlist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.app.inrestowait.R;

public class ReservtionStatusAdapter extends BaseAdapter implements SpinnerAdapter {

	private Context mContext;
	private String[] mRsrvStatus;

	public ReservtionStatusAdapter(Context context) {
		mContext = context;
	}

	public void setStatus(String[] mRsrvStatus) {
		this.mRsrvStatus = mRsrvStatus;

		// Tells the attached spinner to redraw with the new labels.
		notifyDataSetChanged();

	}

	@Override

	public int getCount() {
		return mRsrvStatus.length;
	}

	@Override
	public Object getItem(int position) {
		return mRsrvStatus[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView);
	}


	private View getView(int position, View convertView) {
		// The passed `convertView` is replaced, so rows are never reused.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.rsrvstatus_spinner_item, null, false);
		View view = convertView.findViewById(R.id.statusCircle);
		// `mutate` gives this row its own drawable state, so tinting the dot does not recolor
		// other views that share the same background resource.
		view.getBackground().mutate();
		TextView status = (TextView) convertView.findViewById(R.id.status);
		status.setText(mRsrvStatus[position]);
		// "Confirm" is matched as a case-sensitive substring; the other labels must match whole,
		// ignoring case. A label that matches none keeps the layout's default dot color. The cast
		// assumes the `statusCircle` background is a `GradientDrawable`.
		if (mRsrvStatus[position].contains("Confirm")) {
			((GradientDrawable) view.getBackground()).setColor(Color.parseColor("#008000"));
		} else if (mRsrvStatus[position].equalsIgnoreCase("Waitlisted")) {
			((GradientDrawable) view.getBackground()).setColor(Color.parseColor("#0000e6"));
		} else if (mRsrvStatus[position].equalsIgnoreCase("Partial Seated")) {
			((GradientDrawable) view.getBackground()).setColor(Color.parseColor("#ffd11a"));
		} else if (mRsrvStatus[position].equalsIgnoreCase("Arrived")) {
			((GradientDrawable) view.getBackground()).setColor(Color.parseColor("#ff9900"));
		} else if (mRsrvStatus[position].equalsIgnoreCase("Reject")) {
			((GradientDrawable) view.getBackground()).setColor(Color.parseColor("#e60000"));
		}

		return convertView;
	}
}
