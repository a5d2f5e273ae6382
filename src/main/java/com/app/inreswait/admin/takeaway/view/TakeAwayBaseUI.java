/*
 * Drives the take-away order list screen: it inflates the layout, wires a RecyclerView adapter,
 * and forwards user actions (edit, delete, call, notify, search) to the attached
 * ITakeAwayController, which answers through notifyUI, notifySearchResult and the update* methods.
 * The call order matters: onCreateView inflates the root view, attachController supplies the
 * activity and controller, and only then can onCreate look up views and build the adapter.
 * initData and onResume then choose between a server fetch and a local database load. The last
 * tapped row's index and view are kept in fields so that call and notification results arriving
 * later can change that row's icon and name the customer in a toast. The class also listens for
 * ExotelCallService call outcomes and relays those for the delivery screen to the controller.
 */
package com.app.inreswait.admin.takeaway.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.app.inreswait.admin.takeaway.controller.ITakeAwayController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TakeAwayBaseUI implements ITakeAwayUI, ICallListener {

    /**
     * Root view inflated in onCreateView; every findViewById in onCreate reads from it, so
     * onCreateView must run before onCreate.
     */
    private View mHomeDeliveryView;
    private RecyclerView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private TakeAwayAdapterNew mAdapter;
    protected Activity mActivity;
    /**
     * Receives every user action from this screen and calls back into the notify/update methods
     * with results.
     */
    protected ITakeAwayController mIDeliveryController;
    /**
     * Dialog built by confirmDial, kept in a field so the NO button's listener can dismiss it.
     */
    private AlertDialog alert;
    /**
     * Row view of the last phone-call or notification tap; the update* methods change its call
     * icon after the result arrives.
     */
    private View mClickPositionView;
    /**
     * Adapter index of the last tapped row, used later to look up the customer name for result
     * toasts.
     */
    private int clickedPosition;
    private TextView mEmptyView;
    private RelativeLayout mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is returned unattached and the caller is
        // responsible for adding it to the hierarchy.
        mHomeDeliveryView = inflater.inflate(R.layout.homedelivery_screen, null);
        return mHomeDeliveryView;
    }

    @Override
    public void attachController(ITakeAwayController takeAwayController, Activity activity) {
        // Must run before onCreate, because the adapter, the layout manager and the call service
        // registration all need this activity.
        this.mActivity = activity;
        mIDeliveryController = takeAwayController;
    }

    @Override
    public void onCreate() {
        mListView = mHomeDeliveryView.findViewById(R.id.delivery_list);
        mRefreshLayout = mHomeDeliveryView.findViewById(R.id.order_swipelayout);
        // The refresh spinner cycles through these four colours while it is showing.
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        // The progress bar id is resolved through a different R class than the rest of this
        // layout's ids.
        mProgressBar = mHomeDeliveryView.findViewById(com.app.inrestoreserveind.R.id.progressBar);
        mEmptyView = mHomeDeliveryView.findViewById(R.id.listempty);
        RecyclerView.LayoutManager mLayoutManger = new LinearLayoutManager(mActivity);
        mListView.setLayoutManager(mLayoutManger);
        // The adapter is given this object as its callback, so row taps come back into the handle*
        // and setOnItemClickListener methods.
        mAdapter = new TakeAwayAdapterNew(mActivity, this);
        mListView.setAdapter(mAdapter);
        addListener();
    }

    @Override
    public void initData() {
        // The stored flag records whether the list was already fetched from the server; a server
        // fetch happens only when it is false and the network is up. Example: flag false but
        // offline gives a database load, and flag true always gives a database load.
        boolean isFetched = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isTakeAwayListFetched");
        if (!isFetched && InResturantUtility.INSTANCE.isNetworkAvailable()) {
            mIDeliveryController.getDataFromServer();
        } else {
            mIDeliveryController.getDataFromDB();
        }
    }

    @Override
    public void setOnItemClickListener(TakeAwayList mCurrentItem) {
        // Editing is opened only when the utility permits operations; otherwise the user just sees
        // the not-allowed message.
        if(InResturantUtility.INSTANCE.canPerformOperation()){
            mIDeliveryController.setEditMode(mCurrentItem);
        } else {
            InResturantUtility.INSTANCE.operationNotAllowedMessage();
        }

    }

    private void addListener() {
        // Pulling to refresh does not reload data here: it shows the not-allowed message when sync
        // is enabled and in every case hides the spinner about 100 ms later.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(FenviZaWaitApplication.getInstance().isSyncEnabled()){
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                }
                // A no-argument Handler binds to the looper of the thread calling onRefresh, so
                // the delayed runnable runs on that same thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 100);
            }
        });
        // Any touch-down on the list hides the soft keyboard; returning false lets the event go on
        // to scrolling and row clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive()){
                        imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0 );
                    }
                }
                return false;
            }
        });
        // Registering this object means the onCall* methods below receive the outcome of calls
        // started through the service.
        ExotelCallService.getInstance(mActivity).setExotelCallListener(this);
    }

    @Override
    public boolean isExtoelCredentialsAvailable() {
        // Calling is allowed only with a stored caller id plus at least one of the three dialing
        // numbers; here a number only has to be non-null, while getExtoelCredentialsSize also
        // checks its length.
        String callerId = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("callerId");
        if (callerId == null) return false;
        String phNumber1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
        String phNumber2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
        String llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
        if (phNumber1 != null || phNumber2 != null || llhstnum != null) {
            return true;
        }
        return false;
    }

    @Override
    public void notifyUI(ArrayList<TakeAwayList> deliveryList) {
        // In search mode the new list is not shown; the stored query is run again and its result
        // arrives through notifySearchResult.
        if (mIDeliveryController.isSearchMode()) {
            String query = mIDeliveryController.getSearchQuery();
            mIDeliveryController.search(query);
            return;
        }
        if (mAdapter != null) {
            Log.i("456", "notifuUiiiiiiiii ");
            mAdapter.setItems(deliveryList);
            mAdapter.notifyDataSetChanged();
        }
        if (mRefreshLayout != null)
            mRefreshLayout.setRefreshing(false);
        // deliveryList must be non-null; an empty list shows the empty-state text instead of
        // leaving a blank screen.
        if (deliveryList.isEmpty()) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void handleDeleteItem(int position) {
        // position indexes the adapter's current list, so it must come from a row bound to that
        // list.
        confirmDelete(mAdapter.getTakeAwayList().get(position));
    }

    @Override
    public void handlePhoneCallItem(int position, View mView) {
        // Remembered here because the call result comes back later through the update* methods,
        // which need this row's view and index.
        clickedPosition = position;
        mClickPositionView = mView;
        // store the clicked index here for multiple calls
        mIDeliveryController.setClickedCallItem(position);
        // With the flag set, calling goes credentials check, internet check, confirmDial, then
        // callChooser; without it the system dialer is opened with the customer's number.
        if (FenviZaQFlag.getIsExotleCallAvailable()) {
            if (isExtoelCredentialsAvailable()) {
                // make sure the internet is available
                if (InResturantUtility.isInternetAvailable(mActivity)) {
                    final TakeAwayList mCurrentItem = mAdapter.getTakeAwayList().get(position);
                    confirmDial(mCurrentItem, position);
                } else {
                    ToastHelper.showFailToast(mActivity, "No internet connectivity");
                }
            } else {
                ToastHelper.showFailToast(mActivity, "Kindly set the calling information in call settings");
            }
        } else {
            // Set before leaving for the dialer activity.
            FenviZaWaitApplication.getInstance().setCallActivityIsUp(true);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // A "+" is put in front of the stored number, so a stored 15551234567 becomes
            // tel:+15551234567; the stored number is expected to carry its country code and no
            // plus.
            intent.setData(Uri.parse("tel:+" + (mAdapter.getTakeAwayList().get(position)).getPhoneNumeber()));
            // Launched with request code 1, so any result comes back to the activity's
            // onActivityResult.
            mActivity.startActivityForResult(intent, 1);
        }

    }

    /**
     * Only the NEGATIVE button, labelled "Yes, Delete!", is handled, and it both deletes and
     * dismisses. A typed comment is stamped and appended, for example "03:45  PM: left early". If
     * the item already has a comment, the new one goes on a new line after it; an empty input
     * leaves the comment unchanged. getmComment must not return null.
     */
    public void confirmDelete(final TakeAwayList mCurrentItem) {
        // delete confirmation dialog with an optional comment
        FenviZaWaitApplication.getInstance();
        final FenvizaDialog mDeleteDialog = new FenvizaDialog(mActivity);
        // The delete dialog reuses a layout shared with other delete dialogs; the comment box is
        // made visible and the added-by and deleted-by labels are hidden for this screen.
        final View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.delete_dialog_screen, null);

        final EditText commentInput = dialogView.findViewById(R.id.commments);
        commentInput.setVisibility(View.VISIBLE);
        mDeleteDialog.setViewText(IFenviZaDialogCallback.TITLE, mActivity.getString(R.string.Delivery_delete));
        mDeleteDialog.setViewText(IFenviZaDialogCallback.NEGATIVE_BUTTON, "Yes, Delete!");
        mDeleteDialog.setContentView(dialogView);
        mDeleteDialog.setCanceledOnTouchOutside(false);
        mDeleteDialog.setCallback(new IFenviZaDialogCallback() {
            @Override
            public void onButtonClicked(int id) {
                if (id == IFenviZaDialogCallback.NEGATIVE_BUTTON) {
                    InResturantUtility.INSTANCE.hideSoftKeyBoard(dialogView, mActivity);
                    if (!commentInput.getText().toString().isEmpty()) {
                        // 12-hour time with two spaces before the AM/PM marker.
                        final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm  aa");
                        Calendar cal = Calendar.getInstance();
                        if(!mCurrentItem.getmComment().isEmpty()){
                            mCurrentItem.setmComment(mCurrentItem.getmComment()+"\n"+sdf.format(cal.getTime()) + ": " + commentInput.getText().toString());
                        } else {
                            mCurrentItem.setmComment(sdf.format(cal.getTime()) + ": " + commentInput.getText().toString());
                        }

                    }
                    // The delete is handed to the controller whether or not a comment was typed.
                    mIDeliveryController.handleDeleteItem(mCurrentItem);
                    mDeleteDialog.dismiss();
                }
            }
        });
        // Shows the customer's name and phone number so the user can check which order is being
        // deleted.
        final TextView customerName = dialogView.findViewById(R.id.customerName);
        customerName.setText(mCurrentItem.getmCustomerName());
        final TextView customerNo = dialogView.findViewById(R.id.customerPhoneNo);
        customerNo.setText(mCurrentItem.getPhoneNumeber());
        final View rsrvAddedBy = dialogView.findViewById(com.app.inrestoreserveind.R.id.rsrvAddedByTextView);
        rsrvAddedBy.setVisibility(View.GONE);
        final View deletedBy = dialogView.findViewById(R.id.rsrvDeletedBy);
        deletedBy.setVisibility(View.GONE);
        mDeleteDialog.show();
    }

    /**
     * Lists every configured dialing number; the picked one is passed as the caller number
     * together with the item's server id and the customer's phone, tagged FROM_DELIVERY_SCREEN so
     * the outcome is routed back to this screen.
     */
    private void callChooser(final TakeAwayList data, int position) {
        // setup the alert builder
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        String[] items = getExtoelAllCredentials();
        builder.setTitle("Select the dialing number")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        ExotelCallService.getInstance(mActivity).initialCall(ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN, data.getM_ID(), items[which], data.getPhoneNumeber());
                    }
                });
        builder.create();
        builder.show();

    }


    /**
     * Counts usable dialing numbers: each mobile number needs more than 1 character, the landline
     * more than 3. Example: "9876543210", "" and "0801" give 2, because the empty number is
     * skipped and "0801" has 4 characters.
     */
    public int getExtoelCredentialsSize() {
        int noOfSizeAvailable = 0;
        String phNumber1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
        if (phNumber1 != null && phNumber1.length() > 1) {
            noOfSizeAvailable++;
        }
        String phNumber2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
        if (phNumber2 != null && phNumber2.length() > 1) {
            noOfSizeAvailable++;
        }
        String llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
        if (llhstnum != null && llhstnum.length() > 3) {
            noOfSizeAvailable++;
        }
        return noOfSizeAvailable;
    }

    /**
     * Asks for confirmation in a dialog that back cannot cancel; YES opens the number chooser and
     * NO dismisses through the alert field.
     */
    public void confirmDial(final TakeAwayList mData, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("Do you want to call " + mData.getmCustomerName() + "?")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callChooser(mData, position);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alert.dismiss();
                    }
                });
        alert = builder.create();
        alert.show();

    }

    /**
     * The array is sized by getExtoelCredentialsSize and filled using the same order and length
     * rules, so the same example gives {"9876543210", "0801"}; with unchanged preferences one pass
     * of the loop body fills every slot.
     */
    public String[] getExtoelAllCredentials() {
        int noOfSize = getExtoelCredentialsSize();
        String[] credentials = new String[noOfSize];
        int index = 0;
        while (index < noOfSize) {
            String phNumber1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
            if (phNumber1 != null && phNumber1.length() > 1) {
                credentials[index++] = phNumber1;
            }
            String phNumber2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
            if (phNumber2 != null && phNumber2.length() > 1) {
                credentials[index++] = phNumber2;
            }
            String llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
            if (llhstnum != null && llhstnum.length() > 3) {
                credentials[index++] = llhstnum;
            }
        }
        return credentials;
    }

    @Override
    public void handleNotificationItem(int position, View mView) {
        // Records the tapped row the same way as a phone-call tap, then passes the row's item and
        // the literal 1 to the controller.
        clickedPosition = position;
        mClickPositionView = mView;
        ImageView imView = mView.findViewById(R.id.user_messsage);
        mIDeliveryController.handleNotificationItem(position, mAdapter.getTakeAwayList().get(position), 1);
    }

    @Override
    public void handleFinalNotificationItem(int position, View mView) {

    }

    @Override
    public void updateNotificationNotReq() {
        // This and the next three methods are controller callbacks that only report the
        // notification state in a toast.
        ToastHelper.showSuccessToast(mActivity, "Notification not required");
    }

    @Override
    public void updateNotificationReq() {
        ToastHelper.showSuccessToast(mActivity, "Notification is pending");
    }

    @Override
    public void updateNotificationFailure() {
        ToastHelper.showFailToast(mActivity, "Message not sent");
    }

    @Override
    public void updateNotificationSuccess() {
        ToastHelper.showSuccessToast(mActivity, "Message sent successfully");
    }

    @Override
    public TakeAwayAdapterNew getAdapter() {
        // The controller reaches the list shown on screen through this adapter.
        return mAdapter;
    }

    @Override
    public boolean isClicked() {
        // True only when a row index is set and a row view has been recorded.
        if(clickedPosition == -1 || mClickPositionView == null) return false;
        return true;
    }

    /* exotel call function */
    @Override
    public void onCallFailure(ExotelCallService.FROM_SCREEN fromWhichScreen, String itemId) {
        // pass this info to delivery controller
        if (fromWhichScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN) {
            // Each onCall* method relays the outcome with the item id only when the call was
            // started from the delivery screen, so calls started from other screens are ignored
            // here.
            if (mIDeliveryController != null)
                mIDeliveryController.onExotelCallFailure(itemId);
        }
    }

    @Override
    public void onDNDAlert(ExotelCallService.FROM_SCREEN fromWhichScreen, String itemId) {
        if (fromWhichScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN) {
            // A do-not-disturb outcome goes to the controller's DND handler.
            if (mIDeliveryController != null)
                mIDeliveryController.onExotelCallDND(itemId);
        }
    }

    @Override
    public void onCallSuccess(ExotelCallService.FROM_SCREEN fromWhichScreen, String itemId) {
        if (fromWhichScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN) {
            // A connected call goes to the controller's success handler.
            if (mIDeliveryController != null)
                mIDeliveryController.onExotelCallSuccess(itemId);
        }
    }

    @Override
    public void onCallBusy(ExotelCallService.FROM_SCREEN fromWhichScreen, String itemId) {
        if (fromWhichScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN) {
            // A busy line goes to the controller's busy handler.
            if (mIDeliveryController != null)
                mIDeliveryController.onExotelCallBusy(itemId);
        }
    }

    @Override
    public void onCallInProgress(ExotelCallService.FROM_SCREEN fromWhichScreen, String itemId) {
        if (fromWhichScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN) {
            // Progress updates go to the controller's progress handler.
            if (mIDeliveryController != null)
                mIDeliveryController.onExotelCallProgress(itemId);
        }
    }

    @Override
    public void onCallNoAnswer(ExotelCallService.FROM_SCREEN fromWhichScreen, String itemId) {
        if (fromWhichScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERY_SCREEN) {
            // An unanswered call goes to the controller's no-answer handler.
            if (mIDeliveryController != null)
                mIDeliveryController.onExotelCallNoAnswer(itemId);
        }
    }


    @Override
    public void updateCallSuccess() {
        // Uses the row remembered by the last tap. The icon is changed first, then the index is
        // checked against the current list size, since the list may have shrunk after the tap.
        if (mClickPositionView == null) return;
        ImageView imView = mClickPositionView.findViewById(R.id.user_phonecall);
        if (imView != null) {
            imView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_success));
        }
        // If the index is out of range, the icon still changes but no name toast is shown.
        if (clickedPosition >= mAdapter.getTakeAwayList().size()) return;
        final TakeAwayList mCurrentItem = mAdapter.getTakeAwayList().get(clickedPosition);
        final String name = mCurrentItem.getmCustomerName();
        ToastHelper.showSuccessToast(mActivity, "call made successfully to " + name);
    }


    @Override
    public void updateCallFailure() {
        // Also returns when the screen has been destroyed, because onDestroy clears the activity
        // and the adapter.
        if (mClickPositionView == null || mActivity == null || mAdapter == null) return;
        ImageView imView = mClickPositionView.findViewById(R.id.user_phonecall);
        imView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));
        if (clickedPosition >= mAdapter.getTakeAwayList().size()) return;
        final TakeAwayList mCurrentItem = mAdapter.getTakeAwayList().get(clickedPosition);
        final String name = mCurrentItem.getmCustomerName();
        ToastHelper.showFailToast(mActivity, "call failed to " + name);
    }

    @Override
    public void updateCallBusy() {
        // Busy uses the same failed-call icon as a failure, but reports it with a success-style
        // toast.
        if (mClickPositionView == null) return;
        ImageView imView = mClickPositionView.findViewById(R.id.user_phonecall);
        imView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));
        if (clickedPosition >= mAdapter.getTakeAwayList().size()) return;
        final TakeAwayList mCurrentItem = mAdapter.getTakeAwayList().get(clickedPosition);
        final String name = mCurrentItem.getmCustomerName();
        ToastHelper.showSuccessToast(mActivity, name + "line  is Busy");
    }

    @Override
    public void updateCallInProgress() {
        // Only a toast; the row icon stays as it is while the call is in progress.
        if (mClickPositionView == null) return;
        if (clickedPosition >= mAdapter.getTakeAwayList().size()) return;
        final TakeAwayList mCurrentItem = mAdapter.getTakeAwayList().get(clickedPosition);
        final String name = mCurrentItem.getmCustomerName();
        ToastHelper.showSuccessToast(mActivity, "call in progress for " + name);
    }

    @Override
    public void updateCallNoAnswer() {
        // No answer also shows the failed-call icon, with a success-style toast.
        if (mClickPositionView == null) return;
        ImageView imView = mClickPositionView.findViewById(R.id.user_phonecall);
        imView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));
        if (clickedPosition >= mAdapter.getTakeAwayList().size()) return;
        final TakeAwayList mCurrentItem = mAdapter.getTakeAwayList().get(clickedPosition);
        final String name = mCurrentItem.getmCustomerName();
        ToastHelper.showSuccessToast(mActivity, "No answer from " + name);
    }

    @Override
    public void checkNotificationStatus(String id, View v) {
        // Only the view is recorded here; the row index is left as it was.
        mClickPositionView = v;
        mIDeliveryController.checkNotificationStatus(id);
    }

    @Override
    public void onResume(){
        // Same source choice as initData, so the list is loaded again every time the screen
        // resumes.
        boolean isFetched = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isTakeAwayListFetched");
        if (!isFetched && InResturantUtility.INSTANCE.isNetworkAvailable()) {
            mIDeliveryController.getDataFromServer();
        } else {
            mIDeliveryController.getDataFromDB();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the activity and view references; the null checks in notifyUI, updateCallFailure
        // and the refreshUI methods let late callbacks return quietly after this.
        mActivity = null;
        mHomeDeliveryView = null;
        mListView = null;
        mAdapter = null;
        alert = null;
        mClickPositionView = null;
        mEmptyView = null;
    }

    @Override
    public void refreshUI(String localId) {
        // Marks the first item whose local id matches as synced, then resets the same list and
        // redraws every row. Every item must have a non-null local id.
        if (mAdapter != null) {
            ArrayList<TakeAwayList> deliveries = mAdapter.getTakeAwayList();
            for (int i = 0; i < deliveries.size(); i++) {
                if (deliveries.get(i).getLocalId().equals(localId)) {
                    deliveries.get(i).setSynced(true);
                    break;
                }
            }
            mAdapter.setItems(deliveries);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshUI(ArrayList<String> resultList) {
        // resultList must hold the local id at index 0 and the server-assigned id at index 1.
        String localId = resultList.get(0);
        Log.i("456", "localId ::::: " + localId );
        String serverId = resultList.get(1);
        if (mAdapter != null) {
            ArrayList<TakeAwayList> deliveries = mAdapter.getTakeAwayList();
            for (int i = 0; i < deliveries.size(); i++) {

                Log.i("456", "list localId ::::: " + deliveries.get(i).getLocalId() + "::name::" + deliveries.get(i).getmCustomerName());
                // The matching item gets both the synced mark and the server id, so later calls
                // and deletes use the server id.
                if (deliveries.get(i).getLocalId().equals(localId)) {
                    deliveries.get(i).setSynced(true);
                    deliveries.get(i).setM_ID(serverId);
                    Log.i("456", "refreshUI delivery matches");
                    break;
                }
            }
            mAdapter.setItems(deliveries);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getUserTimeline(String vPhoneno, String vUserName) {
        // Passes the phone number and name straight to the controller, which loads that customer's
        // timeline.
        mIDeliveryController.getUserTimeline(vPhoneno, vUserName);
    }

    @Override
    public void handleSeatedItem(TakeAwayList mCurrentItem) {
        // Passes the item straight to the controller.
        mIDeliveryController.handleSeatedItem(mCurrentItem);
    }

    @Override
    public void notifySearchResult(ArrayList<TakeAwayList> vFilteredArrayList) {
        // There is no null check on the adapter here, so search results must arrive before
        // onDestroy.
        mAdapter.setItems(vFilteredArrayList);
        mAdapter.notifyDataSetChanged();
        if (mRefreshLayout != null)
            mRefreshLayout.setRefreshing(false);

        if(vFilteredArrayList.size() == 0){
            if(mEmptyView != null){
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if(mEmptyView != null){
                mEmptyView.setVisibility(View.GONE);
            }
            // A non-empty result also makes sure the list itself is visible again.
            if(mListView != null){
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setNetworkErrorMessafe() {
        // A network error only stops the refresh spinner; the list keeps its current contents.
        if(mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
    }
}
