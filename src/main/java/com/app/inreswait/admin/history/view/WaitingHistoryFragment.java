/*
 * Hosts the waiting-list history screen. onCreate picks a phone or tablet IHistoryUi by screen
 * size and hands it to a WaitingHistoryController, so the UI is ready when onCreateView asks for
 * its view. onActivityCreated starts the controller and registers it as DatabaseNotifier's
 * waiting-history observer, and onDestroy unregisters it before destroying the controller. The
 * remaining public methods forward search, data reload, network-error and window-focus events only
 * when their target is set.
 */
package com.app.inreswait.admin.history.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.history.controller.IHistoryController;
import com.app.inreswait.admin.history.controller.WaitingHistoryController;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

public class WaitingHistoryFragment extends Fragment {
        private IHistoryUi mWaitingHistoryUi;
        IHistoryController mController;
        public static WaitingHistoryFragment newInstance() {
            return new WaitingHistoryFragment();
        }

    public WaitingHistoryFragment() {}
    @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWaitingHistoryUi = createUI();
        // The host activity must be an FenviZaWaitTabActivity, otherwise this cast throws.
        mController = new WaitingHistoryController((FenviZaWaitTabActivity)getActivity(),this);
        mController.setUi(mWaitingHistoryUi);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        mController.onCreate(savedInstanceState);
        // The cast holds because onCreate always assigns a WaitingHistoryController; registration
        // follows the controller's own onCreate.
        DatabaseNotifier.getInstance().registerWaitingListHistoryObserver((WaitingHistoryController)mController);
    }
    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
            return mWaitingHistoryUi.onCreateView(inflater, container, savedInstanceState);
        }

        private IHistoryUi createUI() {
            // Screens that isXlargeUI rejects get the phone UI, and all others get the tablet one.
            if(!FenviZaWaitApplication.isXlargeUI(getActivity())) {
                return new WaitingHistoryPhoneUi();

            } else {
                return new WaitingHistoryTabletUi();
            }
        }


    @Override
    public void onResume() {
        super.onResume();
        mController.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first, so no change notice reaches the controller while it is being
        // destroyed.
        DatabaseNotifier.getInstance().unregisterWaitingListHistoryObserver();
        mController.onDestroy();
        super.onDestroy();
    }
    public void search(String query) {
        // The null checks cover calls that arrive before onCreate has built the controller.
        if(null != mController) {
            mController.search(query);
        }
    }

    public void stopSearch() {
        if(null != mController) {
            mController.stopSearch();
        }
    }

    public void setNetworkErrorMessafe() {
           if(null != mWaitingHistoryUi) {
               mWaitingHistoryUi.setNetworkErrorMessafe();
           }
    }

    public void getData() {
        if(null != mController) {
            mController.getData();
        }
    }

    /**
     * Fragments get no window-focus callback of their own, so the host passes the value in, and it
     * reaches the UI only once the UI exists.
     */
    public void onWindowFocusChanged(boolean val) {
    	if(mWaitingHistoryUi != null) {
    		mWaitingHistoryUi.onWindowFocusChanged(val);
    	}
    }

}
