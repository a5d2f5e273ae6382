/*
 * A spinner adapter that shows each string of a list in a freshly inflated row, for both the
 * closed and drop-down views. The first entry hides the `rb` view and all later entries show it.
 */
package com.app.inreswait.admin.reservation.reservationlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.app.inrestowait.R;

import java.util.ArrayList;

public class SingleChoiceAdapter extends BaseAdapter implements SpinnerAdapter {
	private ArrayList<String> mData;
	private Context mContext;

	public SingleChoiceAdapter(Context ctx, ArrayList<String> data) {
		// The list is kept by reference, so later changes to it show up on the next redraw.
		this.mData = data;
		mContext = ctx;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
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
		// A new row is inflated on every call and `convertView` is ignored.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.single_choice_item, null, false);
		TextView textView = (TextView) convertView.findViewById(R.id.text1);
		textView.setText(mData.get(position));

		// Position 0 has no `rb` view shown. Every other row shows it.
		if (position == 0) {
			convertView.findViewById(R.id.rb).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.rb).setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
