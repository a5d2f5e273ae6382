/*
 * List screen for name-search results that reacts to the model's Messages. onAttach requires the
 * host to implement ActivityCallback and registers this fragment as an observer through it.
 * onCreateView builds the RecyclerView from the host's current user list. update then dispatches
 * each Message by its what code: it refreshes the list and count, closes the screen on error,
 * passes profiles back to the host, or toggles the progress view.
 */
package com.app.inreswait.admin.common.searchbyname.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.common.searchbyname.model.SearchByNameModel;
import com.app.inreswait.admin.usertimeline.data.DinerProfile;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import kotlin.Pair;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class SearchNameListFragment extends Fragment implements Observer {

	private static final String ARG_COLUMN_COUNT = "column-count";
	/**
	 * Defaults to one column; newInstance stores the count in the arguments, and onCreate reads it
	 * back.
	 */
	private int mColumnCount = 1;
	private SearchNameRecyclerViewAdapter mAdapter;
	private ActivityCallback mCallback;
	private RecyclerView recyclerView;
	private TextView mResultCount;
	private LinearLayout mCountlayout;
	private RelativeLayout mProgressView;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public SearchNameListFragment() {
	}

	@SuppressWarnings("unused")
	public static SearchNameListFragment newInstance(int columnCount) {
		SearchNameListFragment fragment = new SearchNameListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_name, container,
				false);

		recyclerView = (RecyclerView) view
				.findViewById(R.id.list);
		mResultCount = (TextView) view.findViewById(R.id.totolCount);
		mCountlayout = (LinearLayout) view.findViewById(R.id.count_layout);
		// This progress view is resolved from the com.app.inrestoreserveind R class rather than
		// the one imported above.
		mProgressView = (RelativeLayout) view.findViewById(com.app.inrestoreserveind.R.id.progressBar);

		Drawable divider = getResources().getDrawable(R.drawable.divider_search_list_2x);
		recyclerView.addItemDecoration(new DividerItemDecoration(divider));

		Context context = view.getContext();
		// Runs before the adapter exists and reads mCallback, so onAttach must already have set
		// the callback; an empty list at this point hides the RecyclerView.
		checkIfDataEmpty();
		// One column or fewer gives a vertical list, and larger counts give a grid with that many
		// columns.
		if (mColumnCount <= 1) {
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
		} else {
			recyclerView.setLayoutManager(new GridLayoutManager(context,
					mColumnCount));
		}
		// Set the adapter
		mAdapter = new SearchNameRecyclerViewAdapter(mCallback.getUserList(),
				mCallback);
		recyclerView.setAdapter(mAdapter);

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ActivityCallback) {
			mCallback = (ActivityCallback) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement UserInfoListFragment.ActivityCallback");
		}
		// Registration happens on attach, so an update can arrive at any time after this fragment
		// is attached.
		mCallback.registerObserver(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}

	private void checkIfDataEmpty() {
		// Writes the host's list size into the search_result_count_text format string, which the
		// count view displays for both empty and non-empty results.
		mResultCount.setText(String.format(getResources().getString(
				R.string.search_result_count_text), mCallback.getUserList()
				.size()));
		if (mCallback.getUserList().isEmpty()) {
			recyclerView.setVisibility(View.GONE);
		} else {
			mCountlayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			mProgressView.setVisibility(View.GONE);
		}
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 * <p/>
	 */
	public interface ActivityCallback {
		void onListFragmentInteraction(UserDetails item);

		void onUserProfileDataReceived(ArrayList<UserDetails> userdetails);

		void onDinerProfileDataReceived(Pair<DinerProfile, UserDetails> info);

		/**
		 * The host must route this observer to the model, or update is never called.
		 */
		void registerObserver(Observer observer);

		List<UserDetails> getUserList();

		/**
		 * Same signature as Activity.finish, so a hosting activity satisfies it without extra
		 * code.
		 */
		void finish();
	}

	@Override
	public void update(Observable observable, Object data) {
		Message msg = (Message) data;
		if (msg.what == SearchByNameModel.NOTIFY_DATA_CHANGED) {
			// msg.obj is the model's new list; the adapter and the count are switched to it, and
			// then the progress view is hidden.
			mAdapter.setList((List<UserDetails>) msg.obj);
			checkIfDataEmpty();
			mProgressView.setVisibility(View.GONE);
			mCountlayout.setVisibility(View.VISIBLE);
		} else if (msg.what == SearchByNameModel.NOTIFY_ERROR) {
			// Any search or profile error closes the hosting activity.
			mCallback.finish();
		} else if (msg.what == SearchByNameModel.NOTIFY_USER_PROFILE_RECEIVED) {
			mCallback.onUserProfileDataReceived((ArrayList<UserDetails>) msg.obj);
		} else if (msg.what == SearchByNameModel.NOTIFY_DINER_PROFILE_RECEIVED) {
			mCallback.onDinerProfileDataReceived((Pair<DinerProfile, UserDetails>) msg.obj);
		} else if (msg.what == SearchByNameModel.NOTIFY_PROGRESS) {
			// msg.obj is a Boolean: true shows the progress view and false hides it.
			mProgressView.setVisibility(((Boolean) msg.obj) ? View.VISIBLE : View.GONE);
		}
	}

}
