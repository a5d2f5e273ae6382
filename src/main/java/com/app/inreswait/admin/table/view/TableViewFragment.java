/*
 * Hosts the table screen. In onCreate it picks a phone or extra-large UI, builds a TableController
 * bound to the host activity and to that UI, and asks for an options menu. The framework then
 * calls onCreateView, which delegates to the UI, and onActivityCreated, which starts the
 * controller, so the UI exists before the view is built. Public methods let the host forward
 * network errors, status updates, reloads and window focus to the controller or the UI.
 */
package com.app.inreswait.admin.table.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.table.controller.ITableController;
import com.app.inreswait.admin.table.controller.TableController;

import java.util.ArrayList;

public class TableViewFragment extends Fragment {

	private ITableUI mTableUI;
	private ITableController mTableController;
	private View mView;
	
	public static TableViewFragment newInstance(){
		return new TableViewFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        return mTableUI.onCreateView(inflater, container, savedInstanceState);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
            mTableUI = createUI();
		// The host activity must be an FenviZaWaitTabActivity, or this cast throws.
		mTableController = new TableController((FenviZaWaitTabActivity)getActivity(), this);
		mTableController.setUI(mTableUI);

		setHasOptionsMenu(true);
	}

    private ITableUI createUI() {
        // A false isXlargeUI gives the phone UI; both variants inflate the same table_screen
        // layout.
        if(!FenviZaWaitApplication.isXlargeUI(getActivity())) {
            return new TablePhoneUI();
        } else {
            return new TableTabletUI();
        }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTableController.onCreate();
	}

	@Override
	public void onDestroy() {
		// The controller is torn down before the fragment's own onDestroy runs.
		mTableController.onDestroy();
		super.onDestroy();
	}



	public void setNetworkErrorMessafe() {
		mTableUI.setNetworkErrorMessafe();
	}



	public ArrayList<Table> getData() {

		// Before a controller exists, callers get a new empty list instead of null.
		ArrayList<Table> tables = new ArrayList<Table>();
		if(mTableController != null){
			tables = mTableController.getTables();
		}
		return tables;
	}

	/**
	 * Forwards the table's new status and sync flag for this id to the controller's
	 * notifyStatusUpdate.
	 */
	public void removeItem(String id, int status, int synced) {
		mTableController.notifyStatusUpdate(id, status, synced);

	}



	public void getDataFromDB() {
		if(mTableController != null){
			mTableController.getDataFromDB();
		}
	}



	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// When FenviZaQFlag.isExpandableListEnabled is set, the viewAs item is hidden, so the
		// change-view dialog cannot be opened from the menu.
		if(FenviZaQFlag.isExpandableListEnabled) {
			menu.findItem(R.id.viewAs).setVisible(false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.viewAs) {
			mTableController.showChangeViewDialog();
			return true;
		}
		// Other items return false so the activity or other fragments can handle them.
		return false;
	}

    /**
     * This method is called when the focus
     * of the window changes.
     * @param hasFocus Flag telling whether the window has focus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        // Does nothing if this is called before onCreate has created the UI.
        if(mTableUI != null) {
            mTableUI.onWindoeFocusChanged(hasFocus);
        }
    }
}
