package com.app.inreswait.callNotification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.CircleButton;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.MainQueue;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.reservation.reservationform.view.AddReservationActivity;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.ArrayList;

/**
 *<p>This class handles all the call alert related notifications.
 *<p> It will display the circular call button layout on the screen
 *<p> and opens the call tracking screen when it is clicked.
 *<p> It will add the new calls and maintain the data internally and updates the dialog
 *<p> when any new call made after the dialog is shown.
 *
 */
public class CallManager{

	/**
	 * Created lazily by getInstance and dropped by destroyInstances, so the next getInstance
	 * builds a new one.
	 */
	private static CallManager mCallManagerInstance;

	private static WindowManager mWindowManager;

	/**
	 * The application context, not an activity. This is why every startActivity here sets
	 * FLAG_ACTIVITY_NEW_TASK and why dialogs need an overlay window type.
	 */
	private static Context mContext;
	
	public boolean isAppActive =  false;
	
	RelativeLayout mCallButton = null;
	
	Dialog dialog = null;
	
	/**
	 * While true, new alerts go to the listeners instead of bringing back the floating button.
	 */
	protected boolean mTaskrunning;
	protected String mLine;
	
	ArrayList<ICallAlertListener> listListener = new ArrayList<>();
	
	private AlertDialog alert = null;

	private ArrayList<String> mExotelLines;
	
	/**
	 * Gives the instance of the Call manager singleton object.
	 * @return CallManager - Singleton object.
	 */
	public  static CallManager getInstance() {
		// Context and window manager are set only when the instance is created. After
		// destroyInstances both are refilled here.
		if(mCallManagerInstance == null) {
			mCallManagerInstance = new CallManager();
			mContext = FenviZaWaitApplication.getInstance().getApplicationContext();
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		}
		return mCallManagerInstance;
	}
	
	/**
	 * Adds a listener that is told on which line a new call alert arrived.
	 * @param lstnr - listener.
	 */
	public void setExotelCallListener(ICallAlertListener lstnr) {
		listListener.add(lstnr);
	}
	
	/**
	 * Starts the call alert process.
	 * Makes a toast with call alert details and saves them.
	 * If app is inactive, nothing more is done.
	 * If app is active, it alerts the listeners when the call screen is running,
	 * otherwise it will display the Call alert button.
	 * @param ud - Call alert data
	 */
	public void handleCallNtfn(final UserDetails ud){
		// Set on the caller's thread before the post. A button click that comes in meanwhile
		// already passes this line to the call screen.
		mLine = ud.getLine();
		MainQueue.post(new Runnable() {
			@Override
			public void run() {
				String lName;
				if(ud.getName() == null)
					lName ="New User";
				else
					lName =ud.getName();
				ToastHelper.showToastWithDuration(mContext,"Line : "+ud.getLine()+"  "+"Name : "+lName+"  "+"Number : "+ud.getPhno(), 5000L);
				// Saved before the active check, so history is kept even when the app is inactive
				// and nothing is shown.
				saveCallAlertDataToDB(ud);
				if(!isAppActive) {
					Log.i("456","App not active");
					return;
				}
				if(mTaskrunning) {
					sendAlertToLines(ud.getLine());
				}else {
					addCallbuttontoWM();
				}
				// An open history dialog is rebuilt from the database so the new call appears
				// without reopening it.
				if(dialog!=null&&dialog.isShowing()){
					LinearLayout container= (LinearLayout)  dialog.findViewById(R.id.container);
					if(container!=null){
						container.removeAllViews();
						addListView(dialog, container);
					}
				}
			}
		});
		
		
	}
	
	/**
	 * Listeners are called in the order they were added. A listener added twice is called twice.
	 */
	protected void sendAlertToLines(String line) {
		for(int i = 0 ;i < listListener.size();i++) {
			listListener.get(i).onAlertLine(line);
		}
	}
	
