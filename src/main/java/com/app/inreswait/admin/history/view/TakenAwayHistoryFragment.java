/*
 * Hosts the taken-away history screen by pairing an IHistoryUi with a TakenAwayHistoryController.
 * onCreate picks the phone or tablet UI by screen size and hands it to the controller. Both
 * therefore exist before onCreateView asks the UI for its view, and before onActivityCreated
 * starts the controller and registers it with DatabaseNotifier. Resume and destroy are forwarded
 * to the controller, and search, stopSearch, getData and the network message are passed on only
 * once their target exists.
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
import com.app.inreswait.admin.homeDelivery.controller.TakenAwayHistoryController;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

public class TakenAwayHistoryFragment extends Fragment {
        private IHistoryUi mTAHistoryUi;
        IHistoryController mController;
        public static TakenAwayHistoryFragment newInstance() {
            return new TakenAwayHistoryFragment();
        }

    public TakenAwayHistoryFragment() {}
    @Override
     public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       Log.i( "456", "DeliveryHistoryFragment onCreate :::::::::::::: " );
        mTAHistoryUi = createUI();
        // The host activity must be an FenviZaWaitTabActivity, otherwise this cast throws.
        mController = new TakenAwayHistoryController((FenviZaWaitTabActivity)getActivity(),this);
        mController.setUi(mTAHistoryUi);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        mController.onCreate(savedInstanceState);
        // The cast holds because onCreate always assigns a TakenAwayHistoryController;
        // registration comes after the controller's own onCreate.
        DatabaseNotifier.getInstance().registerTakenAwayListHistoryObserver((TakenAwayHistoryController)mController);
    }
    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
            return mTAHistoryUi.onCreateView(inflater, container, savedInstanceState);
        }

        private IHistoryUi createUI() {
            // Screens that isXlargeUI rejects get the phone UI, and all others get the tablet one.
            if(!FenviZaWaitApplication.isXlargeUI(getActivity())) {
                return new TakenAwayHistoryPhoneUi();

            } else {
                return new TakenAwayHistoryTabletUi();
            }
        }


    @Override
    public void onResume() {
        super.onResume();
        mController.onResume();
    }

    @Override
    public void onDestroy() {
         // Registering null replaces the observer, so database changes stop reaching the
         // controller before it is destroyed.
         DatabaseNotifier.getInstance().registerTakenAwayListHistoryObserver(null);
        mController.onDestroy();
        super.onDestroy();
    }
    public void search(String query) {
        // The null checks cover calls made before onCreate has built the controller.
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
           if(null != mTAHistoryUi) {
               mTAHistoryUi.setNetworkErrorMessafe();
           }
    }

    public void getData() {
        if(null != mController) {
            mController.getData();
        }
    }

}
