/*
 * Picks a phone or tablet IHistoryUi by screen size in onCreate and gives it to a
 * UnifiedHistoryController, so both are set before onCreateView asks the UI for its view.
 * onActivityCreated then starts the controller and registers it as DatabaseNotifier's
 * unified-history observer. Resume and destroy go to the controller. search, stopSearch, getData
 * and the network message are forwarded only when their target is set.
 */
package com.app.inreswait.admin.history.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.history.controller.IHistoryController;
import com.app.inreswait.admin.history.controller.UnifiedHistoryController;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

/**
 *  In order to display unified history page.
 *  Creates and handles the UI and controller for unified list
 */
public class UnifiedHistoryFragment extends Fragment {
        private IHistoryUi mDeliveryHistoryUi;
        IHistoryController mController;

        public static UnifiedHistoryFragment newInstance() {
            return new UnifiedHistoryFragment();
        }

    public UnifiedHistoryFragment() {}
    @Override
     public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       Log.i( "456", "DeliveryHistoryFragment onCreate :::::::::::::: " );
        mDeliveryHistoryUi = createUI();
        // The host activity must be an FenviZaWaitTabActivity, otherwise this cast throws.
        mController = new UnifiedHistoryController((FenviZaWaitTabActivity)getActivity(),this);
        mController.setUi(mDeliveryHistoryUi);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        mController.onCreate(savedInstanceState);
        // The cast holds because onCreate always assigns a UnifiedHistoryController, and the
        // controller's own onCreate runs first.
        DatabaseNotifier.getInstance().registerUnifiedListHistoryObserver((UnifiedHistoryController)mController);
    }

    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
           return mDeliveryHistoryUi.onCreateView(inflater, container, savedInstanceState);
        }

        private IHistoryUi createUI() {
            // Screens that isXlargeUI rejects get the phone UI, and all others get the tablet one.
            if(!FenviZaWaitApplication.isXlargeUI(getActivity())) {
                return new UnifiedHistoryPhoneUi();

            } else {
                return new UnifiedHistoryTabletUi();
            }
        }


    @Override
    public void onResume() {
        super.onResume();
        mController.onResume();
    }

    @Override
    public void onDestroy() {
        // The controller is torn down before the fragment's own onDestroy runs.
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
           if(null != mDeliveryHistoryUi) {
               mDeliveryHistoryUi.setNetworkErrorMessafe();
           }
    }

    public void getData() {
        if(null != mController) {
            mController.getData();
        }
    }

}