	/**
	 * Gives the count of latest call make details.
	 * @return Active call count.
	 */
	private int getActiveCallCount() {
		// At most 10, because of the LIMIT, and 0 when the table is empty or the query fails. For
		// example, 12 different callers gives a badge of 10.
		int count = 0;
		Cursor cursor = null;
		try {
 			// GROUP BY gives one row per phone number, so repeat calls from one guest count once.
 			cursor = DatabaseWrapper.getInstance(mContext).rawQuery("SELECT DISTINCT  * FROM callalerthistory GROUP BY vGuestPhoneNo ORDER BY iRead ASC,iCallId DESC LIMIT 10", null);
			if (cursor != null && cursor.getCount() > 0) {
				count = cursor.getCount();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
		
	}
	
	/**
	 * Constructs popup dialog view.
	 *@return Dialog - pop up dialog view. 
	 */
    private Dialog generateViews(){

        // Kept in the field so handleCallNtfn can find the open dialog and refresh its list.
        dialog =new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout rowViewsContainer = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.gcm_call_history, null);
        TextView title= (TextView)rowViewsContainer.findViewById(com.app.inrestoreserveind.R.id.dialog_title);
        title.setBackground(new ThemeUtils(mContext).generateStateListDrawable());
        title.setTextColor(Color.parseColor(FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)));
        LinearLayout container= (LinearLayout)  rowViewsContainer.findViewById(R.id.container);
        addListView(dialog, container);

      dialog.setContentView(rowViewsContainer);
        return dialog;
    }
    
