/*
 * Hosts the take-away list screen by choosing a phone or extra-large UI, wiring a
 * TakeAwayController to that UI and to DatabaseNotifier's take-away list observers, and forwarding
 * lifecycle and search calls to both. The UI object builds and resumes the view, while the
 * controller loads data only once the host activity has been created. Network errors reach the
 * user twice: as a toast, and through the UI's own error display.
 */
package com.app.inreswait.admin.takeaway;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.takeaway.controller.ITakeAwayController;
import com.app.inreswait.admin.takeaway.controller.TakeAwayController;
import com.app.inreswait.admin.takeaway.view.ITakeAwayUI;
import com.app.inreswait.admin.takeaway.view.TakeAwayPhoneUI;
import com.app.inreswait.admin.takeaway.view.TakeAwayXlargeUI;

public class TakeAwayFragment extends Fragment {
    private ITakeAwayController mIDeliveryController;
    private ITakeAwayUI mIDeliveryUI;

    public static TakeAwayFragment newInstance() {
        return new TakeAwayFragment();
    }

    public TakeAwayFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Relies on onCreate having already assigned mIDeliveryUI, which the fragment lifecycle
        // runs before onCreateView.
        return mIDeliveryUI.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The UI is built first because setUI below needs it, and getActivity is non-null here
        // because the fragment is attached before onCreate.
        mIDeliveryUI = createUI();
        mIDeliveryController = new TakeAwayController(getActivity(), this);
        // Registers the controller as an observer of the take-away list, so DatabaseNotifier can
        // reach it.
        DatabaseNotifier.getInstance().registerTakeAwayListObserver(mIDeliveryController);
        mIDeliveryController.setUI(mIDeliveryUI);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Controller start-up waits for this callback so that the host activity is fully created.
        mIDeliveryController.onCreate();
    }

    private ITakeAwayUI createUI() {
        // The screen-size check picks the UI: the extra-large variant when it returns true, and
        // the phone variant otherwise.
        boolean large = FenviZaWaitApplication
                .isXlargeUI(getActivity());

        if (!large) {
            return new TakeAwayPhoneUI();

        } else {
            return new TakeAwayXlargeUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIDeliveryUI.onResume();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mIDeliveryController.onDestroy();
    }

    public void search(String term) {


        // search, stopSearch and getData do nothing if onCreate has not run.
        if (mIDeliveryController!=null){
            mIDeliveryController.search(term);
        }

    }

    /**
     * Shows the toast only while attached to an activity, and updates the UI only after onCreate
     * has built it.
     */
    public void setNetworkErrorMessafe() {
        if (getActivity()!=null){
            ToastHelper.showFailToast(getActivity(),R.string.could_not_connect);
        }
        if (mIDeliveryUI!=null){
            mIDeliveryUI.setNetworkErrorMessafe();
        }
    }

    public void stopSearch() {
        if (mIDeliveryController!=null){
            mIDeliveryController.stopSearch();
        }
    }

    public void getData() {
        if (mIDeliveryController!=null){
            mIDeliveryController.getDataFromDB();
        }
    }
}
