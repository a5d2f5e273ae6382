package com.app.inreswait.admin.reservation.reservationlist.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.reservation.reservationform.view.IAddReservationUI;
import com.app.inreswait.admin.walkin.walkinform.view.IAddUserUI;

import java.util.ArrayList;

/**
 * Guest count picker. Position n stands for n + 1 guests, and at most one position is highlighted.
 * Changes are reported to whichever UI was supplied.
 */
public class RLGCAdapter extends RecyclerView.Adapter<RLGCAdapter.ViewHolder> implements View.OnClickListener {
	private ArrayList<String> mDataset;
	private IAddReservationUI mUi;
	private IAddUserUI mAUUi;

	// Provide a suitable constructor (depends on the kind of dataset)
	public RLGCAdapter(IAddReservationUI ui, final ArrayList<String> myDataset) {
		mDataset = myDataset;
		mUi = ui;
	}

	public RLGCAdapter(IAddUserUI ui, final ArrayList<String> myDataset) {
		mDataset = myDataset;
		mAUUi = ui;
	}

	/**
	 * Clears the old highlight before moving it. The new position is only redrawn when it is in
	 * range, so a count past the end leaves nothing highlighted. Example: count 3 highlights the
	 * fourth item and reports 4 guests.
	 */
	public void setGuestCount(int count, boolean notifyUI) {
		notifyItemChanged(selectedPos);
		selectedPos = count;
		if (selectedPos < getItemCount()) {
			notifyItemChanged(selectedPos);
		}

		if (notifyUI) {
			// The reservation form UI takes precedence. If neither UI was supplied, nothing is
			// reported.
			if (mUi != null) {
				mUi.setGuestCount(selectedPos + 1); // one is added because positions start at 0
			} else {
				if (mAUUi != null) {
					mAUUi.setGuestCount(selectedPos + 1); // one is added because positions start at 0
				}
			}
		}
	}

	/**
	 * Before any setGuestCount call, position 1 (two guests) is highlighted.
	 */
	private int selectedPos = 1;

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public static class ViewHolder extends RecyclerView.ViewHolder {
		// each data item is just a string in this case
		public TextView mTextView;
		public RelativeLayout mLayout;

		public ViewHolder(RelativeLayout v) {
			super(v);
			mTextView = (TextView) v.findViewById(R.id.countView);
			mLayout = (RelativeLayout) v.findViewById(R.id.guestCountLayout);
		}
	}

	// Create new views (invoked by the layout manager)
	@Override
	public RLGCAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view

		RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_count_view, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}



	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element
		holder.mTextView.setText(mDataset.get(position));
		if (selectedPos == position) {
			holder.mTextView.setBackgroundColor(ContextCompat.getColor(holder.mLayout.getContext(), R.color.lg));
			holder.mLayout.setBackgroundColor(ContextCompat.getColor(holder.mLayout.getContext(), R.color.lg));
		} else {
			holder.mTextView.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.mLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// The position is stored on the view under the countView id so onClick can read which item
		// was tapped. A recycled view gets its tag overwritten on each bind.
		holder.mTextView.setTag(R.id.countView, position);
		holder.mTextView.setOnClickListener(this);
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	@Override
	public void onClick(View v) {
		setGuestCount((Integer) v.getTag(R.id.countView), true);
	}
}