    /**
     * Adds the dialog list view with latest call alert history data.
     * @param dialog
     * @param container
     */
     private void addListView(final Dialog dialog, LinearLayout container) {
    	 try{
    		 ArrayList<UserDetails> callAlertData=getCallAlertData();
             for (int i = 0; i < callAlertData.size(); ++i) {
                 // A fresh row view each time, so the label text read below is still the layout
                 // text. Prepending or appending to it does not pile up across rebuilds.
                 RelativeLayout callAlertPopupView=(RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.gcm_call_history_item, null);
                 
                 String lName;
                 if(callAlertData.get(i).getName() == null)
                	 	lName ="New User";
                 	 else
                	 	lName = callAlertData.get(i).getName();
                 String phno=callAlertData.get(i).getPhno();

                 ((TextView)callAlertPopupView.findViewById(R.id.userName)).setText(lName+"   -   " + phno);
                 ((TextView)callAlertPopupView.findViewById(R.id.userName)).setTextSize(20F);
                 TextView wlLastVisitedText= ((TextView)callAlertPopupView.findViewById(R.id.wlLastVisitedText));
                 // The visit time is appended to the layout label, for example label + "None" when
                 // there is no walk-in time.
                 wlLastVisitedText.setText(wlLastVisitedText.getText()+ (callAlertData.get(i).getWllastVisit() == null ? "None":callAlertData.get(i).getWllastVisit()));
                 TextView wlCountText= ((TextView)callAlertPopupView.findViewById(R.id.wlcount));
                 // The count is put before the label, for example "3 " + label.
                 wlCountText.setText(Integer.toString(callAlertData.get(i).getWlCount())+" "+wlCountText.getText());
                 TextView rlCountText= ((TextView)callAlertPopupView.findViewById(R.id.rlcount));
                 rlCountText.setText(Integer.toString(callAlertData.get(i).getRlCount())+" "+rlCountText.getText());

                 TextView open_reservation = (TextView)callAlertPopupView.findViewById(R.id.dialog_ok);


                 UserDetails details = callAlertData.get(i);
                 // The row's data travels in the view tag, so each shared-looking listener acts on
                 // the row it was built for.
                 open_reservation.setTag(details);

                 ImageView confirm_delete =  (ImageView)callAlertPopupView.findViewById(R.id.confirm_delete);
                 confirm_delete.setTag(details);
                 confirm_delete.setOnClickListener(new View.OnClickListener() {


                	 @Override
                	 public void onClick(View v) {
                		 UserDetails details = (UserDetails) v.getTag();

                		 deleteItem(details.getPhno(), details.getLine());
                	 }
                 });

                 TextView call = ((TextView)callAlertPopupView.findViewById(R.id.dialog_ok));
                 call.setBackground(new ThemeUtils(mContext).generateStateListDrawable());
                 call.setTextColor(Color.parseColor(FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)));
                 ((TextView)callAlertPopupView.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {

                         UserDetails details = (UserDetails) v.getTag();

                         // Runs on the database thread, so the row may not be marked read yet when
                         // the reservation screen opens.
                         updateReadStatus(details.getId());

                         Intent intent = new Intent(mContext, AddReservationActivity.class);
                         Bundle extras = new Bundle();
                         ReservationList addUser = new ReservationList();
                         addUser.setmCustomerName(details.getName());
                         addUser.setmPhonenumber(details.getPhno());
                         addUser.setmCustomerMail(details.getEmail());
                         extras.putParcelable("addUser", addUser);
                         intent.putExtras(extras);
                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         mContext.startActivity(intent);
                         dialog.dismiss();
                     }
                 });
                 container.addView(callAlertPopupView);
             }
    	 }catch(SQLiteException e){
    		 e.printStackTrace();
    	 }
         
     }

	private  void updateReadStatus(final long id) {
		
		DatabaseThread.execute(new Runnable() {
			
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("iRead", 1);
				// The id is a long, so it is joined into the where clause as a plain number.
				Log.i("456","updateReaStatus :::: "+DatabaseWrapper.getInstance(mContext).update("callalerthistory", values, " iCallId = "+id, null));
				
			}
		});
		
	}
	
	/**
	 * Deletes the latest call history item when delete button for each item is clicked.
	 * @param phno - guest phone number
	 * @param line - line the call came on
	 */
	private  void deleteItem(final String phno, String line) {
		// Nothing is deleted for a missing or empty phone number.
		if(phno==null||phno.isEmpty())
			return;
      
			// The "common" line is matched case-insensitively here but stored as the literal
			// 'common' in the query.
			if(line.equalsIgnoreCase("common")) {
		       	DatabaseWrapper.getInstance(mContext).delete("callalerthistory", "vGuestPhoneNo LIKE ? AND iLine = 'common'", new String[]{phno});
			}else {
		       	DatabaseWrapper.getInstance(mContext).delete("callalerthistory", "vGuestPhoneNo LIKE ? AND iLine = ?", new String[]{phno, line});
			}

	}
	/**
	 * Shows the call button if it is missing or hidden, removes it otherwise.
	 */
	public void toggleCallButtonVisibility(){
		// No button has been created yet, or it was removed, so a new one is created and shown.
		if(mCallButton == null) {
			addCallbuttontoWM();
			return;
		}
		
		if(mCallButton.isShown()) {
			removeCallButton();
		}else
			addCallbuttontoWM();
	}
	
	   
	/**
	 * Adds the circular call button layout to the screen, or updates it if it is already shown.
	 * A click opens the call tracking screen when there are calls,
	 * a long click asks to remove the button.
	 */
	public void addCallbuttontoWM(){ 
			MainQueue.post(new Runnable() {
				@Override
				public void run() {
				// Inflated once and reused. removeCallButton clears it so the next call inflates a
				// new one.
				if(mCallButton==null)
					mCallButton = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.gcm_phone_notification_layout, null);

				// Read once per refresh. The click listener below uses this value until the next
				// refresh.
				final int count = getActiveCallCount();
				synchronized (mContext) {
					int LAYOUT_FLAG;
					// From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY and
					// TYPE_SYSTEM_ALERT is not accepted. Both need the overlay permission.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
					} else {
						LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
					}
					// NOT_FOCUSABLE and NOT_TOUCH_MODAL let keys and touches outside the button
					// reach the app underneath.
					final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,LAYOUT_FLAG ,WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
	                params.gravity = Gravity.TOP | Gravity.START;
					((TextView)mCallButton.findViewById(R.id.unreadNtfn)).setText(String.valueOf(count));
				
				// A view that is already attached must be updated, not added again. A second
				// addView of the same view throws.
				if (mCallButton.isShown()) {
					Log.i("456","mCallButton updateViewLayout");

					mWindowManager.updateViewLayout(mCallButton,params);
		        } else {
					Log.i("456","mCallButton mmWindowManager.addView");

					mWindowManager.addView(mCallButton, params);
		        }

				}
				// Listeners are set again on every refresh so they use the latest count.
				mCallButton.findViewById(R.id.call_circle).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(count>0) {
							Intent intent = new Intent(mContext, CallActvity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putStringArrayListExtra("exolines", mExotelLines);
							intent.putExtra("alert", mLine);
							mContext.startActivity(intent);

							// The button goes away and later alerts go to the call screen's
							// listeners. mLine is cleared once it has been passed on.
							removeCallButton();
							mTaskrunning = true;
							mLine = null;
						}else {
							ToastHelper.showFailToast(mContext, "No calls to track");
						}
					}
				});
				((CircleButton)mCallButton.findViewById(R.id.call_circle)).setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						confirmDelete();
						return true;
					}
				});

				}
			});
			
				
		}

	 public void confirmDelete()
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("Are you sure you want to remove this button ?")
					.setCancelable(false)
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {

							removeCallButton();

						}
					}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {

					alert.dismiss();
				}
			});

			alert = builder.create();
			// Needed because mContext is not an activity. From O the overlay type replaces the one
			// set here.
			alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			}
			alert.setCanceledOnTouchOutside(true);
			alert.show();

		}
	 
	/**
	 * Saves the call alert data into Database for history list maintainance.
	 */
	private void saveCallAlertDataToDB(final UserDetails ud) {
				
				// The older row for the same phone and line is deleted first, so each guest keeps
				// one row per line.
				deleteItem(ud.getPhno(), ud.getLine());
				ContentValues initialValues = null;
				
				initialValues = new ContentValues();
				// A new alert starts unread, so the history query lists it first.
				initialValues.put("iRead", 0);
				initialValues.put("vGuestName", ud.getName());
				initialValues.put("vGuestPhoneNo", ud.getPhno());
				initialValues.put("iWalkinCount", ud.getWlCount());
				initialValues.put("iReservationCount", ud.getRlCount());
				initialValues.put("vLastReservationTime", ud.getRllastvisit());
				initialValues.put("vGuestEmail", ud.getEmail());
				initialValues.put("vLastWalkinTime", ud.getWllastVisit());
				initialValues.put("iStatus", ud.getType());
				initialValues.put("iLoyalty", ud.getLoyalty());
				initialValues.put("iLine", ud.getLine());
				initialValues.put("vArrivedTime", ud.getmArrivalTime());
				// Dates are stored as epoch milliseconds. The column is left out when the date is
				// null.
				if (ud.getBdate() != null)
					initialValues.put("iBday", ud.getBdate().getTime());
				if (ud.getAnnivDate() != null)
					initialValues.put("iAnniv", ud.getAnnivDate().getTime());
				long newRow_id = DatabaseWrapper.getInstance(mContext).insertorreplace("callalerthistory", null, initialValues);

				Log.v("456","CALL_ALERT_HISTORY_TABLE saveDataToDB inserted :::::::::::::: "+newRow_id + " phno : "+ud.getPhno());
		
	}
	
	/**
	 * Get the latest call make data for the given number of history items.
	 * @return Latest call alert data list.
	 */
	private ArrayList<UserDetails> getCallAlertData() {
		Cursor cursor = null;
		ArrayList<UserDetails> callAlertData = new ArrayList<UserDetails>();
		try {
			// Up to 5 guests, unread before read, and newest call first within each group. An
			// empty list is returned on error.
			cursor = DatabaseWrapper.getInstance(mContext).rawQuery("SELECT DISTINCT  * FROM callalerthistory GROUP BY vGuestPhoneNo ORDER BY iRead ASC,iCallId DESC LIMIT 5", null);
			if (cursor != null && cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					UserDetails details = new UserDetails(null, null, null, 0, 0, null);
					details.setName(cursor.getString(cursor.getColumnIndex("vGuestName")));
					details.setPhno(cursor.getString(cursor.getColumnIndex("vGuestPhoneNo")));
					details.setType(cursor.getInt(cursor.getColumnIndex("iStatus")));
					details.setWlCount(cursor.getInt(cursor.getColumnIndex("iWalkinCount")));
					details.setRlCount(cursor.getInt(cursor.getColumnIndex("iReservationCount")));
					details.setWllastVisit(cursor.getString(cursor.getColumnIndex("vLastWalkinTime")));
					details.setEmail(cursor.getString(cursor.getColumnIndex("vGuestEmail")));
					details.setIsRead(cursor.getInt(cursor.getColumnIndex("iRead")));
					details.setId(cursor.getLong(cursor.getColumnIndex("iCallId")));
					callAlertData.add(details);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return callAlertData;
	}
	
	/**
	 * Removes/deletes the circular call alert button from the screen.
	 */
	public void removeCallButton() {
		// The view is only detached while it is shown. Nulling it makes the next add inflate a new
		// button.
		if(mCallButton!= null && mCallButton.isShown() ) 
			{mWindowManager.removeView(mCallButton);
			mCallButton = null;}
			if(dialog!=null&&dialog.isShowing())
				dialog.dismiss();// the dialog is not removed together with the button
			
	}
	
	/**
	 * Displays the call alert button again if it was created before and call alerts are enabled.
	 */
	public void DisplayIfCallWasMadePrev() {
		// Brings the button back only if it still exists, meaning it was not removed, and call
		// alerts are enabled.
		if(mCallButton != null && FenviZaWaitApplication.getInstance().isCallAlertEnabled()) { 
			addCallbuttontoWM(); 
		}
	}
	
	/**
	 * Sets all the singleton references to null.
	 */
	public void destroyInstances() {
		// Listeners and the button stay on the old instance. The next getInstance starts empty.
		mWindowManager= null;
		mContext = null;
		mCallManagerInstance = null;
	}

	/**
	 * Sets the task running status 
	 * @param b - true/false
	 */
	public void setTaskRunning(boolean b) {
		mTaskrunning = b;
	}
	
	/**
	 * Removes all the notification listeners
	 */
	public void removeListner() {
		listListener.clear();
		
	}

	public void setExoLines(ArrayList<String> exotelLines) {
		this.mExotelLines = exotelLines;
		
	}
	
}
