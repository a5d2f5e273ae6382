/*
 * Shows the reservation history through a phone or tablet UI picked by screen size, while a
 * ReservationHistoryController does the work. onCreate builds the UI and controller, and
 * onCreateView lets the UI inflate its own view. onActivityCreated starts the controller and
 * registers it for reservation history changes. onDestroy unregisters it before destroying the
 * controller.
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
import com.app.inreswait.admin.history.controller.ReservationHistoryController;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

public class ReservationHistoryFragment extends Fragment {

    private IHistoryUi mReservationHistoryUi;

    /**
     * Package-private. search, stopSearch and getData reach the controller only through this
     * field, which onCreate sets.
     */
    IHistoryController mController;

    public static ReservationHistoryFragment newInstance() {
        return new ReservationHistoryFragment();
    }

    /**
     * The UI is created here because onCreateView hands off to it, and onCreate runs first. The
     * host must be an FenviZaWaitTabActivity or the cast fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReservationHistoryUi = createUI();
        mController = new ReservationHistoryController(
                (FenviZaWaitTabActivity) getActivity(), this);
        mController.setUi(mReservationHistoryUi);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mController.onCreate(savedInstanceState);
        // The cast holds because onCreate always assigns a ReservationHistoryController to this
        // field.
        DatabaseNotifier.getInstance().registerReservationListHistoryObserver((ReservationHistoryController) mController);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return mReservationHistoryUi.onCreateView(inflater, container,
                savedInstanceState);
    }

    /**
     * isXlargeUI decides the variant: true gives the tablet UI and false gives the phone UI.
     */
    private IHistoryUi createUI() {
        boolean isTablet = FenviZaWaitApplication
                .isXlargeUI(getActivity());

        if (!isTablet) {
            return new ReservationHistoryPhoneUi();

        } else {
            return new ReservationHistoryTabletUi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mController.onResume();

    }

    @Override
    public void onDestroy() {
        // Unregistering first means no change notification reaches the controller while it is
        // being destroyed, or after it has been destroyed.
        DatabaseNotifier.getInstance().unRegisterReservationListHistoryObserver();
        mController.onDestroy();
        super.onDestroy();
    }

    /**
     * Unlike the order history screen, search here goes to the controller rather than the UI.
     */
    public void search(String newText) {
        if (mController != null)
            mController.search(newText);
    }

    public void stopSearch() {
        if (mController != null) {
            mController.stopSearch();
        }

    }


    /**
     * The call is dropped if the UI has not yet been built in onCreate.
     */
    public void setNetworkErrorMessafe() {
        if (mReservationHistoryUi != null) {
            mReservationHistoryUi.setNetworkErrorMessafe();
        }
    }

    public void getData() {
        if (mController != null) {
            mController.getData();
        }
    }


    public void onWindowFocusChanged(boolean hasFocus) {
        if (mReservationHistoryUi != null) {
            mReservationHistoryUi.onWindowFocusChanged(hasFocus);
        }
    }
}
