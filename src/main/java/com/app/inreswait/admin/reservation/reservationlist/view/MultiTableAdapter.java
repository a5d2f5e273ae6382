/*
 * A `RecyclerView` adapter that shows each string of an array as a table name in its own row.
 * Every row gets the one background resource passed to the constructor.
 */
package com.app.inreswait.admin.reservation.reservationlist.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;

public class MultiTableAdapter extends RecyclerView.Adapter<MultiTableAdapter.MyViewHolder> {
	/**
	 * The array is stored as given. `getItemCount` reads its length, so a null array fails on the
	 * first layout pass.
	 */
	private String[] tablesList;
	private int background;

	public static class MyViewHolder extends RecyclerView.ViewHolder {
		private final LinearLayout listViewBg;
		// each data item is just a string in this case
		private TextView tableName;

		public MyViewHolder(View v) {
			super(v);
			tableName = (TextView) v.findViewById(R.id.tblName);
			listViewBg = (LinearLayout) v.findViewById(R.id.bgholder);
		}

	}

	public MultiTableAdapter(String[] mTablesList, int bgColor) {
		tablesList = mTablesList;
		background = bgColor;

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rsrv_tbl_view, parent, false);
		MyViewHolder vh = new MyViewHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

		TextView tblname = holder.tableName;

		tblname.setText(tablesList[listPosition]);
		// Each row gets the same background, because the adapter keeps no per-row selection or
		// state.
		holder.listViewBg.setBackgroundResource(background);

	}

	@Override
	public int getItemCount() {
		return tablesList.length;
	}
}
