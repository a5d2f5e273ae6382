/*
 * Hosts the delivery history screen: onCreate picks a phone or tablet UI by screen size and builds
 * a DeliveryHistoryController bound to the host tab activity, then hands it that UI. The view
 * comes from the UI, and activity-created, resume and destroy steps are passed to the controller.
 * While the fragment lives, the controller is registered as the database observer for delivery
 * history, and onDestroy unregisters it before destroying the controller. The public search,
 * stopSearch, getData and setNetworkErrorMessafe methods check for null so that calls arriving
 * before onCreate do nothing.
 */
package com.app.inreswait.admin.history.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.history.controller.IHistoryController;
import com.app.inreswait.admin.homeDelivery.controller.DeliveryHistoryController;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

public class DeliveryHistoryFragment extends Fragment  {


    public static DeliveryHistoryFragment newInstance() {
        return new DeliveryHistoryFragment();
    }
    private IHistoryUi mDeliveryHistoryUi;
    IHistoryController mController;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("456","DeliveryHistoryFragment onCreate :::::::::::::: ");
        // The UI must exist before onCreateView runs, which the fragment lifecycle guarantees by
        // calling onCreate first.
        mDeliveryHistoryUi = createUI();
        // The host activity must be an FenviZaWaitTabActivity, otherwise this cast throws
        // ClassCastException.
        mController = new DeliveryHistoryController((FenviZaWaitTabActivity)getActivity(),this);
        mController.setUi(mDeliveryHistoryUi);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mController.onCreate(savedInstanceState);
        // The cast holds because onCreate always creates a DeliveryHistoryController.
        DatabaseNotifier.getInstance().registerDeliveryListHistoryObserver((DeliveryHistoryController)mController);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mDeliveryHistoryUi.onCreateView(inflater, container, savedInstanceState);
    }


    private IHistoryUi createUI() {
        // Any screen that is not extra-large gets the phone UI.
        if(!FenviZaWaitApplication.isXlargeUI(getActivity())) {
            return new DeliveryHistoryPhoneUi();
        } else {
            return new DeliveryHistoryTabletUi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mController.onResume();
    }

    @Override
    public void onDestroy() {
        // Registering null clears the observer before the controller is torn down, so database
        // changes no longer reach it.
        DatabaseNotifier.getInstance().registerDeliveryListHistoryObserver(null);
        mController.onDestroy();
        super.onDestroy();
    }

    public void search(String text) {
        if (mController != null) {
            mController.search(text);
        }
    }

    public void stopSearch() {
        if (mController != null) {
            mController.stopSearch();
        }
    }

    public void setNetworkErrorMessafe() {
        if (mDeliveryHistoryUi != null) {
            mDeliveryHistoryUi.setNetworkErrorMessafe();
        }
    }

    public void getData()
    {
        if (mController != null) {
            mController.getData();
        }
    }
}
