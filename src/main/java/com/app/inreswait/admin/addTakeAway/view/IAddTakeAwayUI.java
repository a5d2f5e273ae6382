package com.app.inreswait.admin.addTakeAway.view;

import android.content.Intent;

import com.app.inreswait.admin.addTakeAway.controller.IAddTakeAwayController;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.ArrayList;

/**
 * View side of the add/edit take-away form. attachController gives it the controller and the
 * hosting AddTakeAwayActivity before onCreate runs.
 */
public interface IAddTakeAwayUI {

    public void attachController(IAddTakeAwayController controller, AddTakeAwayActivity activity);

    public void onCreate();

    public void onBackPressed();

    public void notifyUI();

    public void notifyUpdateUI();

    public void notifyDelete(String successMessage);

    public void fillUserDetails(TakeAwayList takeAwayList, boolean afterHistory);

    public void setGuestCheckResult(ArrayList<UserDetails> detailsList);

    public void onUserInfo(boolean avail, UserDetails userdetails);

    /**
     * Returns true when the result was consumed by the form.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
