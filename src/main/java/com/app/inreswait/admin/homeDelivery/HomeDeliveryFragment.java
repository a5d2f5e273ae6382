/*
 * Hosts the home delivery screen by pairing a layout-specific UI object with a controller, then
 * passing fragment lifecycle events and host requests on to them. onCreate picks the phone or
 * extra-large UI, builds the controller, registers it with the DatabaseNotifier singleton and
 * gives it the UI. onCreateView then lets that UI build the view, and onActivityCreated starts the
 * controller. onDestroy registers null in place of the controller and tears the controller down,
 * while search, stopSearch and getData reach the controller only once it exists.
 */
package com.app.inreswait.admin.homeDelivery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.homeDelivery.controller.HomeDeliveryController;
import com.app.inreswait.admin.homeDelivery.controller.IHomeDeliveryController;
import com.app.inreswait.admin.homeDelivery.view.HomeDeliveryPhoneUI;
import com.app.inreswait.admin.homeDelivery.view.HomeDeliveryXlargeUI;
import com.app.inreswait.admin.homeDelivery.view.IHomeDeliveryUI;

public class HomeDeliveryFragment extends Fragment{

    private IHomeDeliveryController mIDeliveryController;
    private IHomeDeliveryUI mIDeliveryUI;

    public static HomeDeliveryFragment newInstance(){
        return new HomeDeliveryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return mIDeliveryUI.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreateView relies on mIDeliveryUI, so it must be set here; Android calls onCreate
        // before onCreateView.
        mIDeliveryUI = createUI();
        mIDeliveryController = new HomeDeliveryController(getActivity(), this);
        DatabaseNotifier.getInstance().registerDeliveryListObserver
                (mIDeliveryController);
        // setUI runs before onActivityCreated calls the controller's onCreate, so the controller
        // already has its UI when it starts.
        mIDeliveryController.setUI(mIDeliveryUI);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Controller start waits until the host activity has finished its own creation.
        mIDeliveryController.onCreate();
    }

    private IHomeDeliveryUI createUI() {
        IHomeDeliveryUI deliveryUI = null;
        // Only a screen that the application helper judges extra-large gets the extra-large
        // layout; every other screen gets the phone layout.
        if(!FenviZaWaitApplication.isXlargeUI(getActivity())) {
            deliveryUI = new HomeDeliveryPhoneUI();
        } else {
            deliveryUI = new HomeDeliveryXlargeUI();
        }
        return deliveryUI;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIDeliveryUI.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registering null replaces this controller as the delivery list observer before the
        // controller is destroyed.
        DatabaseNotifier.getInstance().registerDeliveryListObserver(null);
        mIDeliveryController.onDestroy();
    }

    public void search(final String query) {
        // The guard covers calls from the host that arrive before onCreate has built the
        // controller.
        if(mIDeliveryController != null) {
            mIDeliveryController.search(query);
        }
    }

    public void setNetworkErrorMessafe() {
        // Shows a failure toast with the could-not-connect text, then lets the UI show its own
        // error state.
        ToastHelper.showFailToast(getActivity(), R.string.could_not_connect);
        mIDeliveryUI.setNetworkErrorMessafe();
    }

    public void stopSearch () {
        if (mIDeliveryController != null) {
            mIDeliveryController.stopSearch();
        }
    }

    public void getData () {
        if (mIDeliveryController != null) {
            mIDeliveryController.getDataFromDB();
        }

    }
}
