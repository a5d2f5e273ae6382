/*
 * Feeds a list of strings to a spinner, inflating a fresh spinner_text_item row for each position
 * with grey 15sp text. The count is one less than the list size, so the last entry is never
 * offered as a position. The closed view always hides the row separator, while the dropdown hides
 * it only for the index equal to the last list entry.
 */
package com.app.inreswait.admin.reservation.reservationform.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.app.inrestowait.R;

import java.util.ArrayList;

public class SimpleSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
	private ArrayList<String> mData = new ArrayList<String>();
	private Context mContext;

	public SimpleSpinnerAdapter(Context context) {
		mContext = context;
	}
	public SimpleSpinnerAdapter(Context context,ArrayList<String> data){
		mData = data;
		mContext = context;
	}

	public void setData(ArrayList<String> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// For data of ["A","B","C"] this returns 2, so only A and B can be shown or selected.
		if (mData == null)
			return 0;
		else
			return mData.size() - 1; // don't display last item.
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getView(position, convertView);
		// The selected-item view hides the separator for every position, whereas the dropdown
		// keeps it on all rows but the last list index.
		view.findViewById(R.id.separator).setVisibility(View.GONE);
		return view;
	}

	private View getView(int position, View convertView) {
		// The incoming convertView is overwritten rather than reused, so each call inflates a new
		// row.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_text_item, null, false);
		TextView textView = (TextView) convertView.findViewById(R.id.text1);
		textView.setText(mData.get(position));
		textView.setTextSize(15.0f);
		textView.setTextColor(Color.parseColor("#9b9b9b"));
		if (position == mData.size() - 1) {
			convertView.findViewById(R.id.separator).setVisibility(View.GONE);
		}
		return convertView;
	}

}
