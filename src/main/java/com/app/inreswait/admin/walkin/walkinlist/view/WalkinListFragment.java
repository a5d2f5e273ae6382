/*
 * Runs the walk-in waiting list screen, leaving views to a phone or tablet UI object and data
 * loading to a controller. From onCreate to onDestroy the controller is registered with the
 * database notifier as the waiting-list observer. onActivityResult can arrive before the fragment
 * resumes, so a returned table assignment is parked in static fields and handed to the UI on the
 * next onResume. A refresh asked for before the controller exists is likewise remembered in a
 * static flag and carried out on resume.
 */
package com.app.inreswait.admin.walkin.walkinlist.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.controller.WLMainController;

import java.util.ArrayList;

public class WalkinListFragment extends Fragment {

    private WLMainController mWLMainController;
    private IWLMainUI mIWLMainUI;

    /**
     * These static fields are shared by every instance of this fragment; onActivityResult fills
     * them and handleTableUpdation empties them.
     */
    private static ArrayList<String> mTableName = new ArrayList<String>();
    private static ArrayList<String> mTableId = new ArrayList<String>();
    private static boolean mIsTableUpdate;
    private static WaitingList mWaitingList;
    private static boolean mRefresh;

    public static WalkinListFragment newInstance() {
        return new WalkinListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onCreate runs before onCreateView in the fragment lifecycle, so the UI object chosen by
        // createUI is already set here.
        return mIWLMainUI.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Fragment Life cycle methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The UI is built first because both setUI below and onCreateView depend on it.
        this.mIWLMainUI = createUI();
        // The host activity must be a FenviZaWaitTabActivity, or this cast throws
        // ClassCastException.
        this.mWLMainController = new WLMainController((FenviZaWaitTabActivity) getActivity(), this);
        // The matching unregister call is in onDestroy.
        DatabaseNotifier.getInstance().registerWaitingListObserver(mWLMainController);
        this.mWLMainController.setUI(mIWLMainUI);
        FenviZaWaitApplication.getInstance().sendMessage(FenviZaWaitConstants.NOTIFY_WALKIN_FRAGMENT_CREATED);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mWLMainController.onCreate();
    }

    @Override
    public void onDestroy() {
        this.mWLMainController.onDestroy();
        DatabaseNotifier.getInstance().unRegisterWaitingListObserver();
        // While an update is pending, the lists are kept so a later onResume can still apply them;
        // otherwise the static references are dropped.
        if (!mIsTableUpdate) {
            mTableName = null;
            mTableId = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks the tablet or phone UI depending on screen size.
     *
     * @see IWLMainUI
     */
    private IWLMainUI createUI() {
        // Screens that isXlargeUI does not report as extra large get the phone layout.
        if (!FenviZaWaitApplication.isXlargeUI(getActivity())){
            return new WLMainPhoneUI();
        }
        return new WLMainTabletUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending table update reaches the UI before the controller resumes.
        handleTableUpdation();
        this.mWLMainController.onResume();
        FenviZaWaitApplication.getInstance().setUiInForeground(true);
        // mRefresh is set by refershView when it ran before the controller existed; the list is
        // then loaded from the database once and the flag cleared.
        if (mRefresh) {
            this.mWLMainController.getDataFromDB();
            mRefresh = false;
        }
    }

    private void handleTableUpdation() {
        // The flag and lists are reset even when no seated entry came back, so a pending update is
        // used at most once.
        if (mIsTableUpdate) {
            if (mWaitingList != null) {
                mIWLMainUI.handleTableUpdation(mTableName, mTableId, mWaitingList);
            }
            mIsTableUpdate = false;
            mTableName.clear();
            mTableId.clear();
            mWaitingList = null;
        }
    }

    public void setNetworkErrorMessafe() {
        ToastHelper.showFailToast(getActivity(),  R.string.could_not_connect);
        mIWLMainUI.setNetworkErrorMessafe();
    }

    /**
     * Passes the entry's server id, its local id and the row position it held to the controller.
     */
    public void removeItem(WaitingList object, int previousPos) {
        this.mWLMainController.successfullRemovalofItem(object.getM_ID(), object.getLocalId(), previousPos);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Only request code 0 with RESULT_OK (-1) is taken; for example resultCode 0 (cancelled)
        // leaves any pending state unchanged.
        if (requestCode == 0) {
            if (-1 == resultCode) {
                if (data != null) {
                    mTableName = data.getExtras().getStringArrayList("tablename");
                    mTableId = data.getExtras().getStringArrayList("tableid");
                    // "seatedPos" is optional; when it is absent, mWaitingList keeps its old
                    // value, which is null after the last handleTableUpdation.
                    if (data.getExtras().containsKey("seatedPos")) {
                        mWaitingList = data.getExtras().getParcelable("seatedPos");
                    }
                    mIsTableUpdate = true;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FenviZaWaitApplication.getInstance().setUiInForeground(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void search(String queryString) {
        // The null check allows search to be called before onCreate has built the controller.
        if (this.mWLMainController != null) {
            this.mWLMainController.search(queryString);
        }
    }

    public void stopSearch() {
        if (this.mWLMainController != null) {
            this.mWLMainController.stopSearch();
        }
    }

    public void getDataFromServer(){
        this.mWLMainController.getDataFromServer();
    }

    /**
     * Without a controller the reload is deferred to onResume through mRefresh.
     */
    public void refershView() {
        if (this.mWLMainController != null) {
            this.mWLMainController.getDataFromDB();
            mRefresh = false;
        }
        else {
            mRefresh = true;
        }
    }

    public View getFreeTableView(){
        // Returns null until onCreate has created the UI object.
        if(this.mIWLMainUI==null)
            return null;
        else
            return this.mIWLMainUI.getFreeTableView();
    }
}
