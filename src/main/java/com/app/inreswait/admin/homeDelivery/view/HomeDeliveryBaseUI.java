/*
 * Drives the delivery list screen. The inflated layout feeds a RecyclerView adapter, and row
 * actions such as delete, call, notify and edit are passed to the controller. Results the
 * controller sends back, such as lists, search hits, sync ids and call outcomes, either redraw the
 * adapter or show a toast. Methods must run in the order onCreateView, attachController, onCreate,
 * because onCreate reads views from the inflated layout and needs the activity and controller. A
 * row action stores clickedPosition and the row's view, so that later call-status callbacks can
 * change that row's phone icon and name the customer.
 */
package com.app.inreswait.admin.homeDelivery.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.call.exotel.ExotelCallService;
import com.app.inreswait.admin.call.exotel.ICallListener;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.SwipeRefreshLayout;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.dialog.IFenviZaDialogCallback;
import com.app.inreswait.admin.common.dialog.FenvizaDialog;
import com.app.inreswait.admin.homeDelivery.controller.IHomeDeliveryController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HomeDeliveryBaseUI implements IHomeDeliveryUI,ICallListener {

	/**
	 * Root view from onCreateView; every findViewById in onCreate searches inside it.
	 */
	private View mHomeDeliveryView;
	private RecyclerView mListView;
	private SwipeRefreshLayout mRefreshLayout;
	private RelativeLayout mProgressBar;
	private HomeDeliveryAdapterNew mAdapter;
	protected IHomeDeliveryController mIDeliveryController;
	protected Activity mActivity;
	/**
	 * Row index of the last call or notification action. Call-status callbacks use it to look up
	 * the customer name, but first check it against the current list size, because the list may
	 * have been reloaded since the click.
	 */
	private int clickedPosition;
	/**
	 * Row view of the last clicked item, whose user_phonecall icon the call-status callbacks
	 * change; while null, those callbacks do nothing.
	 */
	private View mClickPositionView;
	/**
	 * Kept in a field so the NO button of confirmDial can dismiss the dialog it belongs to; each
	 * confirmDial call replaces it.
	 */
	private AlertDialog alert;
	private TextView mEmptyView;

	/**
	 * Inflated without a parent, so no layout params come from the container; the view is kept for
	 * onCreate.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mHomeDeliveryView = inflater.inflate(
				R.layout.homedelivery_screen, null);
		return mHomeDeliveryView;
	}

	public void attachController(IHomeDeliveryController deliveryController,Activity activity){
		mActivity = activity;
		mIDeliveryController = deliveryController;
	}

	/**
	 * Must run after onCreateView and attachController, since it needs the inflated view and
	 * mActivity to build the layout manager and adapter. It ends in addListener, which also starts
	 * the first data load.
	 */
	public void onCreate() {
		mListView = (RecyclerView) mHomeDeliveryView.findViewById(R.id.delivery_list);
		mRefreshLayout = (SwipeRefreshLayout) mHomeDeliveryView.findViewById(R.id.order_swipelayout);
		mRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
		mProgressBar = (RelativeLayout) mHomeDeliveryView.findViewById(com.app.inrestoreserveind.R.id.progressBar);
		mEmptyView = (TextView)mHomeDeliveryView.findViewById(R.id.listempty);
		LinearLayoutManager llm = new LinearLayoutManager(mActivity);
		mListView.setLayoutManager(llm);
		mAdapter = new HomeDeliveryAdapterNew(mActivity,this );
		mListView.setAdapter(mAdapter);
		addListener();
	}

	/**
	 * Sets up pull-to-refresh, keyboard hiding on touch and the call-result listener, then loads
	 * the first data through initData.
	 */
	private void addListener() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pullDataFromServer();
			}

		});

		// Hide the soft keyboard as soon as the list is touched
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
					if (imm.isActive()){
						imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
					}
				}
				// Returning false leaves the touch unconsumed, so scrolling and row clicks still
				// reach the list.
				return false;
			}
		});
		// Registers this object on the call service singleton; the callbacks further down drop any
		// result not tagged FROM_DELIVERY_SCREEN.
		ExotelCallService.getInstance(mActivity).setExotelCallListener(this);
		initData();
	}

	/**
	 * Fetches only while sync is disabled; otherwise it shows the not-allowed message. In both
	 * cases the refresh spinner is cleared 100 ms later, so a refused refresh does not leave it
	 * spinning.
	 */
	private void pullDataFromServer() {
		if(!FenviZaWaitApplication.getInstance().isSyncEnabled()) {
			mIDeliveryController.getDataFromServer();
		}else{
			InResturantUtility.INSTANCE.operationNotAllowedMessage();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(false);
			}
		}, 100);
	}


	/**
	 * Uses the server only when the "isDeliveryListFetched" flag is false and the network is up;
	 * otherwise it reads the local database. For example, if the flag is false but the device is
	 * offline, it reads the database.
	 */
	public void initData() {
		if (!FenviZaWaitApplication.getInstance().getSharedPreferenceServerData(
				"isDeliveryListFetched")
				&& InResturantUtility.INSTANCE.isNetworkAvailable()) {
			mIDeliveryController.getDataFromServer();
		} else {
			mIDeliveryController.getDataFromDB();
		}
	}

	/**
	 * True when callerId is stored and at least one of the three dialing numbers is non-null. Only
	 * null is tested here; the length limits are applied later in getExtoelCredentialsSize.
	 */
	public boolean isExtoelCredentialsAvailable(){
		String callerId =  FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("callerId");
		if(callerId == null)
			return false;
		String phoneNumber1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
		String phoneNumber2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
		String llNumber = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
		if ((phoneNumber1 != null) || (phoneNumber2 != null) || (llNumber != null))
			return true;
		else
			return false;
	}
	
	/**
	 * In search mode the new list is not shown directly: the controller re-runs the stored query
	 * and the result comes back through notifySearchResult, so the filter survives a reload.
	 * mDeliveryList must not be null, because isEmpty is called on it.
	 */
	public void notifyUI(ArrayList<DeliveryList> mDeliveryList) {

		if(mIDeliveryController.isSearchMode()){
			String searchQuery = mIDeliveryController.getSearchQuery();
			mIDeliveryController.search(searchQuery);
		}else{
			// The guards cover calls made before onCreate, and, for the adapter, calls made after
			// onDestroy has cleared it.
			if (mAdapter != null) {
				Log.i("456","notifuUiiiiiiiii ");
				mAdapter.setItems(mDeliveryList);
				mAdapter.notifyDataSetChanged();
			}
			if (mRefreshLayout != null) {
				mRefreshLayout.setRefreshing(false);
			}

			if(mDeliveryList.isEmpty()){
				if (mEmptyView != null) {
					mEmptyView.setVisibility(View.VISIBLE);
				}
			}else{
				if (mEmptyView != null) {
					mEmptyView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * position indexes the adapter's current list; the delete itself waits for the confirmation
	 * dialog.
	 */
	public void handleDeleteItem(int position) {
		confirmDelete(mAdapter.getDeliveryList().get(position));
	}

	/**
	 * The row is recorded first so call-status callbacks can find it. When the call service flag
	 * is on, stored numbers and internet are required before confirmDial. When it is off, the
	 * system dialer opens with "tel:+" before the stored number, so a stored 15550100 becomes
	 * tel:+15550100.
	 */
	public void handlePhoneCallItem(int position, View v) {
		clickedPosition = position;
		mClickPositionView = v;
		mIDeliveryController.setClickedCallItem(position);
		if (FenviZaQFlag.getIsExotleCallAvailable()) {
			if(isExtoelCredentialsAvailable()){
				if(InResturantUtility.isInternetAvailable(mActivity))
					confirmDial(mAdapter.getDeliveryList().get(position), position);
				else
					ToastHelper.showFailToast(mActivity,"No internet connectivity");
			}
			else {
				ToastHelper.showFailToast(mActivity,"Kindly set the calling information in call settings");
			}
		} else {
			FenviZaWaitApplication.getInstance().setCallActivityIsUp(true);
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:+" + mAdapter.getDeliveryList().get(position).getPhoneNumeber()));
			mActivity.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Only the button of type NEGATIVE_BUTTON, labelled "Yes, Delete!", acts. A non-empty comment
	 * is timestamped and appended to the item's existing comment on a new line: "Late" typed at
	 * 7:05 PM becomes "07:05  PM: Late". The controller then deletes the item and the dialog
	 * closes. An empty comment leaves the item's comment unchanged.
	 */
	public void confirmDelete(final DeliveryList items) {

		FenviZaWaitApplication.getInstance();
		final FenvizaDialog mDeleteDialog = new FenvizaDialog(mActivity);
		final LayoutInflater flater = LayoutInflater.from(mActivity);
		final View dialogView = flater.inflate(R.layout.delete_dialog_screen,
				null, false);
		final EditText commentInput = (EditText) dialogView.findViewById(R.id.commments);
		commentInput.setVisibility(View.VISIBLE);
		mDeleteDialog.setViewText(IFenviZaDialogCallback.TITLE,
				mActivity.getString(R.string.Delivery_delete));
		mDeleteDialog.setViewText(IFenviZaDialogCallback.NEGATIVE_BUTTON, "Yes, Delete!");
		mDeleteDialog.setContentView(dialogView);
		mDeleteDialog.setCanceledOnTouchOutside(false);
		mDeleteDialog.setCallback(new IFenviZaDialogCallback() {

			@Override
			public void onButtonClicked(int type) {
				if (type == IFenviZaDialogCallback.NEGATIVE_BUTTON) {
					InResturantUtility.INSTANCE.hideSoftKeyBoard(dialogView,mActivity);
					if (!commentInput.getText().toString().isEmpty()) {
						// "hh:mm  aa" gives 12-hour time with two spaces before the AM/PM marker,
						// in the default locale.
						SimpleDateFormat sdf = new SimpleDateFormat("hh:mm  aa");
						Calendar cal = Calendar.getInstance();
						if (!TextUtils.isEmpty(items.getmComment()))
							items.setmComment(items.getmComment() + "\n" + sdf.format(cal.getTime()) + ": " + commentInput.getText().toString());
						else
							items.setmComment(sdf.format(cal.getTime()) + ": " + commentInput.getText().toString());
					}
					mIDeliveryController.handleDeleteItem(items);
					mDeleteDialog.dismiss();
				}

			}
		});
		TextView mCustomerNameText = (TextView) dialogView
				.findViewById(R.id.customerName);
		mCustomerNameText.setText(items.getmCustomerName());

		TextView mPhoneNumberText = (TextView) dialogView
				.findViewById(R.id.customerPhoneNo);
		mPhoneNumberText.setText(items.getPhoneNumeber());

		// Hides the added-by and deleted-by views of the shared layout, which this dialog never
		// fills.
		View rsrvAddedByTextView = dialogView.findViewById(com.app.inrestoreserveind.R.id.rsrvAddedByTextView);
		rsrvAddedByTextView.setVisibility(View.GONE);

		View rsrvDeletedBy = dialogView.findViewById(R.id.rsrvDeletedBy);
		rsrvDeletedBy.setVisibility(View.GONE);

		mDeleteDialog.show();


	}

	/**
	 * Lists the stored dialing numbers and starts a call from the chosen one to the customer. The
	 * call is tagged with the delivery screen and the item's M_ID, so its results come back to the
	 * callbacks here.
	 */
	private void callChooser(final DeliveryList items, int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		final String[] callable_numbers = getExtoelAllCredentials();
		builder.setTitle("Select the dialing number")
				.setItems(callable_numbers, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						ExotelCallService.getInstance(mActivity).initialCall(ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN,items.getM_ID(),callable_numbers[which],items.getPhoneNumeber());
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * A mobile number counts when it is longer than 1 character, the landline when it is longer
	 * than 3. For example, "98", null and "1234" give 2. getExtoelAllCredentials sizes its array
	 * from this count, so both methods must use the same limits.
	 */
	public int getExtoelCredentialsSize() {
		int size = 0;
		String phoneNumber = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
		if (phoneNumber != null) {
			if (phoneNumber.length() > 1) {
				size += 1;
			}
		}
		phoneNumber = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
		if (phoneNumber != null) {
			if (phoneNumber.length() > 1) {
				size += 1;
			}
		}
		phoneNumber = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
		if (phoneNumber != null) {
			if (phoneNumber.length() > 3) {
				size += 1;
			}
		}
		return size;
	}

	/**
	 * YES leads to callChooser, and NO dismisses the dialog through the alert field.
	 * setCancelable(false) means the dialog cannot be dismissed without choosing one.
	 */
	public void confirmDial(final DeliveryList items, final int position) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("Do you want to call " + items.getmCustomerName() + "?")
				.setCancelable(false)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int id) {
						callChooser(items, position);
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int id) {
						alert.dismiss();
					}
				});
		alert = builder.create();
		alert.show();
	}

	/**
	 * Fills the array in the fixed order mobile 1, mobile 2, landline, using the same limits as
	 * getExtoelCredentialsSize, so one pass fills every slot. When the count is 0 the loop body
	 * never runs and an empty array is returned.
	 */
	public String[] getExtoelAllCredentials() {
		int size = getExtoelCredentialsSize();
		String[] credentials = new String[size];
		int i = 0;
		while (i < credentials.length) {
			String phoneNumber = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
			if (phoneNumber != null) {
				if (!(phoneNumber.length() <= 1)) {
					credentials[i] = phoneNumber;
					i++;
				}
			}
			phoneNumber = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
			if (phoneNumber != null) {
				if (!(phoneNumber.length() <= 1)) {
					credentials[i] = phoneNumber;
					i++;
				}
			}
			phoneNumber = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
			if (phoneNumber != null) {
				if (!(phoneNumber.length() <= 3)) {
					credentials[i] = phoneNumber;
					i++;
				}
			}
		}
		return credentials;
	}

	/**
	 * Records the row for later status updates and hands the item at that position to the
	 * controller.
	 */
	public void handleNotificationItem(final int position,View v) {
		clickedPosition = position;
		mClickPositionView = v;
		mIDeliveryController.handleNotificationItem(position, mAdapter
				.getDeliveryList().get(position), 1);

	}

	/**
	 * Empty here; neither subclass shown overrides it.
	 */
	public void handleFinalNotificationItem(final int position,View v) {
	}

	/**
	 * These four notification callbacks only show toasts; the pending state uses the success
	 * style.
	 */
	public void updateNotificationNotReq() {
		ToastHelper.showSuccessToast(mActivity, "Notification not required");
	}

	public void updateNotificationReq() {
		ToastHelper.showSuccessToast(mActivity, "Notification is pending");

	}

	public void updateNotificationFailure() {

		ToastHelper.showFailToast(mActivity, "Message not sent");
	}

	public void updateNotificationSuccess() {

		ToastHelper.showSuccessToast(mActivity, "Message sent successfully");
	}
	public HomeDeliveryAdapterNew getAdapter() {
		return mAdapter;
	}

	/**
	 * True only when a position other than -1 and a row view have both been recorded.
	 */
	public boolean isClicked() {
		return clickedPosition != -1 && mClickPositionView != null ? true
				: false;
	}
	/**
	 * Each call-result callback ignores results tagged for other screens and passes the item id to
	 * the controller. The null check covers results that arrive before attachController.
	 */
	@Override
	public void onCallFailure(ExotelCallService.FROM_SCREEN request, String itemId) {
		if (request == ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN){
			if(mIDeliveryController != null)
				mIDeliveryController.onExotelCallFailure(itemId);
		}
	}

	@Override
	public void onDNDAlert(ExotelCallService.FROM_SCREEN request, String itemId) {
		if (request == ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN){
			if(mIDeliveryController != null)
				mIDeliveryController.onExotelCallDND(itemId);
		}
	}

	@Override
	public void onCallSuccess(ExotelCallService.FROM_SCREEN request, String itemId) {
		if (request == ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN) {
			if (mIDeliveryController != null)
				mIDeliveryController.onExotelCallSuccess(itemId);
		}
	}

	@Override
	public void onCallBusy(ExotelCallService.FROM_SCREEN request, String itemId) {
		if (request == ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN){
			if(mIDeliveryController != null)
				mIDeliveryController.onExotelCallBusy(itemId);
		}
	}

	@Override
	public void onCallInProgress(ExotelCallService.FROM_SCREEN request, String itemId) {
		if (request == ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN){
			if(mIDeliveryController != null)
				mIDeliveryController.onExotelCallProgress(itemId);
		}
	}

	@Override
	public void onCallNoAnswer(ExotelCallService.FROM_SCREEN request, String itemId) {
		if (request == ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN){
			if(mIDeliveryController != null)
				mIDeliveryController.onExotelCallNoAnswer(itemId);
		}
	}

	@Override
	public void getUserTimeline(String phNumber,String name ){
		mIDeliveryController.getUserTimeline(phNumber, name);
	}

	/**
	 * Sets the recorded row's icon to the success image. The customer is named only while
	 * clickedPosition is still inside the list, because the list may have been reloaded during the
	 * call.
	 */
	@Override
	public void updateCallSuccess() {
		if (mClickPositionView == null)
			return;
		ImageView iv = ((ImageView) mClickPositionView
				.findViewById(R.id.user_phonecall));
		if (iv != null)
			iv.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_success));
		if (clickedPosition >= mAdapter.getDeliveryList().size())
			return;
		String name = mAdapter.getDeliveryList().get(clickedPosition).getmCustomerName();
		ToastHelper.showSuccessToast(mActivity, "call made successfully to " + name);
	}

	@Override
	public void updateCallFailure() {
		// Also needs the activity and adapter; onDestroy nulls both.
		if (mClickPositionView == null || mActivity == null)
			return;
		if(mAdapter == null)
			return;
		((ImageView) mClickPositionView
				.findViewById(R.id.user_phonecall))
				.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));
		if (clickedPosition >= mAdapter.getDeliveryList().size())
			return;
		String name = mAdapter.getDeliveryList().get(clickedPosition).getmCustomerName();

		ToastHelper.showFailToast(mActivity, "call failed to " + name);
	}

	@Override
	public void updateCallBusy() {
		// Busy uses the failed icon but a success-style toast.
		if (mClickPositionView == null)
			return;
		((ImageView) mClickPositionView
				.findViewById(R.id.user_phonecall))
				.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));
		if (clickedPosition >= mAdapter.getDeliveryList().size())
			return;
		String name = mAdapter.getDeliveryList().get(clickedPosition).getmCustomerName();
		ToastHelper.showSuccessToast(mActivity, name + "line  is Busy");

	}

	@Override
	public void updateCallInProgress() {
		// In-progress leaves the icon unchanged and only shows a toast.
		if (mClickPositionView == null)
			return;
		if (clickedPosition >= mAdapter.getDeliveryList().size())
			return;
		String name = mAdapter.getDeliveryList().get(clickedPosition).getmCustomerName();
		ToastHelper.showSuccessToast(mActivity, "call in progress for " + name);
	}

	@Override
	public void updateCallNoAnswer() {
		if (mClickPositionView == null)
			return;
		((ImageView) mClickPositionView
				.findViewById(R.id.user_phonecall))
				.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));
		if (clickedPosition >= mAdapter.getDeliveryList().size())
			return;
		String name = mAdapter.getDeliveryList().get(clickedPosition).getmCustomerName();
		ToastHelper.showSuccessToast(mActivity, "No answer from " + name );
	}

	@Override
	public void checkNotificationStatus(String id, View v) {
		// Only the row view is replaced; clickedPosition keeps its earlier value for the name
		// lookups.
		mClickPositionView = v;
		mIDeliveryController
				.checkNotificationStatus(id);
	}
	/**
	 * Same source choice as initData, repeated each time the screen resumes.
	 */
	public void onResume() {
		if (!FenviZaWaitApplication.getInstance().getSharedPreferenceServerData(
				"isDeliveryListFetched")
				&& InResturantUtility.INSTANCE.isNetworkAvailable()) {
			mIDeliveryController.getDataFromServer();
		} else {
			mIDeliveryController.getDataFromDB();
		}
	}
	@Override
	public void onDestroy() {
		// Clears references to the activity and views; mRefreshLayout and mIDeliveryController are
		// left set.
		mActivity = null;
		mHomeDeliveryView = null;
		mListView = null;
		mProgressBar = null;
		mAdapter = null;
		alert = null;
		mClickPositionView = null;
		mEmptyView = null;
	}

	/**
	 * ids[0] is the local id to match and ids[1] is the id stored as M_ID. The list needs at least
	 * two elements. Only the first matching entry is updated.
	 */
	@Override
	public void refreshUI(ArrayList<String> ids) {

		String vLocalId = ids.get(0);
		Log.i("456", "localId ::::: " + vLocalId);
		String serverId = ids.get(1);
		// After marking the match, the whole list is passed back to the adapter. If no local id
		// matches, the list is redrawn unchanged.
		if (mAdapter != null) {
			ArrayList<DeliveryList> deliveryList = mAdapter.getDeliveryList();
			for (int i = 0; i < deliveryList.size(); i++) {
				Log.i("456","list localId ::::: "+deliveryList.get(i).getLocalId()+"::name::"+deliveryList.get(i).getmCustomerName());
				if (deliveryList.get(i).getLocalId().equals(vLocalId)) {
					deliveryList.get(i).setSynced(true);
					deliveryList.get(i).setM_ID(serverId);
					Log.i("456","refreshUI delivery matches");
					break;
				}
			}
			mAdapter.setItems(deliveryList);
			mAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * Like the list version, but it only marks the row synced and leaves M_ID unchanged.
	 */
	public void refreshUI(String vLocalId) {
		if (mAdapter != null) {
			ArrayList<DeliveryList> deliveryList = mAdapter.getDeliveryList();
			for (int i = 0; i < deliveryList.size(); i++) {
				if (deliveryList.get(i).getLocalId().equals(vLocalId)) {
					deliveryList.get(i).setSynced(true);
					Log.i("456","refreshUI delivery matches");
					break;
				}
			}
			mAdapter.setItems(deliveryList);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void handleSeatedItem(DeliveryList items) {

		mIDeliveryController.handleSeatedItem(items);
	}
	@Override
	public void notifySearchResult(ArrayList<DeliveryList> deliveryLists) {
		// Unlike notifyUI, the adapter, empty label and list are used without null checks, so this
		// must run between onCreate and onDestroy.
		mAdapter.setItems(deliveryLists);
		mAdapter.notifyDataSetChanged();

		if (mRefreshLayout != null) {
			mRefreshLayout.setRefreshing(false);
		}

		if(deliveryLists.size() != 0){
			mEmptyView.setVisibility(View.GONE);
			// Makes the list visible again when there are results; zero results only show the
			// empty label.
			mListView.setVisibility(View.VISIBLE);
		}else{
			mEmptyView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void setNetworkErrorMessafe() {
		if (mRefreshLayout != null) {
			mRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void setOnItemClickListener(DeliveryList items){
		// Editing requires canPerformOperation; otherwise the message is shown and edit mode is
		// not entered.
		if(!InResturantUtility.INSTANCE.canPerformOperation()){
			InResturantUtility.INSTANCE.operationNotAllowedMessage();
			return;
		}
		mIDeliveryController.setEditMode(items);

	}
}
